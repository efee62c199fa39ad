/*
 * Carries one ordered goods entry as String fields for identity, quantity, picture, prices, spec
 * children and attributes, plus a list of Spec name pairs. Every value is stored exactly as given,
 * with no parsing or validation. It is Serializable with a fixed version id, and Spec is
 * Serializable too, so the list can be serialized with it. toString concatenates all fields and
 * prints the list through Spec's own toString.
 */
package com.miratia.duoshibao.bean;

import java.io.Serializable;
import java.util.List;

public class OrderGoods implements Serializable{
	/**
	 * Fixed id, so deserialization does not depend on a computed hash of the fields; changing it
	 * rejects data written with the old value.
	 */
	private static final long serialVersionUID = 1L;
	private String goods_id;
	private String goods_code;
	/**
	 * The quantity is text; code that needs a number must parse it itself and handle empty or
	 * non-numeric values.
	 */
	private String goods_num;
	private String goods_name;
	private String goods_face;
	/**
	 * The two prices sit side by side; nothing here relates one to the other or checks that either
	 * is numeric.
	 */
	private String goods_price_true;
	private String goods_price;
	/**
	 * The three spec children and two attributes are independent strings; nothing here ties them
	 * to the entries of spec_value.
	 */
	private String goods_spec_child_one;
	private String goods_spec_child_two;
	private String goods_spec_child_three;
	private String goods_attr_one;
	private String goods_attr_two;

	/**
	 * The setter stores the caller's list reference, so later changes to that list show up here;
	 * it stays null until set, and toString then prints null.
	 */
	private List<Spec> spec_value;

	@Override
	public String toString() {
		// Each Spec prints through Spec.toString, giving text such as spec_value=[Spec
		// [top_name=..., child_name=...]].
		return "OrderGoods [goods_id=" + goods_id + ", goods_code="
				+ goods_code + ", goods_num=" + goods_num + ", goods_name="
				+ goods_name + ", goods_face=" + goods_face
				+ ", goods_price_true=" + goods_price_true + ", goods_price="
				+ goods_price + ", goods_spec_child_one=" + goods_spec_child_one
				+ ", goods_spec_child_two=" + goods_spec_child_two
				+ ", goods_spec_child_three=" + goods_spec_child_three
				+ ", goods_attr_one=" + goods_attr_one + ", goods_attr_two="
				+ goods_attr_two + ", spec_value="
				+ spec_value + "]";
	}
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getGoods_code() {
		return goods_code;
	}
	public void setGoods_code(String goods_code) {
		this.goods_code = goods_code;
	}
	public String getGoods_num() {
		return goods_num;
	}
	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getGoods_face() {
		return goods_face;
	}
	public void setGoods_face(String goods_face) {
		this.goods_face = goods_face;
	}
	public String getGoods_price_true() {
		return goods_price_true;
	}
	public void setGoods_price_true(String goods_price_true) {
		this.goods_price_true = goods_price_true;
	}
	public String getGoods_price() {
		return goods_price;
	}
	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}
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
	public String getGoods_attr_one() {
		return goods_attr_one;
	}
	public void setGoods_attr_one(String goods_attr_one) {
		this.goods_attr_one = goods_attr_one;
	}
	public String getGoods_attr_two() {
		return goods_attr_two;
	}
	public void setGoods_attr_two(String goods_attr_two) {
		this.goods_attr_two = goods_attr_two;
	}
	public List<Spec> getSpec_value() {
		return spec_value;
	}
	public void setSpec_value(List<Spec> spec_value) {
		this.spec_value = spec_value;
	}
}
