package net.norvanor.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class SendUtils {
    private static Intent intent;

    public static Intent getSendIntent(Context context, File f) {
        intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(f);
        // 设置intent的data和Type
        intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        return intent;
    }
}
