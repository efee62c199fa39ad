/*
 * One order: id, number, amount, shipping fee, two type fields and its goods as a list of
 * OrderGoods, read through getters. Serializing an Order also serializes every element of
 * goods_value, so those elements must be Serializable too.
 */
package com.miratia.duoshibao.bean;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {
	private static final long serialVersionUID = 1L;
	public String order_id;
	public String order_num;
	public String order_amount;
	public String shipping_fee;
	public String order_show_type;
	public String order_type;
	public List<OrderGoods> goods_value;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_num() {
		return order_num;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getShipping_fee() {
		return shipping_fee;
	}

	public String getOrder_show_type() {
		return order_show_type;
	}

	public String getOrder_type() {
		return order_type;
	}

	public List<OrderGoods> getGoods_value() {
		return goods_value;
	}
}
