/*
 * Opens the given URI string in a Custom Tab launched from the supplied activity, using default
 * builder settings.
 */
package com.bralara.auth;

import android.app.Activity;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

public class Auth {
    public static void open(Activity activity, String uri) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .build();
        customTabsIntent.launchUrl(activity, Uri.parse(uri));
    }
}
