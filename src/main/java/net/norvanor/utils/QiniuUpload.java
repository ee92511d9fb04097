/*
 * Uploads one local file through the Qiniu SDK to the host in Contact.QINIU_UPLOAD_HOST and
 * reports the result to the caller's handler.
 */
package net.norvanor.utils;

import android.content.Context;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

/**
 * 七牛上传
 */
public class QiniuUpload {
    /**
     * 上传文件到 Contact.QINIU_UPLOAD_HOST，结果交给 handler
     * @param path 本地文件路径
     * @param key 保存的文件名
     * @param token 上传凭证
     */
    public static void UploadImages(String path, String key, String token, Context context, UpCompletionHandler handler) {
        // A fixed zone with a single host makes every upload go to that host instead of the SDK's
        // default zones; changing the Contact field redirects uploads.
        Configuration config = new Configuration.Builder()
                .zone(new FixedZone(new String[]{Contact.QINIU_UPLOAD_HOST}))
                .build();
        // Builds a new UploadManager on every call. The final null passes no upload options, so
        // the SDK defaults apply. context is not used.
        new UploadManager(config).put(path, key, token, handler, null);
    }
}
