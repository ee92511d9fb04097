/*
 * Crops bitmaps from the top-left corner, keeping the full width and deriving the height from it.
 */
package net.norvanor.utils;

import android.graphics.Bitmap;

/***
 * 对于Bitmap裁截的工具类
 */
public class BitmapUtils {

    /**
     * 从图片顶部裁出宽为原图宽、高为宽的 size 倍的区域
     * 
     * @param bitmap
     * @return
     */
    public static Bitmap ImageCropWithRect(Bitmap bitmap,double size) {
        if (bitmap == null) {
            return null;
        }

        int w = bitmap.getWidth(); // 得到图片的宽
        // The height is w times size, truncated: w 400 with size 0.5 gives 200. A height beyond
        // the bitmap's own makes createBitmap throw, and that is not caught here.
        return Bitmap.createBitmap(bitmap, 0, 0, w, (int) (w*size), null, false);

    }

    /**
     * 从图片顶部裁出宽高比为16:9的区域，失败时返回原图
     *
     * @param bitmap
     * @return
     */
    public static Bitmap ImageCropWithRect916(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        try {
            int w = bitmap.getWidth(); // 得到图片的宽
            // A width of 1600 gives a height of 900. If that exceeds the bitmap's height,
            // createBitmap throws and the catch returns the uncropped bitmap.
            return Bitmap.createBitmap(bitmap, 0, 0, w, w*9/16, null, false);
        } catch (Exception e) {
            return bitmap;
        }

    }
}
