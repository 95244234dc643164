/*
 * Plain series item with code, name, thumbnail URL and a sortLetters grouping title; it is not a
 * response wrapper.
 */
package com.ixvotec.carbrother.bean;

public class CarBrandsSeriesBean
{

    public String code;

    public String name;

    public String thumUrl;

    public String sortLetters; // 显示数据规则的title

}
