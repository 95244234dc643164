/*
 * Wraps a single vehicle in data, with the same fields as UserVehicleListBean.VehicleBean and
 * every figure as a string. Here Brand, Series, Model and InsuranceCompany are nested one level
 * deeper, inside VehicleOnlyBean. Creating one directly therefore needs a VehicleOnlyBean
 * instance, which in turn needs a VehicleInfoOnlyBean. Each level is Serializable with its own
 * UID, and serializing a nested object carries its enclosing objects with it.
 */
package com.ixvotec.carbrother.bean;

import java.io.Serializable;

public class VehicleInfoOnlyBean extends BaseRequestBean implements
		Serializable {

	/**
	 * A UID only has to match across versions of this same class; the equal number on
	 * UserVehicleListBean.VehicleBean does not link the two.
	 */
	private static final long serialVersionUID = 3252805753420032273L;
	public VehicleOnlyBean data;
	
	
	public class VehicleOnlyBean implements Serializable{
		private static final long serialVersionUID = 995684069097450332L;
		public String carid; 
	    public Brand brand; 
	    public Series series; 
	    public Model model; 
	    public String carname; 
	    public String carnumbercolor; 
	    public String carnumber; 
	    public String buydate; 
	    public String buydatedesc; 
	    public String buymoney; 
	    public String avatar; 
	    public String totalmileage; 
	    public String totalfee; 
	    public String nextmaintenancetime; 
	    public String insurancetime; 
	    public String nextannualsurveytime; 
	    public InsuranceCompany insuranceCompany;
	    public String nextmaintenancemileage;
	    public String engineno;
	    public String classno;
	    public String registno;
	    public String movecarcode;
	    

		/**
		 * These are distinct types from the like-named classes in UserVehicleListBean, so values
		 * cannot move between the two beans without copying field by field.
		 */
		public class Brand implements Serializable {
			private static final long serialVersionUID = 1L;
			public String code;
			public String name;
			public String avatar;
		}

		public class Series implements Serializable {
			private static final long serialVersionUID = 1L;
			public String code;
			public String name;
			public String avatar;
		}

		public class Model implements Serializable {
			private static final long serialVersionUID = 1L;
			public String code;
			public String name;
			public String avatar;
		}
		
		public class InsuranceCompany implements Serializable {
			private static final long serialVersionUID = 1L;
			public String reportphone;
			public String icid;// 投保公司ID
			public String buyphone;
			public String contactphone;
			public String contactname;
			public String name;
		}
	}
}
