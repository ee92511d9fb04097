/*
 * Reply whose data is a plain list of GoodsBean items, shared by every screen that shows works.
 */
package net.norvanor.bean;

import java.util.List;

/**
 * 作品列表（每日精选、分类、搜索、收藏、我的作品）
 */
public class ListGoodsBean extends NorvanorBean {
	private List<GoodsBean> data;

	public List<GoodsBean> getData() {
		return data;
	}

	public void setData(List<GoodsBean> data) {
		this.data = data;
	}
}
