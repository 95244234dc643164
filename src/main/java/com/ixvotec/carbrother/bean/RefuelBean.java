/*
 * Carries one refuel record in data, with the vehicle nested under Refuel.car. Mileage, oilprice
 * and fee arrive as strings, while the ids and flags are ints that read 0 when absent.
 */
package com.ixvotec.carbrother.bean;

public class RefuelBean extends BaseRequestBean {

    public Refuel data;

    public class Refuel {

        public int logid;

        public int uid;

        public String citycode;

        public String cityname;

        public String mileage;

        public String oilprice;

        public String fee;

        public int oiltype;

        public int isrefuelfull;

        public String rdate;

        public int islighton;

        public String submittime;

        public Car car;
    }

    public class Car {
        public String carnumber;

        public int carnumbercolor;

        public String carname;
    }
}
