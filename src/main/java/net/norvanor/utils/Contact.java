/*
 * Static state shared across the app. Endpoints, the signed-in user, cached category lists and
 * version info are public static fields that any class may read or overwrite. The helpers are
 * independent of each other: a day difference computed through the private parseDate, regex checks
 * for phone and e-mail, asset text loading, a connectivity check, and a device id that falls back
 * to a generated value kept in SharedPreferences.
 */
package net.norvanor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import net.norvanor.bean.CategoryBean;
import net.norvanor.bean.UserBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 全局常量、缓存与常用方法
 */
public class Contact {
    /**
     * 服务器根地址：接口为 URL + "api/" + 接口名
     */
    public static String URL = "http://127.0.0.1:8080/";
    /**
     * 论坛根地址：接口为 BBSURL + "api/" + 接口名
     */
    public static String BBSURL = "http://127.0.0.1:8080/";
    /**
     * 七牛上传地址（host:port），上传以表单 POST 到此地址
     */
    public static String QINIU_UPLOAD_HOST = "127.0.0.1:8080";
    /**
     * 七牛文件访问域名：上传后的文件地址为 QINIU_DOMAIN + key
     */
    public static String QINIU_DOMAIN = "http://127.0.0.1:8080/";

    /**
     * 当前登录用户（鉴权或登录成功后设置，未登录为 null）
     */
    public static UserBean userBean;
    /**
     * 省市数据（assets/address.txt）
     */
    public static String adressjson;
    /**
     * 各类作品的分类缓存
     */
    public static CategoryBean pptcates, wordcates, excelcates, piccates;
    /**
     * Shared formatter for the full date-time pattern. getDateCha does not use it; parseDate
     * builds its own format on every call.
     */
    public static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static int versionCode;
    public static String versionName;
    /**
     * 用户的 appkey，分享链接带上
     */
    public static String appkey;

    /**
     * 两个日期相差的整天数（b - a），日期格式为 yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd，无法解析时返回 0
     */
    public static int getDateCha(String a, String b) {
        try {
            // Subtracts the epoch milliseconds of a from those of b, so a b that is earlier than a
            // gives a negative result.
            long cha = parseDate(b).getTime() - parseDate(a).getTime();
            // Integer division truncates toward zero. If b is 60 hours after a, that is 216000000
            // ms, which gives 2; 60 hours before gives -2, not -3.
            return (int) (cha / (24L * 60 * 60 * 1000));
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static Date parseDate(String date) throws ParseException {
        // Trimming first matters because the length picks the pattern: a date-only string is
        // exactly 10 characters, so anything longer is parsed with the time part.
        String s = date.trim();
        // Builds a new format on each call instead of sharing df, so no parser state carries over
        // between calls.
        return new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(s);
    }

    /**
     * 是否为手机号（1 开头，第二位 3-9，共 11 位）
     */
    public static boolean isMobileNO(String mobiles) {
        // matches must cover the whole string. An 11-digit string starting with 13 passes, one
        // starting with 12 fails at the second digit, and 12 digits fail on length.
        return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
    }

    /**
     * 是否为邮箱
     */
    public static boolean isEmailNO(String email) {
        // Null returns false. The part after the last dot must be two or more letters, so a domain
        // ending in a one-letter label is rejected.
        return email != null && email.matches("[\\w.%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
    }

    /**
     * 读取 assets 中的文本文件（UTF-8），失败返回空串
     */
    public static String getFromAssets(Context context, String fileName) {
        // try-with-resources closes the asset stream on both the success path and the failure
        // path.
        try (InputStream in = context.getResources().getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4096-byte chunks until read returns -1, so files of any size are read
            // whole before decoding.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decodes only after every byte is collected, so a multi-byte UTF-8 character split
            // across two chunks still decodes correctly.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing asset, yields an empty string, which callers cannot
            // distinguish from an empty file.
            return "";
        }
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            // No connectivity service means the method reports no network instead of throwing.
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, which counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * 设备唯一标识：ANDROID_ID，取不到时生成一个并保存，之后一直使用它
     */
    public static String getUid(Context context) {
        String uid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A non-empty ANDROID_ID is returned directly and nothing is stored.
        if (uid != null && uid.length() > 0) {
            return uid;
        }
        SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        uid = sp.getString("uid", "");
        // The fallback is generated only once. Later calls find it under key uid in the prefs
        // named userinfo and return the same value until app data is cleared.
        if (uid.length() == 0) {
            // A random UUID with its dashes removed leaves 32 hex characters.
            uid = UUID.randomUUID().toString().replace("-", "");
            // commit writes synchronously, so the id is stored before this method returns.
            sp.edit().putString("uid", uid).commit();
        }
        return uid;
    }
}
