/*
 * A local goods item for the flash-sale grid: image is a drawable resource id that
 * TimeLimitAdapter passes to setImageResource, shown with the name and price text.
 */
package com.miratia.duoshibao.bean;

public class HomeGoodsBean {
	public int image;
	public String name;
	public String price;

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
