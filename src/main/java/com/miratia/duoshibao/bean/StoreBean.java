/*
 * Holds one store listing as public, unchecked string fields for Java serialization, with no
 * accessors or behaviour.
 */
package com.miratia.duoshibao.bean;

import java.io.Serializable;

public class StoreBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public String price;
	public String content;
	public String shops_face;
	public String phone;
	public String fen;
	public String address;

}
