/*
 * Common base of every reply type. Each response extends it and adds its own data beside the int
 * status and the msg text.
 */
package net.norvanor.bean;

import java.io.Serializable;

/**
 * 接口返回的公共部分：status 状态码，msg 提示信息
 */
public class NorvanorBean implements Serializable {
	private int status;
	private String msg;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
