/*
 * Maps an image Uri to a filesystem path. File Uris and scheme-less Uris give their path directly.
 * Content Uris are looked up through the DATA column. Every other case yields null.
 */
package cn.brilaro.app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns the Uri of a picture (crop output, gallery) into a file path.
 */
public class UriUtils {

    /**
     * @return the path of a file:// Uri, the DATA column of a content:// Uri, or null
     */
    public static String transformation_uri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme, such as "/sdcard/a.jpg", is taken as a bare path.
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        if ("content".equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        // -1 means the provider has no DATA column. null is then returned after
                        // the finally block closes the cursor.
                        if (index > -1) {
                            return cursor.getString(index);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
