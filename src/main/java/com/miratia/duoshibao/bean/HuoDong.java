/*
 * Groups an event's name, id, start, end, time and top strings with its HotBean goods, whose list
 * starts empty rather than null.
 */
package com.miratia.duoshibao.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HuoDong implements Serializable {
	private static final long serialVersionUID = 1L;
	public String game_start;
	public String game_end;
	public List<HotBean> list = new ArrayList<HotBean>();
	public String game_name;
	public String game_top;
	public String game_id;
	public String game_time;

}
