/*
 * Pairs a top-level spec name with one child name as plain Strings; being Serializable lets
 * OrderGoods keep a list of them, and toString prints the top name first.
 */
package com.miratia.duoshibao.bean;

import java.io.Serializable;

public class Spec implements Serializable{
	private static final long serialVersionUID = 1L;
	private String child_name;
	private String top_name;

	public String getChild_name() {
		return child_name;
	}

	public void setChild_name(String child_name) {
		this.child_name = child_name;
	}

	public String getTop_name() {
		return top_name;
	}

	public void setTop_name(String top_name) {
		this.top_name = top_name;
	}

	@Override
	public String toString() {
		return "Spec [top_name=" + top_name + ", child_name=" + child_name + "]";
	}

}
