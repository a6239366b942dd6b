/*
 * Holds app-wide constants and mutable static state in one place: message strings, server
 * addresses, the base URL, the current location, the signed-in user's fields, the role and
 * account-type codes and the page size. The non-final fields are shared by every caller and
 * changed by direct assignment, so any class may read or overwrite them.
 */
package com.ixtalix.poverty;

public class Consts {
    public static final String ERROR = "服务器错误";
    public static final String CONVERT_ERROR = "解析异常";

    public static final String ip = "api.service.example:8181";
    public static final String pushIp = "push.service.example:12222";
    /**
     * Ends with a slash, so paths joined to it must not start with one.
     */
    public static final String HTTP = "http://api.service.example:8181/";

    /**
     * Longitude and latitude both start at -1 and keep that value until some code assigns them.
     */
    public static double longitude = -1;
    public static double latitude = -1;

    public static int isComplete;

    /**
     * roleType is compared with the ROLE_TYPE_ codes below and starts at -1, which matches none of
     * them.
     */
    public static String userId="1256";
    //角色
    public static int roleType=-1;
    public static final int ROLE_TYPE_HELPER=2;
    public static final int ROLE_TYPE_PLAT_FORM=3;
    public static final int ROLE_TYPE_NORMAL=4;
    public static final int ROLE_TYPE_UNIT=5;

    public static String userName;
    public static String picture;
    //账号权限
    public static int userType=-1;
    public static final int USER_TYPE_PROVINCE=21;
    public static final int USER_TYPE_CITY=10;
    public static final int USER_TYPE_COUNTY=12;
    public static String countyId;

    //每页条数
    public static final int limit=15;

    public static boolean isNeedReloadExpert = false;
}
