// Stand-in for the QQ open SDK entry point (com.tencent.tauth.Tencent, not served by any
// registry). QQ sharing is a sign-in service that is not rebuilt: a share request is checked,
// kept as the last request (getLastShare, getLastShareTarget) so a run can read it, and the
// listener is answered on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.common.Constants;
import com.tencent.connect.share.QQShare;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String TARGET_QQ = "QQ";
    public static final String TARGET_QZONE = "QZONE";

    private static Bundle lastShare;
    private static String lastShareTarget;

    private Tencent() {
    }

    /**
     * appId and context are ignored here, whereas the real SDK ties the instance to that
     * registered app id.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** 分享给 QQ 好友 */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(TARGET_QQ, params, listener);
    }

    /** 分享到 QQ 空间 */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(TARGET_QZONE, params, listener);
    }

    /** 把分享页面的返回结果交给 listener；不是分享请求时返回 false */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
                                               IUiListener listener) {
        if (requestCode != Constants.REQUEST_QQ_SHARE && requestCode != Constants.REQUEST_QZONE_SHARE) {
            return false;
        }
        // The data Intent is ignored: RESULT_OK always completes with ret 0 and any other code
        // cancels, while the real SDK reads the answer, errors included, from that Intent.
        if (listener != null) {
            if (resultCode == Activity.RESULT_OK) {
                listener.onComplete(ok());
            } else {
                listener.onCancel();
            }
        }
        return true;
    }

    /** 最近一次被接受的分享参数，没有时为 null */
    public static synchronized Bundle getLastShare() {
        return lastShare;
    }

    /** 最近一次分享的去向：TARGET_QQ 或 TARGET_QZONE */
    public static synchronized String getLastShareTarget() {
        return lastShareTarget;
    }

    private static void share(String target, Bundle params, final IUiListener listener) {
        final UiError error;
        if (params == null || TextUtils.isEmpty(params.getString(QQShare.SHARE_TO_QQ_TARGET_URL))) {
            error = new UiError(-6, "分享链接不能为空", null);
        } else {
            error = null;
            synchronized (Tencent.class) {
                lastShare = new Bundle(params);
                lastShareTarget = target;
            }
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onComplete(ok());
                }
            }
        });
    }

    private static JSONObject ok() {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", 0);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
