package com.miratia.duoshibao.bean;

public class SeekGoods {
	public String goods_id;
	public String goods_name;
	public String goods_face;
	public String goods_price_true;
	public String goods_price_vip;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_face() {
		return goods_face;
	}

	public String getGoods_price_true() {
		return goods_price_true;
	}

	public String getGoods_price_vip() {
		return goods_price_vip;
	}
}
