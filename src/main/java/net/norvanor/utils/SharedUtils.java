/*
 * Stores and reads the user's appkey, start time, token and username as strings in the "userinfo"
 * shared preferences file. Every method fetches that file from the given context and assigns it to
 * the static sharedPreferences field, so no call depends on an earlier one. Setters write one key
 * and commit; getters return an empty string when the key is absent.
 */
package net.norvanor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息的偏好设置存取
 */
public class SharedUtils {
    /**
     * 偏好设置
     */
    private static SharedPreferences sharedPreferences;

    /**
     * 保存appkey
     * @param context
     * @param appkey
     */
    public static void setAppkey(Context context,String appkey) {
        // Fetched again on every call; the static field is reassigned before each use rather than
        // read from an earlier call.
        sharedPreferences = context.getSharedPreferences("userinfo",
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("appkey", appkey);
        // commit writes to storage synchronously before returning.
        editor.commit();// 提交修改
    }

    /**
     * 保存开始时间
     * @param context
     * @param starttime
     */
    public static void setStartTime(Context context,String starttime) {
        sharedPreferences = context.getSharedPreferences("userinfo",
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("starttime", starttime);
        editor.commit();// 提交修改
    }

    /**
     * 获取开始时间
     * @param context
     * @return
     */
    public static String getStartTime(Context context) {
        sharedPreferences = context.getSharedPreferences("userinfo",
                Context.MODE_APPEND);
        // Gives an empty string, not null, when no start time was saved.
        return sharedPreferences.getString("starttime", "");
    }

    /**
     * 获取 appkey
     * @param context
     * @return
     */
    public static String getAppkey(Context context) {
        sharedPreferences = context.getSharedPreferences("userinfo",
                Context.MODE_APPEND);
        return sharedPreferences.getString("appkey", "");
    }

    /**
     * 设置Token
     * @param context
     * @param token
     */
    public static void setToken(Context context,String token) {
        sharedPreferences = context.getSharedPreferences("userinfo",
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("token", token);
        editor.commit();// 提交修改
    }

    /**
     * 获取 Token
     * @param context
     * @return
     */
    public static String getToken(Context context) {
        sharedPreferences = context.getSharedPreferences("userinfo",
                Context.MODE_APPEND);
        return sharedPreferences.getString("token", "");
    }

    /**
     * Same pattern as the other setters, under the key "username" in "userinfo".
     */
    public static void setUsername(Context context,String username) {
        sharedPreferences = context.getSharedPreferences("userinfo",
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("username", username);
        editor.commit();// 提交修改
    }

    public static String getUsername(Context context) {
        sharedPreferences = context.getSharedPreferences("userinfo",
                Context.MODE_APPEND);
        // Returns "" if setUsername was never called.
        return sharedPreferences.getString("username", "");
    }
}
