/*
 * Response listing violation details. Each entry carries the violation's points, fine, place and
 * date plus query fields, and links to the car through Usercar, which nests brand, series and
 * model as code/name pairs and an insurance company with its contact and phone fields.
 */
package com.ixvotec.carbrother.bean;

import java.util.ArrayList;

public class IlleagleDeatilBean extends BaseRequestBean
{
    public class CarModel
    {
        public String code, name;
    }

    public class InsuranceCompany
    {
        public String icid, name, contactphone, reportphone, buyphone, contactname;
    }

    public class Usercar
    {
        public String carid;
        public String avatar;
        public String carname;
        public String carnumber;
        public String nextmaintenancetime;
        public String nextmaintenancemileage;
        public String nextannualsurveytime;
        public String insurancetime;
        public String totalmileage;
        public String totalfee;
        public String carnumbercolor;
        /**
         * brand, series and model share one CarModel type, so each is just a code and a name.
         */
        public CarModel brand, series, model;
        public String registno;
        public String engineno;
        public String classno;
        public String movecarcode;
        public InsuranceCompany insuranceCompany;
        public String buymoney;
        public String buydate;
    }

    public class IlleagleDetailVehicleBean
    {
        public String id;
        public String info;
        /**
         * fen and money are strings, so numeric totals need parsing.
         */
        public String fen;
        public String money;
        public String occurarea;
        public String occurdate;
        public String violationid;

        public String queryresult;
        public String cityname;
        public String querytime;

        public Usercar car;
    }

    public ArrayList<IlleagleDetailVehicleBean> data;
}
