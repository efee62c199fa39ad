/*
 * Holds one review of a product, with its attached images in img_list. toString reports only how
 * many images there are, not the images themselves.
 */
package com.miratia.duoshibao.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @func 商品评价Bean
 * 
 */
public class GoodsComment  implements Serializable{

	private static final long serialVersionUID = 1L;

	public String user_name;
	public String user_id;
	public String comment_rank;
	public String add_time;
	public String title;
	public String content;
	public String show_imgtag;
	public String comment_count;
	/**
	 * Starts as an empty ArrayList so toString works on a new object; assigning null here makes
	 * toString throw NullPointerException.
	 */
	public List<ImageURL> img_list = new ArrayList<ImageURL>();
	
	@Override
	public String toString() {
		return "GoodsComment [user_name=" + user_name + ", comment_rank="
				+ comment_rank + ", add_time=" + add_time + ", title=" + title
				+ ", content=" + content + ", show_imgtag=" + show_imgtag
				+ ", comment_count=" + comment_count + ", user_id=" + user_id
				+ ", img_list=" + img_list.size() + "]";
	}
	
}
