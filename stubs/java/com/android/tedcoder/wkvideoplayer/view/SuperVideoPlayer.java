// Stand-in for the video player library "wkvideoplayer" (not served by any registry):
// a small player on android.widget.VideoView with a close button and a control bar.
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.android.tedcoder.wkvideoplayer.model.Video;
import com.norvanor.word.activity.R;

import java.util.ArrayList;

public class SuperVideoPlayer extends RelativeLayout {

    /** 播放器把关闭、切换全屏、播放结束告诉页面 */
    public interface VideoPlayCallbackImpl {
        void onCloseVideo();

        void onSwitchPageType();

        void onPlayFinish();
    }

    private static final int HIDE_DELAY = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoView videoView;
    private MediaController controller;
    private VideoPlayCallbackImpl callback;
    private boolean autoHide = true;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            controller.setProgress(videoView.getCurrentPosition(), videoView.getDuration());
            if (videoView.isPlaying()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            controller.setVisibility(View.GONE);
        }
    };

    public SuperVideoPlayer(Context context) {
        this(context, null);
    }

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.super_vodeo_player_layout, this, true);
        videoView = (VideoView) findViewById(R.id.video_view);
        controller = (MediaController) findViewById(R.id.controller);
        findViewById(R.id.video_close_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCloseVideo();
                }
            }
        });
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showController();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                updateProgress();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                controller.setPlayState(false);
                showController();
                updateProgress();
                if (callback != null) {
                    callback.onPlayFinish();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // 播放失败：停在暂停状态，不弹系统对话框
                controller.setPlayState(false);
                showController();
                return true;
            }
        });
        controller.setMediaControl(new MediaController.MediaControlImpl() {
            @Override
            public void onPlayTurn() {
                if (videoView.isPlaying()) {
                    pausePlay(true);
                } else {
                    goOnPlay();
                }
            }

            @Override
            public void onPageTurn() {
                if (callback != null) {
                    callback.onSwitchPageType();
                }
            }

            @Override
            public void onProgressTurn(int progress, int max) {
                int duration = videoView.getDuration();
                if (duration > 0) {
                    videoView.seekTo((int) ((long) duration * progress / max));
                    updateProgress();
                }
                showController();
            }
        });
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
        this.callback = callback;
    }

    /** 控制条是否在播放中自动隐藏 */
    public void setAutoHideController(boolean autoHide) {
        this.autoHide = autoHide;
        showController();
    }

    /**
     * 播放列表中第 videoIndex 个视频的第 urlIndex 个地址，从 seekTime 毫秒处开始。
     */
    public void loadMultipleVideo(ArrayList<Video> videos, int videoIndex, int urlIndex, int seekTime) {
        if (videos == null || videoIndex >= videos.size()) {
            return;
        }
        Video video = videos.get(videoIndex);
        if (video.getVideoUrl() == null || urlIndex >= video.getVideoUrl().size()) {
            return;
        }
        videoView.setVideoURI(Uri.parse(video.getVideoUrl().get(urlIndex).getFormatUrl()));
        if (seekTime > 0) {
            videoView.seekTo(seekTime);
        }
        goOnPlay();
    }

    /** 暂停，isShowController 为 true 时显示控制条 */
    public void pausePlay(boolean isShowController) {
        videoView.pause();
        controller.setPlayState(false);
        handler.removeCallbacks(progressTask);
        if (isShowController) {
            handler.removeCallbacks(hideTask);
            controller.setVisibility(View.VISIBLE);
        }
    }

    private void goOnPlay() {
        videoView.start();
        controller.setPlayState(true);
        updateProgress();
        showController();
    }

    /** 停止播放并释放 */
    public void close() {
        videoView.stopPlayback();
        handler.removeCallbacks(progressTask);
        handler.removeCallbacks(hideTask);
        controller.setPlayState(false);
        controller.setProgress(0, 0);
    }

    public void setPageType(MediaController.PageType type) {
        controller.setPageType(type);
    }

    private void updateProgress() {
        handler.removeCallbacks(progressTask);
        progressTask.run();
    }

    private void showController() {
        controller.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideTask);
        if (autoHide && videoView.isPlaying()) {
            handler.postDelayed(hideTask, HIDE_DELAY);
        }
    }
}
