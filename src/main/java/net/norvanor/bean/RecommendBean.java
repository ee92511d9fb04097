/*
 * Reply listing the home carousel slides, each with an id, a type and a picture address.
 */
package net.norvanor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页轮播（INVITE 商家入驻，RECOM 好货推荐）
 */
public class RecommendBean extends NorvanorBean {
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	/**
	 * 轮播项
	 */
	public static class DataBean implements Serializable {
		private String id;
		/**
		 * A plain string rather than an enum, so an unexpected value is kept as it is and the
		 * caller must handle it.
		 */
		private String type;//INVITE 或 RECOM
		private String pic_address;//轮播图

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

		public String getPic_address() {
			return pic_address;
		}

		public void setPic_address(String pic_address) {
			this.pic_address = pic_address;
		}
	}
}
