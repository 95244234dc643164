package com.ixvotec.carbrother.bean;

import java.io.Serializable;

/**********************************************
 * @describe:我的车辆信息
 **********************************************/
public class MyVehicleInfoBean implements Serializable{

	/**
	 * Standalone Serializable bean without code or msg; changing this value makes stored instances
	 * unreadable.
	 */
	private static final long serialVersionUID = -7062732113185073853L;
	public int check_last_time;
	public String vehicle_num;//车牌号
	public int illeagle_fore;//违章情况；有违章，显示红色图标，文字内容为扣分和罚款金额，上下显示，比如：扣（-）分（-）罚款
	public int protcet_last_time;
	public int illeagle_menoy;//0表示无违章。
	public int insure_last_time;
	public int protcet_last_length;
	public String thumb;
	
}
