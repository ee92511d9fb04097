/*
 * Runs once when the process starts, before any activity. It caches the screen's pixel size in
 * static fields and initializes the global ImageLoader with its default configuration.
 * PhotosFullActivity calls displayImage on that ImageLoader.
 */
package net.norvanor.base.activity;

import android.app.Application;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用：记录屏幕宽高，初始化图片加载
 */
public class NorvanorApplication extends Application {
    /**
     * 屏幕宽、高（像素）
     */
    public static int width, height;

    @Override
    public void onCreate() {
        super.onCreate();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Captured only at launch and not refreshed later, for example on rotation.
        width = dm.widthPixels;
        height = dm.heightPixels;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
