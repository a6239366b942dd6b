/*
 * Loan product record with bank, requirements, credit officer contact and region fields. All of
 * them are Strings, including the ids, status and create_time, so callers must parse any value
 * they need as a number or date.
 */
package com.ixtalix.poverty.bean;

public class MLoanInfo {
    public String id;
    public String name;
    public String bankname;
    public String introduction;
    public String demand;
    public String type;
    public String city_id;
    public String credit_officer;
    public String credit_phone;
    public String county_name;
    public String status;
    public String create_time;
    public String flow_path;
    public String city_name;
    public String credit_unit;
    public String county_id;
    public String job_level;
}
