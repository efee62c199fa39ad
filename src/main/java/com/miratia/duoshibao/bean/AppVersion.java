/*
 * Carries one application version record in four private String fields behind plain getter and
 * setter pairs. It is Serializable, and toString prints all four fields.
 */
package com.miratia.duoshibao.bean;

import java.io.Serializable;

public class AppVersion implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String ls_app_id;
	private String app_version;
	private String app_file;
	private String app_abst;
	
	@Override
	public String toString() {
		return "AppVersion [ls_app_id=" + ls_app_id + ", app_version="
				+ app_version + ", app_file=" + app_file + ", app_abst="
				+ app_abst + "]";
	}
	/**
	 * Each accessor only reads or writes its field, with no checks, so null and empty values pass
	 * through unchanged.
	 */
	public String getLs_app_id() {
		return ls_app_id;
	}
	public void setLs_app_id(String ls_app_id) {
		this.ls_app_id = ls_app_id;
	}
	public String getApp_version() {
		return app_version;
	}
	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}
	public String getApp_file() {
		return app_file;
	}
	public void setApp_file(String app_file) {
		this.app_file = app_file;
	}
	public String getApp_abst() {
		return app_abst;
	}
	public void setApp_abst(String app_abst) {
		this.app_abst = app_abst;
	}
	
}
