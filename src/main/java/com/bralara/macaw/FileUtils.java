/*
 * Copies a file's whole contents into a byte array, reading up to 4096 bytes at a time until read
 * returns -1.
 */
package com.bralara.macaw;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils {
    /**
     * Reads the whole file into memory and returns null on any I/O error.
     */
    public static byte[] readAllBytes(String file) {
        // Try-with-resources closes the input stream on both the return path and the error path.
        try (FileInputStream inputStream = new FileInputStream(file)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns every
            // byte written.
            outputStream.close();
            return outputStream.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
