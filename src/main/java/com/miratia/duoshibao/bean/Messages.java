/*
 * One message: id, title, content, time added, type and sender name. It is Serializable with a
 * fixed serialVersionUID so it can be passed between screens; only message_type has a setter, and
 * the others are set as public fields.
 */
package com.miratia.duoshibao.bean;

import java.io.Serializable;

public class Messages implements Serializable {
	private static final long serialVersionUID = 1L;
	public String message_id;
	public String message_title;
	public String message_content;
	public String add_time;
	public String message_type;
	public String from_user_name;

	public String getMessage_id() {
		return message_id;
	}

	public String getMessage_title() {
		return message_title;
	}

	public String getMessage_content() {
		return message_content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getMessage_type() {
		return message_type;
	}

	public void setMessage_type(String message_type) {
		this.message_type = message_type;
	}

	public String getFrom_user_name() {
		return from_user_name;
	}
}
