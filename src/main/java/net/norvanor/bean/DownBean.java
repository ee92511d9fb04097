/*
 * Reply whose data holds a single download entry (a title and a down_address string) beside the
 * inherited status and msg; its nested DataBean is a separate class from the other DataBean types
 * in this package.
 */
package net.norvanor.bean;

import java.io.Serializable;

/**
 * 下载地址
 */
public class DownBean extends NorvanorBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * 下载信息
	 */
	public static class DataBean implements Serializable {
		private String down_address;
		private String title;

		public String getDown_address() {
			return down_address;
		}

		public void setDown_address(String down_address) {
			this.down_address = down_address;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}
}
