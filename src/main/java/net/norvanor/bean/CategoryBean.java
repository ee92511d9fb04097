/*
 * Reply carrying a list of categories, each with an id and a name, next to the inherited status
 * and msg; data stays null until setData is called.
 */
package net.norvanor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 某类作品的分类
 */
public class CategoryBean extends NorvanorBean {
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	/**
	 * 分类
	 */
	public static class DataBean implements Serializable {
		private String id;
		private String name;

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
	}
}
