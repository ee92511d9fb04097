/*
 * Plays one video full screen from the address passed in the "video_address" intent extra.
 * initDatas wraps that address as the single "720P" URL of one Video and hands a one-item list to
 * the SuperVideoPlayer. The player's callback closes the player and finishes the activity when the
 * user closes the video. onPause pauses playback. BaseActivity runs initViews before initDatas, so
 * the player is already found when initDatas configures it.
 */
package net.norvanor.activity;

import android.view.View;

import com.android.tedcoder.wkvideoplayer.model.Video;
import com.android.tedcoder.wkvideoplayer.model.VideoUrl;
import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;
import com.norvanor.word.activity.R;

import java.util.ArrayList;

import net.norvanor.base.activity.BaseActivity;

/**
 * 全屏播放 video_address
 */
public class FullVideoActivity extends BaseActivity {
    private SuperVideoPlayer videoPlayer;

    /**
     * Only the close action does anything here: the player is closed before finish() so playback
     * stops together with the screen. Page switching and play-finish events are ignored.
     */
    private SuperVideoPlayer.VideoPlayCallbackImpl mVideoPlayCallback = new SuperVideoPlayer.VideoPlayCallbackImpl() {
        @Override
        public void onCloseVideo() {
            videoPlayer.close();
            finish();
        }

        @Override
        public void onSwitchPageType() {

        }

        @Override
        public void onPlayFinish() {

        }
    };

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_full_video);
    }

    @Override
    public void initViews() {
        videoPlayer = (SuperVideoPlayer) findViewById(R.id.videoPlayer);
    }

    @Override
    public void initDatas() {
        videoPlayer.setVideoPlayCallback(mVideoPlayCallback);
        Video video = new Video();
        VideoUrl videoUrl = new VideoUrl();
        ArrayList<VideoUrl> urlList = new ArrayList<>();
        videoUrl.setFormatName("720P");
        // The address is trimmed so stray spaces around it never reach the player.
        videoUrl.setFormatUrl(getIntent().getStringExtra("video_address").trim());
        urlList.add(videoUrl);
        video.setVideoUrl(urlList);
        ArrayList<Video> videoArrayList = new ArrayList<>();
        videoArrayList.add(video);
        // The list holds exactly one video with one URL, so index 0 is the only position that
        // exists.
        videoPlayer.loadMultipleVideo(videoArrayList, 0, 0, 0);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs whenever the screen leaves the foreground, so the video does not keep playing
        // behind another screen.
        videoPlayer.pausePlay(true);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void OnReceive(String requestname, String response) {

    }
}
