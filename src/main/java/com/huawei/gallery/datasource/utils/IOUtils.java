/*
 * Drains an InputStream into memory and decodes it as UTF-8 text.
 */
package com.huawei.gallery.datasource.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

    /** Reads the whole stream as UTF-8 text and closes it. */
    public static String convertStreamToString(InputStream is) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding once at the end keeps a multi-byte character whole even when a read splits
            // it.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A read failure gives null, not partial text; an empty stream gives "".
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // nothing left to read
            }
        }
    }
}
