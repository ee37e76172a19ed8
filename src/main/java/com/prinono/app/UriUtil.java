/*
 * Resolves a Uri to a file-system path. Content URIs are looked up through the content resolver's
 * _data column, and file URIs give their own path; any other scheme, or a null Uri, yields null.
 */
package com.prinono.app;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class UriUtil {
    /**
     * 获取Uri对应的文件路径
     */
    public static String getFilePath(Uri uri, Context context) {
        String path = null;
        if (null != uri) {
            final String scheme = uri.getScheme().toString();
            if (scheme.compareTo("content") == 0) {
                String[] data = new String[]{"_data"};// 要返回的字段名称列表
                Cursor localCursor = context.getContentResolver().query(uri,
                        data, null, null, null);

                // A null cursor or an empty result leaves the path null, and the cursor is closed
                // even if reading the column throws.
                if (localCursor != null) {
                    try {
                        if (localCursor.moveToFirst()) {
                            path = localCursor.getString(localCursor
                                    .getColumnIndexOrThrow(data[0]));
                        }
                    } finally {
                        localCursor.close();
                    }
                }
            } else if (scheme.compareTo("file") == 0) {
                path = uri.getPath();
            }
        }

        return path;
    }
}
