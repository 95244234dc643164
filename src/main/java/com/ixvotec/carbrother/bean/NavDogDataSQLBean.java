package com.ixvotec.carbrother.bean;

/**********************************************
 * @describe:云端数据库的信息
 **********************************************/
public class NavDogDataSQLBean extends BaseRequestBean{

	/**
	 * 电子眼版本信息
	 */
	public class NavDogData {
		/**
		 * version_time is a String; no date format is enforced here.
		 */
		public String version_time;//版本更新时间
		public String android_path;//sqlite路径
	}
	
    public NavDogData data;
}
