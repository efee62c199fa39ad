package com.miratia.duoshibao.bean;

import java.io.Serializable;

/**
 * @func 商品图片
 * 
 */
public class ImageURL  implements Serializable{

	
	/**
	 * Fixed at 1 for serialized form.
	 */
	private static final long serialVersionUID = 1L;
	
	public String id;
	/**
	 * Upper-case field name; toString prints it under that name.
	 */
	public String Url;
	
	@Override
	public String toString() {
		return "ImageURL [id=" + id + ", Url=" + Url + "]";
	}
	
}
