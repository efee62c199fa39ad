/*
 * One shipping address: id, consignee, mobile, city, district, selcity, seldistrict, street
 * address and df_address. Being Serializable with a fixed serialVersionUID, it can be passed in an
 * Intent; df_address is the only field with a setter, and the rest are written directly as public
 * fields.
 */
package com.miratia.duoshibao.bean;

import java.io.Serializable;

public class Ship_address implements Serializable {
	private static final long serialVersionUID = 1L;
	public String address_id;
	public String consignee;
	public String mobile;
	public String city;
	public String district;
	public String selcity;
	public String seldistrict;
	public String address;
	public String df_address;

	public String getAddress_id() {
		return address_id;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getSelcity() {
		return selcity;
	}

	public String getSeldistrict() {
		return seldistrict;
	}

	public String getAddress() {
		return address;
	}

	public String getDf_address() {
		return df_address;
	}

	public void setDf_address(String df_address) {
		this.df_address = df_address;
	}
}
