/*
 * Converts a content Uri from the gallery into a file Uri by asking MediaStore for the file path;
 * any other Uri is passed through unchanged.
 */
package net.norvanor.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 把相册返回的 content:// Uri 转为文件 Uri（供裁剪使用）
 */
public class ParseFilePath {
    /**
     * content:// 查 MediaStore 的文件路径并返回 file:// Uri；其余（如 file://）或查不到路径时原样返回
     */
    public static Uri getUri(Context context, Uri uri) {
        // A null Uri and any scheme other than content (file, for example) are returned as they
        // are, without a query.
        if (uri == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri;
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            // Only the first row is read. An empty cursor leaves path null.
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            // A failed query, or a provider without the DATA column (getColumnIndexOrThrow
            // throws), is only logged and falls through to returning the original Uri.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // The cursor is closed in finally, so it is released even when reading the column
                // throws.
                cursor.close();
            }
        }
        // With no path, the caller gets back the same content Uri it passed in, so it cannot
        // assume a file Uri.
        return path == null ? uri : Uri.fromFile(new File(path));
    }
}
