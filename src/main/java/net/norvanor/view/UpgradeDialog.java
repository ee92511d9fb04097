/*
 * Asks the user to install a newer app version, showing the current and new version names and a
 * change text. After construction the caller fills it with setVersion, can remove the cancel
 * choice with setCancelHide, then shows it. Confirming starts DownloadService with the stored
 * address and closes the dialog. Cancelling only closes it.
 */
package net.norvanor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.longtu.base.util.ToastUtils;
import com.norvanor.word.activity.R;

import net.norvanor.service.DownloadService;

public class UpgradeDialog extends Dialog implements View.OnClickListener
{
    private View view, viewLine;
    private TextView tvCurVersion, tvNewVersion, tvBugContent, tvUpgradeCancel, tvUpgradeOk;
    private Context context;
    private String address;

    public UpgradeDialog(Context context)
    {
        this(context, R.style.loadingDialog);
    }

    public void setVersion(String curVersion, String newVersion, String content, String address)
    {
        this.address = address;
        // The change text may hold a backslash followed by n; each such pair becomes a real line
        // break, so "a\nb" shows on two lines. content must not be null.
        tvBugContent.setText(content.replace("\\n", "\n"));
        tvCurVersion.setText("当前版本：" + curVersion);
        tvNewVersion.setText("升级版本：" + newVersion);
    }

    public void setCancelHide()
    {
        // Hides the divider together with the cancel button, so only the confirm button remains.
        viewLine.setVisibility(View.GONE);
        tvUpgradeCancel.setVisibility(View.GONE);
    }

    public UpgradeDialog(Context context, int theme)
    {
        super(context, theme);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.upgrade_dialog, null);
        tvCurVersion = (TextView) view.findViewById(R.id.tvCurVersion);
        tvNewVersion = (TextView) view.findViewById(R.id.tvNewVersion);
        tvBugContent = (TextView) view.findViewById(R.id.tvBugContent);
        tvUpgradeCancel = (TextView) view.findViewById(R.id.tvUpgradeCancel);
        tvUpgradeOk = (TextView) view.findViewById(R.id.tvUpgradeOk);
        viewLine = view.findViewById(R.id.viewLine);
        setContentView(view);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(false);
        tvUpgradeCancel.setOnClickListener(this);
        tvUpgradeOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tvUpgradeCancel:
                if(isShowing())
                {
                    dismiss();
                }
                break;
            case R.id.tvUpgradeOk:
                // address is whatever setVersion last stored; before setVersion it is null.
                Intent intent = new Intent(context, DownloadService.class);
                // The service receives the download address and the fixed name "norvanor".
                intent.putExtra("address", address);
                intent.putExtra("name","norvanor");
                context.startService(intent);
                // The toast only reports that the download was requested; progress is left to the
                // service.
                ToastUtils.show(context, "正在下载...");
                if(isShowing())
                {
                    dismiss();
                }
                break;
        }

    }
}
