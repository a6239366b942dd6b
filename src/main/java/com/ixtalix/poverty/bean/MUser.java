/*
 * Profile record with ids, names, unit and duty, region ids and names, bank and contact details,
 * and the integer fields userType, role_type and is_perfect. All fields are public and set
 * directly by other code.
 */
package com.ixtalix.poverty.bean;

public class MUser {
    /**
     * userId and user_id are separate String fields, and nothing here keeps them in step.
     */
    public String userId;// id
    public String userName;
    public String name;
    public String mobile;
    public String unit_name;//单位名称
    public String duty;//职位
    public String platform;
    public int is_perfect;
    /**
     * TriageAdapter branches on Consts.userType (21, 10 or other), not on this field.
     */
    public int userType;
    public String user_id;//个人信息
    public String work_unit;//单位名字
    public String work_level;//技术级别
    public String sex;//性别
    public String town_id;
    public String town_name;
    public String city_id;
    public String city_name;
    public String county_id;
    public String county_name;
    public String village_id;
    public  String village_name;
    public String deposit_bank;//开户银行
    public String credit_card;//信用卡号
    public String legal_person;//姓名
    public String address;//注册地址
    public String picture;//照片
    public String wxmobile;//微信平台的手机号码
    public int role_type;//用户角色
}
