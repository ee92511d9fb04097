/*
 * Reply for a recommended item's details. Its DataBean inherits every field of
 * GoodsDetailsBean.DataBean and adds a picture, the seller's total amount and a list of videos.
 */
package net.norvanor.bean;

import java.util.List;

/**
 * 好货推荐详情（视频、图片及卖家信息）
 */
public class RecommendDetailsBean extends NorvanorBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * 推荐详情，卖家信息与之同级；与商品详情相同的字段继承自 GoodsDetailsBean.DataBean
	 */
	public static class DataBean extends GoodsDetailsBean.DataBean {
		private String pic_address;
		private String total_amount;//卖家收入
		private List<ImagesBean> videos;

		public String getPic_address() {
			return pic_address;
		}

		public void setPic_address(String pic_address) {
			this.pic_address = pic_address;
		}

		/**
		 * Returns the public address field inherited from the parent, which has no getter of its
		 * own; no matching setter is defined here.
		 */
		public String getAddress() {
			return address;
		}

		public String getTotal_amount() {
			return total_amount;
		}

		public void setTotal_amount(String total_amount) {
			this.total_amount = total_amount;
		}

		public List<ImagesBean> getVideos() {
			return videos;
		}

		public void setVideos(List<ImagesBean> videos) {
			this.videos = videos;
		}
	}
}
