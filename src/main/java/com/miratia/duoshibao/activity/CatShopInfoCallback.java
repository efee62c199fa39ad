package com.miratia.duoshibao.activity;

/**
 * Reply of goods/get_catshop_info for BigClassify: the same sections as get_catId_list, one per
 * sub-category, whose grid entries are its shops (menuId = shop id, menuname = title, imgurl =
 * shops_face).
 */
public class CatShopInfoCallback extends CatIdListCallback {

	public CatShopInfoCallback(BigClassify activity) {
		// Shops keep their id, picture and title under id, shops_face and title, not the cate_
		// keys.
		super(activity, "id", "shops_face", "title");
	}
}
