/*
 * Login or authentication reply. The token sits at the top level beside the nested user profile in
 * data, and Contact.userBean holds the instance for the signed-in user.
 */
package net.norvanor.bean;

import java.io.Serializable;

/**
 * 用户信息（登录、鉴权返回）
 */
public class UserBean extends NorvanorBean {
	/**
	 * The token is outside data, so it is lost if only the result of getData() is kept.
	 */
	private String token;
	private DataBean data;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean implements Serializable {
		private String id;
		private String name;
		private String phone;
		private String email;
		private String sex;//M 男，F 女
		private String brith;//生日
		private String address;
		private String avatar;//头像
		/**
		 * A plain string, so nothing enforces the listed values; compare it with equals.
		 */
		private String user_type;//COMMON、PERSON、FRIM、TAOBAO、ADMIN
		/**
		 * Income under the key total, whereas StoreBean and RecommendDetailsBean use total_amount
		 * for the same kind of value; the key differs per reply.
		 */
		private String total;//收入
		/**
		 * Contact also keeps a static appkey for share links. The two are separate fields, and
		 * neither setter updates the other.
		 */
		private String appkey;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getBrith() {
			return brith;
		}

		public void setBrith(String brith) {
			this.brith = brith;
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

		public String getTotal() {
			return total;
		}

		public void setTotal(String total) {
			this.total = total;
		}

		public String getAppkey() {
			return appkey;
		}

		public void setAppkey(String appkey) {
			this.appkey = appkey;
		}
	}
}
