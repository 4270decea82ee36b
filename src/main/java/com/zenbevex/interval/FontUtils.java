/*
 * Loads a Typeface from a raw resource. Typeface.createFromFile reads from a file path, so the
 * resource stream is first copied to a temporary file in the cache directory, the typeface is
 * created from that file, and the file is then deleted.
 */
package com.zenbevex.interval;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FontUtils {

    public static Typeface loadTypeface(Context context, int resourceId) {
        // The result stays null when the resource is missing or reading or writing fails, because
        // both exceptions are caught here, so callers must handle null.
        Typeface typeface = null;
        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = context.getResources().openRawResource(resourceId);
            // The millisecond timestamp in the name keeps files from calls made at different times
            // apart.
            String tempPath = context.getCacheDir() + "/tmp"
                    + System.currentTimeMillis() + ".raw";
            out = new BufferedOutputStream(new FileOutputStream(tempPath));
            byte[] buffer = new byte[in.available()];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            // The buffered bytes must reach the file before it is read.
            out.flush();
            typeface = Typeface.createFromFile(tempPath);
            new File(tempPath).delete();
        } catch (Resources.NotFoundException e) {
            // resource not found
        } catch (IOException e) {
            // read/write failure
        } finally {
            // Both streams are closed on every path; either one may still be null if the failure
            // came before it was opened.
            closeQuietly(in);
            closeQuietly(out);
        }
        return typeface;
    }

    /**
     * Close failures are printed rather than rethrown, so cleanup in finally cannot replace the
     * method's return value with an exception.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException io) {
            io.printStackTrace();
        }
    }
}
