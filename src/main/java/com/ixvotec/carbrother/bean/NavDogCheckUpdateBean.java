package com.ixvotec.carbrother.bean;

/**********************************************
 * @describe:电子眼检测更新的
 **********************************************/
public class NavDogCheckUpdateBean extends BaseRequestBean{

	/**
	 * 云端电子眼信息
	 */
	public class NavDogDataBean {
		public String delete;//删除的电子眼信息
		/**
		 * count is a String like add and delete, so parse it before using it as a number.
		 */
		public String count;
		public String add;//新增的电子眼信息
	}
	
    public NavDogDataBean data;

}
