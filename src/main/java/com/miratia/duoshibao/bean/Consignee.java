/*
 * Groups an order's address, its goods lines and its money totals. toString nests
 * AddressInfo.toString and the list's own toString, printing null for unset references.
 */
package com.miratia.duoshibao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @Description:订单支付Bean
 */
public class Consignee implements Serializable{

	private static final long serialVersionUID = 1L;
	public AddressInfo addressinfo;
	/**
	 * Serializing a Consignee also needs the runtime List implementation to be serializable;
	 * GoodsList being Serializable is not enough on its own.
	 */
	public List<GoodsList> list;
	public int real_goodsnumber;
	public double subtotal;//商品总额
	public String pay_points;//消费积分
	public double points_money;//积分金额
	public double shipping_fee;//配送费用
	public double order_amount;//实际支付
	
	@Override
	public String toString() {
		return "Consignee [addressinfo=" + addressinfo + ", list=" + list
				+ ", real_goodsnumber=" + real_goodsnumber + ", subtotal="
				+ subtotal + ", pay_points=" + pay_points + ", points_money="
				+ points_money + ", shipping_fee=" + shipping_fee
				+ ", order_amount=" + order_amount + "]";
	}
	
}
