/*
 * A county's id and name; id is set through setId and read only as the public field.
 */
package com.miratia.duoshibao.bean;

public class CountyBean {
	public String id;
	public String name;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
