/*
 * Reply listing the user's orders. Each nested DataBean is one order, with its number, time,
 * price, status, and the product and seller it refers to, all kept as strings.
 */
package net.norvanor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrderBean extends NorvanorBean {
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	/**
	 * 订单
	 */
	public static class DataBean implements Serializable {
		/**
		 * The order record's own identifier, distinct both from ordernumber and from product_id.
		 */
		private String id;
		private String ordernumber;//订单号
		/**
		 * Uses the same pattern as Contact.df and Contact.getDateCha, so this value can be passed
		 * straight to getDateCha.
		 */
		private String ordertime;//下单时间 yyyy-MM-dd HH:mm:ss
		/**
		 * Price is a string, so parse it before comparing or summing.
		 */
		private String price;
		private String title;
		private String images_address;
		/**
		 * Status is a string, so compare it with "0", "1" or "-1" using equals, not as an int.
		 */
		private String status;//0 未支付，1 已支付，-1 已取消
		private String product_id;//商品id
		private String type;//商品类型
		private String seller_id;//卖家id

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getOrdernumber() {
			return ordernumber;
		}

		public void setOrdernumber(String ordernumber) {
			this.ordernumber = ordernumber;
		}

		public String getOrdertime() {
			return ordertime;
		}

		public void setOrdertime(String ordertime) {
			this.ordertime = ordertime;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getImages_address() {
			return images_address;
		}

		public void setImages_address(String images_address) {
			this.images_address = images_address;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getProduct_id() {
			return product_id;
		}

		public void setProduct_id(String product_id) {
			this.product_id = product_id;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getSeller_id() {
			return seller_id;
		}

		public void setSeller_id(String seller_id) {
			this.seller_id = seller_id;
		}
	}
}
