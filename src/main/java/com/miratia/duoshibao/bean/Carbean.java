/*
 * Holds one record identifier and a boolean flag for Java serialization; the flag starts false,
 * and the accessors store any value, including a null id, without checks.
 */
package com.miratia.duoshibao.bean;

import java.io.Serializable;

public class Carbean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String rec_id;
	
	private boolean ischend=false;

	public String getRec_id() {
		return rec_id;
	}



	public boolean isIschend() {
		return ischend;
	}

	public void setIschend(boolean ischend) {
		this.ischend = ischend;
	}



	public void setRec_id(String rec_id) {
		this.rec_id = rec_id;
	}

	@Override
	public String toString() {
		return "Carbean [rec_id=" + rec_id + ", ischend=" + ischend + "]";
	}
	
	

}
