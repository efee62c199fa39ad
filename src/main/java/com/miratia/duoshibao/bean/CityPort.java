/*
 * A city's id and name; the id has a setter but no getter, so it is read as the public field.
 */
package com.miratia.duoshibao.bean;

public class CityPort {
	public String cityId;
	public String cityName;

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
