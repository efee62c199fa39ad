/*
 * Carries one goods entry as strings: ids, name, prices, image field, stock and three spec values.
 * Every field is public and also has a getter and setter, so direct field access and the accessors
 * read and write the same storage. No value is parsed or checked here, so a price or stock is
 * whatever text was set, null included.
 */
package com.miratia.duoshibao.bean;

import java.io.Serializable;

public class HotBean implements Serializable {
	/**
	 * Fixed at 1L, so serialization uses this id instead of one computed from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	public String goods_id;
	public String goods_name;
	/**
	 * This and sela_price are plain strings, so any numeric comparison must parse them first.
	 */
	public String goods_price_true;
	public String goods_face;
	public String sela_price;
	public String sela_stock;
	public String game_id;
	public String true_id;
	public String goods_spec_child_two;
	public String goods_spec_child_three;
	public String goods_spec_child_one;
	
	public String getGoods_spec_child_one() {
		return goods_spec_child_one;
	}

	public void setGoods_spec_child_one(String goods_spec_child_one) {
		this.goods_spec_child_one = goods_spec_child_one;
	}

	public String getGoods_spec_child_two() {
		return goods_spec_child_two;
	}

	public void setGoods_spec_child_two(String goods_spec_child_two) {
		this.goods_spec_child_two = goods_spec_child_two;
	}

	public String getGoods_spec_child_three() {
		return goods_spec_child_three;
	}

	public void setGoods_spec_child_three(String goods_spec_child_three) {
		this.goods_spec_child_three = goods_spec_child_three;
	}

	public String getGame_id() {
		return game_id;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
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

	public String getGoods_price_true() {
		return goods_price_true;
	}

	public void setGoods_price_true(String goods_price_true) {
		this.goods_price_true = goods_price_true;
	}

	public String getGoods_face() {
		return goods_face;
	}

	public void setGoods_face(String goods_face) {
		this.goods_face = goods_face;
	}

	public String getSela_price() {
		return sela_price;
	}

	public void setSela_price(String sela_price) {
		this.sela_price = sela_price;
	}

	public String getSela_stock() {
		return sela_stock;
	}

	public void setSela_stock(String sela_stock) {
		this.sela_stock = sela_stock;
	}

}
