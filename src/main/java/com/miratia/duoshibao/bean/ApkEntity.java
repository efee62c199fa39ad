/*
 * One browsing-history entry: goods name, time, price, image URL and goods id, fixed at
 * construction. Remember writes it with JSON.toJSONString, whose keys come from these getters, and
 * rebuilds it through the five-argument constructor, so renaming a getter stops stored entries
 * from reading back.
 */
package com.miratia.duoshibao.bean;

import java.io.Serializable;

/**
 * One entry of the browsing history ("足迹"), kept by Remember.
 */
public class ApkEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goodsName;
	private String time;
	private String price;
	private String imageUrl;
	private String goodsId;

	public ApkEntity() {
	}

	public ApkEntity(String goodsName, String time, String price, String imageUrl, String goodsId) {
		this.goodsName = goodsName;
		this.time = time;
		this.price = price;
		this.imageUrl = imageUrl;
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getTime() {
		return time;
	}

	public String getPrice() {
		return price;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getGoodsId() {
		return goodsId;
	}
}
