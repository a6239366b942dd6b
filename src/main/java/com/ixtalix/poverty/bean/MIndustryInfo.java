package com.ixtalix.poverty.bean;

public class MIndustryInfo {
    public String industry_name;// 产业
    /**
     * publishTime has no stated format; it is kept as delivered.
     */
    public long id;//消息id
    public String enterprise_name;//相关企业名字
    public String trends;//产业动态
    public String typical_case;//典型案例
    public String city;//城市
    public String county;//县城
    public String publishTime;
    public String support_name;//技术服务
}
