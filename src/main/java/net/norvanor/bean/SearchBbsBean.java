/*
 * Serializable forum search result: a numeric code, a message and a list of BbsBean posts.
 */
package net.norvanor.bean;

import java.io.Serializable;
import java.util.List;

public class SearchBbsBean implements Serializable {
	public int code;
	public String msg;
	public List<BbsBean> data;
}
