/*
 * Holds one product record as thirty-two private String fields, each with a plain getter and
 * setter, plus a toString that lists every field except goods_price_true. Prices, counts, times
 * and flags are all kept as text, so any code that compares or sums them must parse them first.
 * Unlike most beans beside it, Goods does not implement Serializable, so it cannot be written with
 * ObjectOutputStream as it stands.
 */
package com.miratia.duoshibao.bean;

/**
 * @func 商品Bean
 * 
 */
public class Goods {

	private String goods_id;
	/**
	 * Kept beside goods_price as a separate string; nothing in this class relates the two values.
	 */
	private String goods_price_true;
	private String goods_name;
	private String goods_price;
	/**
	 * Numeric-looking fields such as this are strings, and compared as text "9" sorts after "10",
	 * so parse them before ordering.
	 */
	private String goods_sales;
	private String goods_quota;
	/**
	 * Time fields are free text; no format is enforced, and no check ties goods_start_sold_time to
	 * goods_sold_time.
	 */
	private String goods_sold_time;
	private String goods_start_sold_time;
	private String goods_invoice;
	private String goods_warranty;
	private String goods_summary;
	private String goods_details;
	private String goods_time;
	private String goods_admin;
	private String goods_spec;
	private String goods_sela_type;
	/**
	 * No check keeps goods_sela_time_start before goods_sela_time_end, and either may be null.
	 */
	private String goods_sela_time_start;
	private String goods_sela_time_end;
	private String goods_dw;
	private String cate_id;
	private String goods_face;
	private String goods_type;
	/**
	 * Stock is stored as text, so decrementing it means parsing, changing and writing back a new
	 * string. Nothing here guards against negative or unparsable values.
	 */
	private String goods_all_stock;
	/**
	 * Flag fields like is_del, recommend and hot are strings; what values they hold is decided
	 * outside this class.
	 */
	private String is_del;
	private String recommend;
	private String hot;
	private String sales_volume;
	/**
	 * The three reputation counts are separate strings, so any total or ratio must be computed by
	 * the caller. For example, "8", "1" and "1" parse to 10 in all, which is 80% good.
	 */
	private String good_reputation;
	private String medium_reputation;
	private String bad_reputation;
	private String commond_num;
	private String goods_brand;
	
	/**
	 * Builds one long string by concatenation, and null fields print as the word null. Because
	 * goods_price_true never appears, two objects that differ only in that field print the same.
	 */
	@Override
	public String toString() {
		return "Goods [goods_id=" + goods_id + ", goods_name=" + goods_name
				+ ", goods_price=" + goods_price + ", goods_sales="
				+ goods_sales + ", goods_quota=" + goods_quota
				+ ", goods_sold_time=" + goods_sold_time
				+ ", goods_start_sold_time=" + goods_start_sold_time
				+ ", goods_invoice=" + goods_invoice + ", goods_warranty="
				+ goods_warranty + ", goods_summary=" + goods_summary
				+ ", goods_details=" + goods_details + ", goods_time="
				+ goods_time + ", goods_admin=" + goods_admin + ", goods_spec="
				+ goods_spec + ", goods_sela_type=" + goods_sela_type
				+ ", goods_sela_time_start=" + goods_sela_time_start
				+ ", goods_sela_time_end=" + goods_sela_time_end + ", goods_dw="
				+ goods_dw + ", cate_id=" + cate_id + ", goods_face="
				+ goods_face + ", goods_type=" + goods_type
				+ ", goods_all_stock=" + goods_all_stock + ", is_del=" + is_del
				+ ", recommend=" + recommend + ", hot=" + hot
				+ ", sales_volume=" + sales_volume + ", good_reputation="
				+ good_reputation + ", medium_reputation=" + medium_reputation
				+ ", bad_reputation=" + bad_reputation + ", commond_num="
				+ commond_num + ", goods_brand=" + goods_brand + "]";
	}
	/**
	 * Accessors for goods_price_true; it is not part of toString.
	 */
	public String getGoods_price_true() {
		return goods_price_true;
	}
	public void setGoods_price_true(String goods_price_true) {
		this.goods_price_true = goods_price_true;
	}
	/**
	 * Every accessor pair below only assigns or returns its field, with no trimming, validation or
	 * defaulting.
	 */
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	/**
	 * goods_price is independent of goods_price_true; setting one leaves the other unchanged.
	 */
	public String getGoods_price() {
		return goods_price;
	}
	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}
	public String getGoods_sales() {
		return goods_sales;
	}
	public void setGoods_sales(String goods_sales) {
		this.goods_sales = goods_sales;
	}
	public String getGoods_quota() {
		return goods_quota;
	}
	public void setGoods_quota(String goods_quota) {
		this.goods_quota = goods_quota;
	}
	public String getGoods_sold_time() {
		return goods_sold_time;
	}
	public void setGoods_sold_time(String goods_sold_time) {
		this.goods_sold_time = goods_sold_time;
	}
	public String getGoods_start_sold_time() {
		return goods_start_sold_time;
	}
	public void setGoods_start_sold_time(String goods_start_sold_time) {
		this.goods_start_sold_time = goods_start_sold_time;
	}
	public String getGoods_invoice() {
		return goods_invoice;
	}
	public void setGoods_invoice(String goods_invoice) {
		this.goods_invoice = goods_invoice;
	}
	public String getGoods_warranty() {
		return goods_warranty;
	}
	public void setGoods_warranty(String goods_warranty) {
		this.goods_warranty = goods_warranty;
	}
	public String getGoods_summary() {
		return goods_summary;
	}
	public void setGoods_summary(String goods_summary) {
		this.goods_summary = goods_summary;
	}
	public String getGoods_details() {
		return goods_details;
	}
	public void setGoods_details(String goods_details) {
		this.goods_details = goods_details;
	}
	public String getGoods_time() {
		return goods_time;
	}
	public void setGoods_time(String goods_time) {
		this.goods_time = goods_time;
	}
	public String getGoods_admin() {
		return goods_admin;
	}
	public void setGoods_admin(String goods_admin) {
		this.goods_admin = goods_admin;
	}
	public String getGoods_spec() {
		return goods_spec;
	}
	public void setGoods_spec(String goods_spec) {
		this.goods_spec = goods_spec;
	}
	public String getGoods_sela_type() {
		return goods_sela_type;
	}
	public void setGoods_sela_type(String goods_sela_type) {
		this.goods_sela_type = goods_sela_type;
	}
	public String getGoods_sela_time_start() {
		return goods_sela_time_start;
	}
	public void setGoods_sela_time_start(String goods_sela_time_start) {
		this.goods_sela_time_start = goods_sela_time_start;
	}
	public String getGoods_sela_time_end() {
		return goods_sela_time_end;
	}
	public void setGoods_sela_time_end(String goods_sela_time_end) {
		this.goods_sela_time_end = goods_sela_time_end;
	}
	public String getGoods_dw() {
		return goods_dw;
	}
	public void setGoods_dw(String goods_dw) {
		this.goods_dw = goods_dw;
	}
	public String getCate_id() {
		return cate_id;
	}
	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}
	public String getGoods_face() {
		return goods_face;
	}
	public void setGoods_face(String goods_face) {
		this.goods_face = goods_face;
	}
	public String getGoods_type() {
		return goods_type;
	}
	public void setGoods_type(String goods_type) {
		this.goods_type = goods_type;
	}
	/**
	 * Returns the raw stock text; callers must handle null and non-numeric strings themselves
	 * before any arithmetic.
	 */
	public String getGoods_all_stock() {
		return goods_all_stock;
	}
	public void setGoods_all_stock(String goods_all_stock) {
		this.goods_all_stock = goods_all_stock;
	}
	public String getIs_del() {
		return is_del;
	}
	public void setIs_del(String is_del) {
		this.is_del = is_del;
	}
	public String getRecommend() {
		return recommend;
	}
	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}
	public String getHot() {
		return hot;
	}
	public void setHot(String hot) {
		this.hot = hot;
	}
	public String getSales_volume() {
		return sales_volume;
	}
	public void setSales_volume(String sales_volume) {
		this.sales_volume = sales_volume;
	}
	/**
	 * Reputation getters return the stored strings exactly; sums across good, medium and bad are
	 * not cached anywhere.
	 */
	public String getGood_reputation() {
		return good_reputation;
	}
	public void setGood_reputation(String good_reputation) {
		this.good_reputation = good_reputation;
	}
	public String getMedium_reputation() {
		return medium_reputation;
	}
	public void setMedium_reputation(String medium_reputation) {
		this.medium_reputation = medium_reputation;
	}
	public String getBad_reputation() {
		return bad_reputation;
	}
	public void setBad_reputation(String bad_reputation) {
		this.bad_reputation = bad_reputation;
	}
	/**
	 * Returns commond_num as stored. It is not derived from the reputation counts, so the two may
	 * disagree.
	 */
	public String getCommond_num() {
		return commond_num;
	}
	public void setCommond_num(String commond_num) {
		this.commond_num = commond_num;
	}
	public String getGoods_brand() {
		return goods_brand;
	}
	/**
	 * This is the last setter. A new field added to this class also needs an entry in toString, or
	 * it will be left out as goods_price_true is.
	 */
	public void setGoods_brand(String goods_brand) {
		this.goods_brand = goods_brand;
	}
	
}
