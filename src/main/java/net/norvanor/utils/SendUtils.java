/*
 * Builds an intent that asks another app to open a file as a PowerPoint document.
 */
package net.norvanor.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class SendUtils {
    public static Intent getSendIntent(Context context, File f) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets the intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 设置intent的data和Type
        intent.setDataAndType(Uri.fromFile(f), "application/vnd.ms-powerpoint");
        return intent;
    }
}
