package com.ixtalix.poverty.bean;

/**
 * Dates such as input_time and publishTime are plain Strings.
 */
public class MTechnologySupply {
    public long id;
    public String title;/*标题*/
    public String input_time;/*日期*/
    public String tech_owner;/*技术专家*/
    public String tech_name;/*技术名称*/
    public String contact_mobile;/*联系电话*/
    public String suitable; /*适应地区*/
    public String attach;/*附件*/

    public String category_name;/*技术目*/
    public String industry_fieldname;/*所属产业*/
    public String tech_intro;/*技术简介*/
    public String work_unit;/*工作单位*/
    public String contact_name;/*联系人*/
    public String typical_case;/*典型案例*/
    public String publishTime;
}
