/*
 * Serializable set of share fields; APP_NAME starts out holding the app's fixed display name.
 */
package net.norvanor.bean;

import java.io.Serializable;

public class ShareBean implements Serializable{
	public String APP_NAME = "闲暇时光";
	public String title;
	public String SUMMARY;
	public String IMAGE_URL;
	public String url;
}
