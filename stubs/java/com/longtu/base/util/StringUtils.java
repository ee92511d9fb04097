// Stand-in for the string helper of the "com.longtu.base" utility library (not served by any
// registry); only the member the app calls.
package com.longtu.base.util;

public class StringUtils {

    /** 空值判断：null、空串或只有空白都算空 */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }
}
