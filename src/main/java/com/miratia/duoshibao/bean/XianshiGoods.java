/*
 * Holds one event goods entry as public strings, a subset of HotBean's fields without
 * goods_price_true or spec values.
 */
package com.miratia.duoshibao.bean;

import java.io.Serializable;

public class XianshiGoods implements Serializable{
	private static final long serialVersionUID = 1L;
	public String goods_id;
	public String goods_name;
	public String goods_face;
	public String sela_price;
	public String sela_stock;
	public String game_id;
	public String true_id;

}
