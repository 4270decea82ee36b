// Replacement for a helper of an outside SDK that no registry serves: the storage root that
// ImageDownloadManager keeps its cache folder in. Written for this project from its caller.
package com.baidu.appx.download;

import android.os.Environment;

import java.io.File;

class StoragePaths {
    /** The device's external storage folder. */
    static File get() {
        return Environment.getExternalStorageDirectory();
    }
}
