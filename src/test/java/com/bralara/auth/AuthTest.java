package com.bralara.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {
    @Test
    public void opensTheUriInACustomTab() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Auth.open(activity, "https://localhost/sign-in?state=1");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://localhost/sign-in?state=1"), intent.getData());
        assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }
}
