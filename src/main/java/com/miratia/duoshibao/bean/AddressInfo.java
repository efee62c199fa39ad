/*
 * Holds one delivery address record as public mutable String fields, read and written directly
 * with no accessors. It is Serializable so it can travel inside Consignee, and toString prints
 * every field.
 */
package com.miratia.duoshibao.bean;

import java.io.Serializable;

public class AddressInfo implements Serializable{

	/**
	 * Fixed at 1L; changing it makes objects serialized earlier fail to read back with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
    public String consignee;
    public String address_id;
    public String user_id;
    public String email;
    public String mobile;
    
    public String subtotal;
    public String city;
    public String district;
    public String address;
    
    public String zipcode;//"": "邮政编码",
    public String sign_building;//"": "标志性建筑",
    public String best_time;//"": "最佳送货时间",
    
    public String selcity;
    public String seldistrict;
	@Override
	public String toString() {
		return "AddressInfo [consignee=" + consignee + ", address_id="
				+ address_id + ", user_id=" + user_id + ", email=" + email
				+ ", mobile=" + mobile + ", subtotal=" + subtotal + ", city="
				+ city + ", district=" + district + ", address=" + address
				+ ", zipcode=" + zipcode + ", sign_building=" + sign_building
				+ ", best_time=" + best_time + ", selcity=" + selcity
				+ ", seldistrict=" + seldistrict + "]";
	}
	
}
