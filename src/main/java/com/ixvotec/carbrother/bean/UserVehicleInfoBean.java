/*
 * Holds one vehicle's full detail in data as UserVehicleInfo, which pairs a Usercar with an
 * InsuranceCompany and a CarModel. Usercar nests its own brand, series and model as CarModel, plus
 * a second InsuranceCompany. Every nested class is a non-static inner class with a fixed
 * serialVersionUID, so serializing any of them also writes the enclosing UserVehicleInfoBean,
 * which is Serializable too. All car figures, including carid, buymoney and totalmileage, are
 * strings.
 */
package com.ixvotec.carbrother.bean;

import java.io.Serializable;

public class UserVehicleInfoBean extends BaseRequestBean implements
		Serializable {

	private static final long serialVersionUID = 8445631803756574777L;
	public UserVehicleInfo data;

	public class UserVehicleInfo implements Serializable {

		private static final long serialVersionUID = -8910051822766367464L;

		public Usercar car;

		public InsuranceCompany insuranceCompany;

		public CarModel carModel;

	}

	/**
	 * Usercar reuses CarModel for brand, series and model, so the three differ only by which field
	 * holds them, each having code, name and avatar.
	 */
	public class Usercar implements Serializable {

		private static final long serialVersionUID = -1384075910190711728L;

		public String nextmaintenancetime;

		public String insurancetime;

		public String nextannualsurveytime;

		public String carnumbercolor;

		public String buymoney;

		public String carnumber;

		public String buydate;

		public String nextmaintenancemileage;

		public String carid;
		
		public String carname;

		public String totalmileage;

		public String totalfee;
		
		public String engineno;
		public String classno;
		public String registno;
		public String movecarcode;

		public CarModel brand;
		
		public CarModel series;
		
		public CarModel model;
		
		public String avatar;
		
		
		/**
		 * This insuranceCompany is a separate field from UserVehicleInfo.insuranceCompany, and
		 * nothing here keeps the two in step.
		 */
		public InsuranceCompany insuranceCompany;
		
		
	}

	public class InsuranceCompany implements Serializable {

		private static final long serialVersionUID = 2639010453108944496L;

		public String reportphone;

		public String icid;

		public String buyphone;

		public String contactphone;

		public String contactname;

		public String name;
	}

	public class CarModel implements Serializable {

		private static final long serialVersionUID = 1777461230513608826L;

		public String code;
		
		public String name;
		
		public String avatar;
	}
}
