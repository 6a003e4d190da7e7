/*
 * Copies a file from the app's assets onto the filesystem by streaming it through a 1 KB buffer.
 */
package com.ximalaya.xiaoya.util;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetCopier {

    public static void copyAsset(AssetManager assetManager, String basePath, String assetFileName) throws IOException {
        InputStream inputStream = assetManager.open(assetFileName);
        // The target path is plain concatenation, so basePath needs its own trailing separator:
        // "/data/files/" with "model.bin" gives "/data/files/model.bin".
        copyStreamToFile(inputStream, basePath + assetFileName);
    }

    public static void copyStreamToFile(InputStream inputStream, String toFilePath) throws IOException {
        byte[] buffer = new byte[1024];
        FileOutputStream os = new FileOutputStream(new File(toFilePath));
        int readSize;
        // read() returns -1 at end of stream, and a zero-length read writes nothing and loops
        // again. An existing file at toFilePath is overwritten.
        while ((readSize = inputStream.read(buffer)) >= 0) {
            os.write(buffer, 0, readSize);
        }
        inputStream.close();
        os.flush();
        os.close();
    }

}
