/*
 * Builds Universal Image Loader display options for avatars. One placeholder drawable covers
 * loading, an empty URI and failure. Images are cached in memory and on disk, decoded as RGB_565,
 * and drawn with rounded corners of the given radius.
 */
package net.norvanor.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norvanor.word.activity.R;

/**
 * 图片展示设置
 */
public class OptionsUtils {
    /**
     * 设置显示图片的配置，这里以展示圆角图片为例
     * @param round 圆角半径
     * @return
     */
    public static DisplayImageOptions getSimpleOptions(int round) {
        // Each call builds a new options object. The later imageScaleType call replaces the
        // earlier one, so decoding uses IN_SAMPLE_POWER_OF_2. RGB_565 stores two bytes per pixel
        // with no alpha.
        return new DisplayImageOptions.Builder()
                // 设置图片在下载期间显示的图片
                .showImageOnLoading(R.drawable.ico_default_avatar)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.ico_default_avatar)
                // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.ico_default_avatar)
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                // 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)
                // 设置图片的解码类型
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new RoundedBitmapDisplayer(round))// 设置图片圆角
                // 加载前重置视图
                .resetViewBeforeLoading(true).build();// 构建完成
    }
}
