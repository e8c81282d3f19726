/*
 * Holds the string keys under which values are saved and read back. Lookups match the key text
 * exactly, so changing a constant's string makes any value already saved under the old string
 * unreachable.
 */
package com.ixtevia.utils;

/**
 * 文件名：KEY
 * 功能：sharedpreference缓存key值定义
 */
public class KEY {
	public static final String IP = "ip";
	public static final String ISFIRST = "isfirst";
	public static final String ISLOGIN = "islogin";
    public static final String isShapeLocker = "isShapeLocker";
    public static final String ShapeLocker = "ShapeLocker";
    public static final String CurrentIndex = "CurrentIndex";
    public static final String COOKIE = "";
    /**
     * ACCOUNT and PASSWORD only name keys; this class stores no values itself.
     */
    public static final String ACCOUNT = "account";
	public static final String PASSWORD = "password";
	public static final String VersionName = "VersionName";//版本名称
	public static final String isJpushOn = "isJpushOn";//是否接受推送
	public static final String AllPoints = "AllPoints";

	public static final String Cardcode = "Cardcode";
	public static final String LanYaCreateTime = "LanYaCreateTime";
	public static final String Telephone = "Telephone";
	public static final String AccountID = "AccountID";
	public static final String pPatientID = "pPatientID";

}
