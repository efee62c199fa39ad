/*
 * Holds one goods line as plain String fields behind getters and setters, with no parsing or
 * checks, so quantity and prices stay whatever text was set and are null until set. It is
 * Serializable so it can travel through Java serialization, and toString prints every field for
 * logging.
 */
package com.miratia.duoshibao.bean;

import java.io.Serializable;

public class NewGoodsBean implements Serializable{
	/**
	 * An explicit version id means deserialization does not depend on a hash computed from the
	 * class shape; changing this value rejects data written with the old one.
	 */
	private static final long serialVersionUID = 1L;
	private String goods_id;//商品ID
	private String goods_name; //商品名称
	private String goods_spec;//商品规格
	private String commond_num;//购买数量
	private String goods_dw;//商品单位
	private String goods_price_vip;//vip会员价格
	private String goods_price_true;//真实价格
	private String goods_code;//商品编码
	/**
	 * A single String here, unlike the list of Spec that OrderGoods keeps under the same name.
	 */
	private String spec_value;
	
	/**
	 * Like every field here these start as null, and toString prints them in the order three, one,
	 * two.
	 */
	private String three;
	private String one;
	private String two;
	
	@Override
	public String toString() {
		// Built by string concatenation, so a field that was never set shows as the text null
		// instead of failing.
		return "NewGoodsBean [goods_id=" + goods_id + ", goods_name="
				+ goods_name + ", goods_spec=" + goods_spec + ", commond_num="
				+ commond_num + ", goods_dw=" + goods_dw
				+ ", goods_price_vip=" + goods_price_vip
				+ ", goods_price_true=" + goods_price_true + 
				", goods_code=" + goods_code +
				", spec_value=" + spec_value +", three=" + three + ", one=" + one
				+", two=" + two + "]";
	}
	public String getThree() {
		return three;
	}
	public void setThree(String three) {
		this.three = three;
	}
	public String getOne() {
		return one;
	}
	public void setOne(String one) {
		this.one = one;
	}
	public String getTwo() {
		return two;
	}
	public void setTwo(String two) {
		this.two = two;
	}
	public String getSpec_value() {
		return spec_value;
	}
	public void setSpec_value(String spec_value) {
		this.spec_value = spec_value;
	}

	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getGoods_spec() {
		return goods_spec;
	}
	public void setGoods_spec(String goods_spec) {
		this.goods_spec = goods_spec;
	}
	public String getCommond_num() {
		return commond_num;
	}
	public void setCommond_num(String commond_num) {
		this.commond_num = commond_num;
	}
	public String getGoods_dw() {
		return goods_dw;
	}
	public void setGoods_dw(String goods_dw) {
		this.goods_dw = goods_dw;
	}
	public String getGoods_price_vip() {
		return goods_price_vip;
	}
	public void setGoods_price_vip(String goods_price_vip) {
		this.goods_price_vip = goods_price_vip;
	}
	public String getGoods_price_true() {
		return goods_price_true;
	}
	public void setGoods_price_true(String goods_price_true) {
		this.goods_price_true = goods_price_true;
	}
	public String getGoods_code() {
		return goods_code;
	}
	public void setGoods_code(String goods_code) {
		this.goods_code = goods_code;
	}

}
