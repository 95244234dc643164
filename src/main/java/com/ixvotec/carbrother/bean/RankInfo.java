/*
 * Holds twelve string figures arranged as a grid of three scopes (sameseries, samegrade, all) by
 * four kinds (fee, oil, fuel, other), plus a mouth value, each reached through a getter and setter
 * pair that stores or returns the field unchanged. It implements Serializable with a fixed
 * serialVersionUID, so instances can be written to and read back from object streams. Every value
 * stays as text, so any comparison or arithmetic needs parsing by the caller, and a field that was
 * never set reads as null.
 */
package com.ixvotec.carbrother.bean;

import java.io.Serializable;

public class RankInfo implements Serializable{

	/**
	 * A fixed UID keeps previously serialized instances readable across compatible field changes;
	 * changing it makes old streams fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String mouth;
	private String sameseriesfee;

	public String getMouth() {
		return mouth;
	}

	public void setMouth(String mouth) {
		this.mouth = mouth;
	}

	public String getSameseriesfee() {
		return sameseriesfee;
	}

	public void setSameseriesfee(String sameseriesfee) {
		this.sameseriesfee = sameseriesfee;
	}

	public String getSamegradefee() {
		return samegradefee;
	}

	public void setSamegradefee(String samegradefee) {
		this.samegradefee = samegradefee;
	}

	public String getAllfee() {
		return allfee;
	}

	public void setAllfee(String allfee) {
		this.allfee = allfee;
	}

	public String getSameseriesoil() {
		return sameseriesoil;
	}

	public void setSameseriesoil(String sameseriesoil) {
		this.sameseriesoil = sameseriesoil;
	}

	public String getSamegradeoil() {
		return samegradeoil;
	}

	public void setSamegradeoil(String samegradeoil) {
		this.samegradeoil = samegradeoil;
	}

	public String getAlloil() {
		return alloil;
	}

	public void setAlloil(String alloil) {
		this.alloil = alloil;
	}

	public String getSameseriesfuel() {
		return sameseriesfuel;
	}

	public void setSameseriesfuel(String sameseriesfuel) {
		this.sameseriesfuel = sameseriesfuel;
	}

	public String getSamegradefuel() {
		return samegradefuel;
	}

	public void setSamegradefuel(String samegradefuel) {
		this.samegradefuel = samegradefuel;
	}

	public String getAllfuel() {
		return allfuel;
	}

	public void setAllfuel(String allfuel) {
		this.allfuel = allfuel;
	}

	public String getSameseriesother() {
		return sameseriesother;
	}

	public void setSameseriesother(String sameseriesother) {
		this.sameseriesother = sameseriesother;
	}

	public String getSamegradeother() {
		return samegradeother;
	}

	public void setSamegradeother(String samegradeother) {
		this.samegradeother = samegradeother;
	}

	public String getAllother() {
		return allother;
	}

	public void setAllother(String allother) {
		this.allother = allother;
	}

	/**
	 * These fields are declared after the accessors, which Java allows because field declaration
	 * order does not matter to methods. Each kind groups its samegrade and all values here, while
	 * sameseriesfee sits at the top beside mouth.
	 */
	private String samegradefee;
	private String allfee;

	private String sameseriesoil;
	private String samegradeoil;
	private String alloil;

	private String sameseriesfuel;
	private String samegradefuel;
	private String allfuel;

	private String sameseriesother;
	private String samegradeother;
	private String allother;
	
}
