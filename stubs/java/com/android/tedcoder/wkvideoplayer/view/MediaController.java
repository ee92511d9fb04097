// Stand-in for the video player library "wkvideoplayer" (not served by any registry):
// the control bar of SuperVideoPlayer (play/pause, progress, time, full screen on/off).
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvanor.word.activity.R;

import java.util.Locale;

public class MediaController extends LinearLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /** 播放器的页面形态：EXPAND 全屏，SHRINK 小窗 */
    public enum PageType {
        EXPAND, SHRINK
    }

    /** 控制条上的操作交给播放器 */
    interface MediaControlImpl {
        void onPlayTurn();

        void onPageTurn();

        void onProgressTurn(int progress, int max);
    }

    private static final int MAX = 1000;
    private ImageView ivPlay;
    private SeekBar sbProgress;
    private TextView tvTime;
    private View ivExpand;
    private View ivShrink;
    private MediaControlImpl control;

    public MediaController(Context context) {
        this(context, null);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.biz_video_media_controller, this, true);
        ivPlay = (ImageView) findViewById(R.id.pause);
        sbProgress = (SeekBar) findViewById(R.id.media_controller_progress);
        tvTime = (TextView) findViewById(R.id.time);
        ivExpand = findViewById(R.id.expand);
        ivShrink = findViewById(R.id.shrink);
        sbProgress.setMax(MAX);
        ivPlay.setOnClickListener(this);
        ivExpand.setOnClickListener(this);
        ivShrink.setOnClickListener(this);
        sbProgress.setOnSeekBarChangeListener(this);
        setPageType(PageType.SHRINK);
        setPlayState(false);
        setProgress(0, 0);
    }

    void setMediaControl(MediaControlImpl control) {
        this.control = control;
    }

    void setPlayState(boolean playing) {
        ivPlay.setImageResource(playing ? R.drawable.biz_video_pause : R.drawable.biz_video_play);
    }

    void setPageType(PageType type) {
        ivExpand.setVisibility(type == PageType.EXPAND ? View.GONE : View.VISIBLE);
        ivShrink.setVisibility(type == PageType.EXPAND ? View.VISIBLE : View.GONE);
    }

    /** 更新进度条与时间，单位毫秒 */
    void setProgress(int position, int duration) {
        if (duration > 0) {
            sbProgress.setProgress((int) ((long) position * MAX / duration));
        } else {
            sbProgress.setProgress(0);
        }
        tvTime.setText(format(position) + "/" + format(duration));
    }

    private static String format(int ms) {
        int s = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    @Override
    public void onClick(View v) {
        if (control == null) {
            return;
        }
        if (v == ivPlay) {
            control.onPlayTurn();
        } else {
            control.onPageTurn();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && control != null) {
            control.onProgressTurn(progress, MAX);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
