package net.norvanor.bean;

import java.io.Serializable;

/**
 * Every field, counts and times included, is a String exactly as parsed from the response.
 */
public class BbsBean implements Serializable{
	public String id;
	public String image_url;
	public String image_url_backup;//备用图片
	public String images_url_three;
	public String username;//发布者昵称
	public String description;//描述
	public String useravatar;//发布者头像
	public String title;//论坛标题
	public String like_number;//点赞人数
	public String collect_number;//收藏人数
	public String assess_number;//评论人数
	public String releasetime;//发布时间
	public String browse_number;//浏览人数
}
