package com.miratia.duoshibao.tool;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The cart rows shown by the cart tab and the total of the ticked ones.
 */
public class Data {
	public static ArrayList<HashMap<String, Object>> arrayList_cart = new ArrayList<HashMap<String, Object>>();
	/**
	 * Static and process-wide, so reset it together with arrayList_cart, as AppRun.fresh does.
	 */
	public static float Allprice_cart = 0;
}
