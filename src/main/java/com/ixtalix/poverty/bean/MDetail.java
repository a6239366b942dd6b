/*
 * One income entry in an MBill details list, with its place names and an integer ticket_status.
 */
package com.ixtalix.poverty.bean;

public class MDetail {
    public String status;
    public String income_time;
    public String income;
    public String village_name;
    public String town_name;
    public String city_name;
    public String county_name;
    public int ticket_status;
}
