/*
 * Reply for a shop page. Data carries the seller's profile, while goods sits beside it at the top
 * level as a list of GoodsBean works rather than inside data.
 */
package net.norvanor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺：卖家信息及其作品
 */
public class StoreBean extends NorvanorBean {
	private DataBean data;
	/**
	 * Lives at the top level next to data, so the shop's works are read through getGoods, never
	 * through getData.
	 */
	private List<GoodsBean> goods;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public List<GoodsBean> getGoods() {
		return goods;
	}

	public void setGoods(List<GoodsBean> goods) {
		this.goods = goods;
	}

	/**
	 * 卖家信息
	 */
	public static class DataBean implements Serializable {
		private String name;
		private String address;
		private String avatar;
		private String user_type;
		/**
		 * Money is kept as a string here, under the key total_amount, while UserBean names its
		 * income field total.
		 */
		private String total_amount;//收入

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getUser_type() {
			return user_type;
		}

		public void setUser_type(String user_type) {
			this.user_type = user_type;
		}

		public String getTotal_amount() {
			return total_amount;
		}

		public void setTotal_amount(String total_amount) {
			this.total_amount = total_amount;
		}
	}
}
