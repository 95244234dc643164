/*
 * Holds a list of vehicles in data, one VehicleBean per car, each with its brand, series, model
 * and insurance company as nested objects. All vehicle figures are strings, including carid,
 * buymoney and totalmileage, unlike the long and int fields of UserCars. The nested Brand, Series,
 * Model and InsuranceCompany are inner classes of this bean, so inside it those simple names refer
 * to them rather than to other package types of the same name. Serializing one of them also writes
 * the enclosing bean.
 */
package com.ixvotec.carbrother.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UserVehicleListBean extends BaseRequestBean implements
		Serializable {

	private static final long serialVersionUID = -2344616185699558364L;
	public ArrayList<VehicleBean> data;
	
	
	public class VehicleBean implements Serializable{
		private static final long serialVersionUID = 3252805753420032273L;
		public String carid; 
	    public Brand brand; 
	    public Series series; 
	    public Model model; 
	    public String carname; 
	    public String carnumbercolor; 
	    public String carnumber; 
	    public String buydate; 
	    /**
	     * buydatedesc sits beside buydate but is stored on its own; nothing here derives one from
	     * the other.
	     */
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
	}
	
	/**
	 * Brand, Series and Model have identical fields but remain separate types, so a value of one
	 * cannot be assigned to a field of another.
	 */
	public class Brand implements Serializable{
		private static final long serialVersionUID = 1L;
		public String code;
        public String name;
        public String avatar;
	}
	public class Series  implements Serializable{
		private static final long serialVersionUID = 1L;
		public String code;
        public String name;
        public String avatar;
	}
	public class Model implements Serializable{
		private static final long serialVersionUID = 1L;
		public String code;
        public String name;
        public String avatar;
	}
	public class InsuranceCompany implements Serializable{
		private static final long serialVersionUID = 1L;
		public String reportphone;
        public String icid;// 投保公司ID
        public String buyphone;
        public String contactphone;
        public String contactname;
        public String name;
	}
}
