/*
 * One media entry on a detail page, holding an image address, a video address or both, plus public
 * width and height fields that stay 0 until code assigns them.
 */
package net.norvanor.bean;

import java.io.Serializable;

/**
 * 详情图片或视频；width、height 为加载后图片的宽高
 */
public class ImagesBean implements Serializable {
	private String images_address;//图片地址
	private String video_address;//视频地址
	public int width;
	public int height;

	public String getImages_address() {
		return images_address;
	}

	public void setImages_address(String images_address) {
		this.images_address = images_address;
	}

	public String getVideo_address() {
		return video_address;
	}

	public void setVideo_address(String video_address) {
		this.video_address = video_address;
	}
}
