/*
 * Holds one goods line of an order as public String fields, with quantity and price kept as text,
 * and is Serializable. Consignee keeps a list of these.
 */
package com.miratia.duoshibao.bean;

import java.io.Serializable;

/**
 * @Description:订单商品Bean
 */
public class GoodsList implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String goods_id;
	/**
	 * Quantity and price are strings, so a line total needs parsing first: "2" and "19.90" give
	 * 39.8.
	 */
	public String goods_number;
	public String goods_price;
	public String goods_name;
	public String goods_face;
	
	public String goods_attr_one;
	public String goods_attr_two;
	public String goods_spec_child_one;
	public String goods_spec_child_two;
	public String goods_spec_child_three;

	/**
	 * Prints fields in a different order from their declarations, with goods_number after
	 * goods_price.
	 */
	@Override
	public String toString() {
		return "GoodsList [goods_id=" + goods_id + ", goods_name=" + goods_name
				+ ", goods_price=" + goods_price + ", goods_number="
				+ goods_number + ", goods_face=" + goods_face
				+ ", goods_attr_one=" + goods_attr_one + ", goods_attr_two="
				+ goods_attr_two + ", goods_spec_child_one="
				+ goods_spec_child_one + ", goods_spec_child_two="
				+ goods_spec_child_two + ", goods_spec_child_three="
				+ goods_spec_child_three + "]";
	}

}
