package net.norvanor.bean;

import java.io.Serializable;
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
	 * 推荐详情，卖家信息与之同级
	 */
	public static class DataBean implements Serializable {
		private String title;
		private String price;
		private String release_time;
		private String pic_address;
		private String product_describe;
		private String browse_number;
		private String down_number;
		private String collect_number;
		private String user_id;//卖家id
		private String avatar;
		private String name;
		private String user_type;
		private String address;
		private String total_amount;//卖家收入
		public boolean iscollect;//是否已收藏
		private List<ImagesBean> videos;
		private List<ImagesBean> images;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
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

		public String getPic_address() {
			return pic_address;
		}

		public void setPic_address(String pic_address) {
			this.pic_address = pic_address;
		}

		public String getProduct_describe() {
			return product_describe;
		}

		public void setProduct_describe(String product_describe) {
			this.product_describe = product_describe;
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

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUser_type() {
			return user_type;
		}

		public void setUser_type(String user_type) {
			this.user_type = user_type;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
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

		public List<ImagesBean> getImages() {
			return images;
		}

		public void setImages(List<ImagesBean> images) {
			this.images = images;
		}
	}
}
