package com.ixtalix.poverty.bean;

/**
 * Has url_pi and content_pi instead of MTechnologySupply's title, input_time and attach.
 */
public class MTechnologySupplyTest {
    public long id;
    public String url_pi;
    public String publishTime;/*日期*/
    public String tech_owner;/*技术专家*/
    public String tech_name;/*技术名称*/
    public String contact_mobile;/*联系电话*/
    public String suitable; /*适应地区*/
    public String content_pi;

    public String category_name;/*技术目*/
    public String industry_fieldname;/*所属产业*/
    public String tech_intro;/*技术简介*/
    public String work_unit;/*工作单位*/
    public String contact_name;/*联系人*/
    public String typical_case;/*典型案例*/
}
