/*
 * Pairs an event's name, id, start and end strings with its XianshiGoods list, which starts empty
 * rather than null.
 */
package com.miratia.duoshibao.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Xianshi implements Serializable{
	private static final long serialVersionUID = 1L;
	public String game_start;
	public String game_end;
	public List<XianshiGoods> list=new ArrayList<XianshiGoods>();
	public String game_name;
	public String game_id;
}
