/*
 * Carries one WeatherData record in data for a citycode and sdate. wid is the only int, and
 * temperature, suitwashcar, daypic and nightpic are kept as strings.
 */
package com.ixvotec.carbrother.bean;

public class WeatherInfoBean extends BaseRequestBean {

    public WeatherData data;

    public class WeatherData {

        public int wid;

        public String citycode;

        public String sdate;

        public String weather;

        public String temperature;

        public String suitwashcar;

        public String daypic;

        public String nightpic;
    }
}
