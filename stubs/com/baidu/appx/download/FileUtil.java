// Replacement for a helper of an outside SDK that no registry serves: the file work of
// ImageDownloadManager. Written for this project from its caller.
package com.baidu.appx.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class FileUtil {
    /** The folder's path, made first if it is missing, since callers create folders inside it. */
    static String getStorageDir(File dir) {
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Writes the whole stream to the file and closes it. A null stream writes no file. */
    static void writeToFile(String path, InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("no data for " + path);
        }
        OutputStream out = new FileOutputStream(path);
        try {
            copy(in, out);
        } finally {
            out.close();
        }
    }

    /** Copies the whole stream, then closes it. */
    static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
    }
}
