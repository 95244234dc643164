/*
 * Response whose data is a list of cities, reusing CityCodeBean.CityBean.
 */
package com.ixvotec.carbrother.bean;

import java.util.ArrayList;

/**
 * @describe:城市列表bean
 */
public class CommonCityCodeBean extends BaseRequestBean
{
	public ArrayList<CityCodeBean.CityBean> data;
}
