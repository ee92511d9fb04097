/*
 * Update check reply. Data describes the newest release: an int versionCode to compare with
 * Contact.versionCode, plus a name, release notes and a package address for display and download.
 */
package net.norvanor.bean;

import java.io.Serializable;

/**
 * 版本更新信息
 */
public class VersionBean extends NorvanorBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * 最新版本
	 */
	public static class DataBean implements Serializable {
		/**
		 * This is an int, so the newer-version test is numeric (for example, 12 > 11 means an
		 * update), unlike the string version name.
		 */
		private int versionCode;
		private String version;//版本名
		private String content;//更新内容
		private String address;//安装包地址

		public int getVersionCode() {
			return versionCode;
		}

		public void setVersionCode(int versionCode) {
			this.versionCode = versionCode;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}
	}
}
