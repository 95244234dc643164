/*
 * Single-record response that reuses CarSecurityHistoryListBean.CarHistoryBean as its data.
 */
package com.ixvotec.carbrother.bean;

import java.io.Serializable;

public class CarSecurityHistoryBean extends BaseRequestBean implements Serializable
{

    public CarSecurityHistoryListBean.CarHistoryBean data;
}
