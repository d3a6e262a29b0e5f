/*
 * Reads an input stream to its end in 1 KB chunks, closes it, and decodes the bytes with the
 * platform default charset. Any exception is logged and the method returns null.
 */
package net.taldano.yaohaopro;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StreamTools {
    public static String streamToString(InputStream is) {

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = is.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }

            baos.close();
            is.close();
            return new String(baos.toByteArray());
        } catch (Exception e) {
            Log.e("edog", e.toString());
        }
        return null;
    }
}
