/*
 * Serializable pair of a rec_id string and an ischend flag that starts false, so instances can
 * travel in Intent extras; toString prints both fields.
 */
package com.miratia.duoshibao.adapter;

import java.io.Serializable;

public class Carbean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String rec_id;
	private boolean ischend = false;

	public String getRec_id() {
		return rec_id;
	}

	public void setRec_id(String rec_id) {

		this.rec_id = rec_id;
	}

	public boolean isIschend() {
		return ischend;
	}

	public void setIschend(boolean ischend) {
		this.ischend = ischend;
	}

	@Override
	public String toString() {
		return "Carbean [rec_id=" + rec_id + ", ischend=" + ischend + "]";
	}

}
