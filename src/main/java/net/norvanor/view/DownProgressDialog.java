/*
 * Shows download progress in a dialog as a bar and a percent label. Callers set the maximum with
 * setMax, then push values through setProgress. Once progress equals the maximum, a delayed
 * message through the private handler puts the bar and label back to zero, so the same dialog can
 * show the next download.
 */
package net.norvanor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvanor.word.activity.R;

public class DownProgressDialog extends Dialog
{
    private View view;
    private ProgressBar pbDown;
    private TextView tvProgress;

    public DownProgressDialog(Context context, int themeResId)
    {
        super(context, themeResId);
        view = LayoutInflater.from(context).inflate(R.layout.down_progress, null);
        setContentView(view);
        pbDown = (ProgressBar) view.findViewById(R.id.pbDown);
        tvProgress = (TextView) view.findViewById(R.id.tvProgress);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(false);
    }

    public DownProgressDialog(Context context)
    {
        this(context, R.style.loadingDialog);
    }

    public void setMax(int max)
    {
        if (pbDown != null)
        {
            pbDown.setMax(max);
        }
    }

    public int getMax()
    {
        return pbDown.getMax();
    }

    public void setProgress(int progress)
    {
        if (pbDown != null)
        {
            pbDown.setProgress(progress);
            // The multiply comes before the integer divide, so progress 37 of max 200 gives 3700 /
            // 200 = 18%, where dividing first would give 0.
            tvProgress.setText((getProgress() * 100 / getMax()) + "%");
            if (getMax() == getProgress())
            {
                // Message 1 is handled below after 500 ms, which leaves 100% visible briefly
                // before the reset.
                handler.sendEmptyMessageDelayed(1, 500);
            }
        }
    }

    public int getProgress()
    {
        return pbDown != null ? pbDown.getProgress() : 0;
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the dialog.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    tvProgress.setText("0%");
                    pbDown.setProgress(0);
                    break;
                default:
                    break;
            }
        }
    };
}
