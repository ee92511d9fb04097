/*
 * One item in a works list. Its id, type, title, cover picture, price and counters are all kept as
 * strings exactly as received, so callers must parse them before doing any arithmetic.
 * ListGoodsBean, StoreBean and the recommended list in GoodsDetailsBean all reuse this type.
 */
package net.norvanor.bean;

import java.io.Serializable;

/**
 * 作品（PPT、Word、Excel、图片）列表项；width、height 为加载后图片的宽高，列表据此排版
 */
public class GoodsBean implements Serializable {
	private String id;
	private String type;//PPT、Word、Excel、P
	private String title;
	private String product_pic;//封面图
	private String price;
	private String release_time;//发布时间
	private String browse_number;//浏览数
	private String down_number;//下载数
	private String collect_number;//收藏数
	/**
	 * These are public and have no getter or setter. Both start at 0 and stay 0 until assigned, so
	 * layout code that reads them before the cover is loaded sees a 0 by 0 size.
	 */
	public int width;
	public int height;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getProduct_pic() {
		return product_pic;
	}

	public void setProduct_pic(String product_pic) {
		this.product_pic = product_pic;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRelease_time() {
		return release_time;
	}

	public void setRelease_time(String release_time) {
		this.release_time = release_time;
	}

	public String getBrowse_number() {
		return browse_number;
	}

	public void setBrowse_number(String browse_number) {
		this.browse_number = browse_number;
	}

	public String getDown_number() {
		return down_number;
	}

	public void setDown_number(String down_number) {
		this.down_number = down_number;
	}

	public String getCollect_number() {
		return collect_number;
	}

	public void setCollect_number(String collect_number) {
		this.collect_number = collect_number;
	}
}
