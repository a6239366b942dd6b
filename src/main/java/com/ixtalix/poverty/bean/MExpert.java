package com.ixtalix.poverty.bean;

/**
 * 专家
 */
public class MExpert {
    public long id;
    public String realName;// 真实姓名，
    public String name;// 昵称
    public String level;// 技术职称
    public String technicalArea;// 技术领域
    public String mobile;// 电话
    public String unit;// 单位
    public String performance;// 专家简介
    /**
     * Stored as an int flag, not a boolean.
     */
    public int is_login;

    public String jobTitle;
    public String industryCategory;
    public String pic;
}
