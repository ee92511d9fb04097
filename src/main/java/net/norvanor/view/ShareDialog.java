/*
 * A bottom sheet dialog that shares one ShareBean to QQ friends or Qzone through the Tencent SDK.
 * The constructor inflates the layout, wires the three buttons to onClick and creates the Tencent
 * instance. setShare must be called before a share button is tapped, because onClick reads the
 * bean's fields. onClick builds a Bundle for the chosen target, starts the share with the dialog
 * itself as IUiListener and then dismisses. The result toasts therefore arrive through onComplete,
 * onError or onCancel after the dialog is gone.
 */
package net.norvanor.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.longtu.base.util.ToastUtils;
import com.norvanor.word.activity.R;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import net.norvanor.bean.ShareBean;

/**
 * 说明：分享框。把setShare给的标题、摘要（标签）、图片和链接分享给QQ好友或QQ空间，
 * 自身作为IUiListener提示分享结果（也交给Tencent.onActivityResultData）。
 * context须是Activity。
 */
public class ShareDialog extends Dialog implements View.OnClickListener, IUiListener
{
    private static final String QQ_APPID = "1105000000";
    /**
     * Kept for the toasts and cast to Activity in onClick, so a context that is not an Activity
     * fails only when a share button is tapped.
     */
    private Context context;
    private ShareBean shareBean;
    /**
     * Created once per dialog with QQ_APPID; both share calls go through it.
     */
    private Tencent tencent;

    public ShareDialog(Context context, int theme)
    {
        super(context, theme);
        this.context = context;
        // Inflated with a null parent, so the root's own layout params are dropped; the window
        // layout set below decides its size.
        View view = LayoutInflater.from(context).inflate(R.layout.share_window, null);
        view.findViewById(R.id.llShareQQ).setOnClickListener(this);
        view.findViewById(R.id.llShareQzone).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        // 从底部弹出，占满宽度
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tencent = Tencent.createInstance(QQ_APPID, context);
    }

    /**
     * 设置分享内容，show之前调用
     */
    public void setShare(ShareBean shareBean)
    {
        this.shareBean = shareBean;
    }

    @Override
    public void onClick(View v)
    {
        Bundle params = new Bundle();
        // Cancel puts nothing into params and falls through to the dismiss below; both share
        // branches also dismiss once their share call returns.
        switch (v.getId())
        {
            case R.id.llShareQQ:
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                params.putString(QQShare.SHARE_TO_QQ_TITLE, shareBean.title);
                params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareBean.SUMMARY);
                params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareBean.url);
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareBean.IMAGE_URL);
                params.putString(QQShare.SHARE_TO_QQ_APP_NAME, shareBean.APP_NAME);
                tencent.shareToQQ((Activity) context, params, this);
                break;
            case R.id.llShareQzone:
                // Qzone takes a list of image URLs; a missing IMAGE_URL leaves the list empty
                // rather than holding a null entry.
                ArrayList<String> images = new ArrayList<String>();
                if (shareBean.IMAGE_URL != null)
                {
                    images.add(shareBean.IMAGE_URL);
                }
                // Qzone uses the QQ_* key names on QzoneShare, and unlike the QQ branch no app
                // name is sent.
                params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
                params.putString(QzoneShare.SHARE_TO_QQ_TITLE, shareBean.title);
                params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, shareBean.SUMMARY);
                params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, shareBean.url);
                params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
                tencent.shareToQzone((Activity) context, params, this);
                break;
        }
        if (isShowing())
        {
            dismiss();
        }
    }

    @Override
    public void onComplete(Object response)
    {
        ToastUtils.show(context, "分享成功");
    }

    @Override
    public void onError(UiError e)
    {
        // Shows the SDK's own error text rather than a fixed message.
        ToastUtils.show(context, e.errorMessage);
    }

    @Override
    public void onCancel()
    {
        ToastUtils.show(context, "分享取消");
    }
}
