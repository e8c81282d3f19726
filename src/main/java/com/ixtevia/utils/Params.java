/*
 * Holds constants and mutable static fields shared across the program. The non-final fields are
 * plain statics, so any class can overwrite them and later readers in the same process see the new
 * value.
 */
package com.ixtevia.utils;

/**
 * 定义全局变量
 */
public class Params {
    public static final String kDefineLeaveRoom = "#finished#";

    public static final String SDSZStartCheckNum = "SDSZStartCheckNum";

    public static final String kDefineEndVisitTemp = "#goon#";

    /**
     * This starts at the given default and is not final, so code elsewhere may assign it.
     */
    public static String RoomName = "37010001";

    public static String szUserStr = "";

    public static String DoctorAppKey;

    public static String RSA;

    public static final String kDefineEndHuiZhen = "kDefineEndHuiZhen";

    public static String Appid;

    public static final double HEIBEI_LAT = 38.079417;
    public static final double HEIBEI_LNG = 114.462527;
    public static boolean isUserLogin;

}
