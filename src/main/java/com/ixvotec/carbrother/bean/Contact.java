/*
 * Getter and setter holder for a contact's name and number; not Serializable, unlike Brand.
 */
package com.ixvotec.carbrother.bean;

/**
 * One phone contact: display name and number.
 */
public class Contact {

	private String name;

	private String telphone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}
}
