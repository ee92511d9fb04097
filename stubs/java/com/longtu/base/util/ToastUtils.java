// Stand-in for the toast helper of the "com.longtu.base" utility library (not served by any
// registry); only the member the app calls.
package com.longtu.base.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /** 短时间显示一条提示 */
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
