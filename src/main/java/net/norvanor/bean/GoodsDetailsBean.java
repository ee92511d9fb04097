/*
 * Reply for a single work's detail page. Its data puts the work's own fields, the seller's fields,
 * the images and a list of recommended works side by side in one object, with every number and
 * time kept as a string. RecommendDetailsBean.DataBean extends the nested DataBean here, so
 * adding, removing or renaming a field also changes that reply's shape.
 */
package net.norvanor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 作品详情（作品、图片、推荐作品及卖家信息）
 */
public class GoodsDetailsBean extends NorvanorBean {
	/**
	 * Stays null until setData runs, so callers must check it before reading any nested field.
	 */
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * 作品详情，卖家信息（avatar、name、user_type、address、user_id）与作品同级
	 */
	public static class DataBean implements Serializable {
		private String title;
		private String price;
		private String release_time;
		private String product_pic;
		private String video_address;
		private String product_type;//PPT 类型
		/**
		 * Page count, size, scale and colour are display strings; nothing in this class parses or
		 * validates them.
		 */
		private String pagenumber;//页数
		private String productsize;//大小
		private String product_scale;//比例
		private String product_color;//颜色
		private String product_describe;//描述
		private String browse_number;
		private String down_number;
		private String collect_number;
		/**
		 * The seller fields start here. They describe the work's owner, not the signed-in user
		 * held in Contact.userBean.
		 */
		private String user_id;//卖家id
		private String avatar;
		private String name;
		private String user_type;
		/**
		 * Public with no accessor in this class. RecommendDetailsBean.DataBean builds its
		 * getAddress on this field, so renaming it breaks that subclass.
		 */
		public String address;//卖家地址
		/**
		 * A primitive boolean that defaults to false, so a reply without this field reads as not
		 * collected.
		 */
		public boolean iscollect;//是否已收藏
		/**
		 * Stays null until setImages is called. Each entry may carry an image address, a video
		 * address, and its own width and height.
		 */
		private List<ImagesBean> images;
		/**
		 * Recommended works reuse the list item type GoodsBean, so their width and height fields
		 * behave as in any other works list.
		 */
		private List<GoodsBean> recom;//推荐作品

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

		public String getProduct_pic() {
			return product_pic;
		}

		public void setProduct_pic(String product_pic) {
			this.product_pic = product_pic;
		}

		public String getVideo_address() {
			return video_address;
		}

		public void setVideo_address(String video_address) {
			this.video_address = video_address;
		}

		public String getProduct_type() {
			return product_type;
		}

		public void setProduct_type(String product_type) {
			this.product_type = product_type;
		}

		public String getPagenumber() {
			return pagenumber;
		}

		public void setPagenumber(String pagenumber) {
			this.pagenumber = pagenumber;
		}

		public String getProductsize() {
			return productsize;
		}

		public void setProductsize(String productsize) {
			this.productsize = productsize;
		}

		public String getProduct_scale() {
			return product_scale;
		}

		public void setProduct_scale(String product_scale) {
			this.product_scale = product_scale;
		}

		public String getProduct_color() {
			return product_color;
		}

		public void setProduct_color(String product_color) {
			this.product_color = product_color;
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

		public List<ImagesBean> getImages() {
			return images;
		}

		public void setImages(List<ImagesBean> images) {
			this.images = images;
		}

		public List<GoodsBean> getRecom() {
			return recom;
		}

		public void setRecom(List<GoodsBean> recom) {
			this.recom = recom;
		}
	}
}
