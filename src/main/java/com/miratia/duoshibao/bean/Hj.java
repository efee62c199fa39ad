/*
 * Holds two lists of Collectgoods, is_hot and is_new, each starting empty. The getters return the
 * live lists, so a caller's changes alter this object, and the setters may replace them with null.
 */
package com.miratia.duoshibao.bean;

import java.util.ArrayList;
import java.util.List;

public class Hj {

	private List<Collectgoods> is_hot = new ArrayList<Collectgoods>();
	private List<Collectgoods> is_new = new ArrayList<Collectgoods>();

	@Override
	public String toString() {
		return "Hj [is_hot=" + is_hot + ", is_new=" + is_new + "]";
	}

	public List<Collectgoods> getIs_hot() {
		return is_hot;
	}

	public void setIs_hot(List<Collectgoods> is_hot) {
		this.is_hot = is_hot;
	}

	public List<Collectgoods> getIs_new() {
		return is_new;
	}

	public void setIs_new(List<Collectgoods> is_new) {
		this.is_new = is_new;
	}

}
