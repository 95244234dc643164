/*
 * Response whose data is a plain list of strings next to code and msg.
 */
package com.ixvotec.carbrother.bean;

import java.util.ArrayList;

public class BrotherCodeBean extends BaseRequestBean
{

    public ArrayList<String> data;

}
