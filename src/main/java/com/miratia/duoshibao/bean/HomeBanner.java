/*
 * A banner's image path and URL, kept in public fields with getters.
 */
package com.miratia.duoshibao.bean;

public class HomeBanner {
	public String banner_img;
	public String banner_url;

	public String getBanner_img() {
		return banner_img;
	}

	public String getBanner_url() {
		return banner_url;
	}
}
