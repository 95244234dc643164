/*
 * Response whose data payload is one plain string, carried alongside the fields inherited from
 * BaseRequestBean.
 */
package com.ixvotec.carbrother.bean;

public class ResultBean extends BaseRequestBean {

    public String data;
}
