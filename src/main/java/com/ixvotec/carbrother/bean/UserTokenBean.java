/*
 * Response carrying a single string in data, alongside the fields inherited from BaseRequestBean.
 */
package com.ixvotec.carbrother.bean;

public class UserTokenBean extends BaseRequestBean {

    public String data;
}
