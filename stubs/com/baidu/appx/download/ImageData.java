// Replacement for a class of an outside SDK that no registry serves: a downloaded image, read
// whole on the loading thread so that saving needs no connection. Written for this project from
// its caller.
package com.baidu.appx.download;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class ImageData extends ByteArrayInputStream {
    ImageData(InputStream in) throws IOException {
        super(readAll(in));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileUtil.copy(in, out);
        return out.toByteArray();
    }
}
