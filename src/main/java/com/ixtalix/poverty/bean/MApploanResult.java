/*
 * Record of assessment texts and a score, all Strings, linked to an applicant by idCard and
 * identified by a String id.
 */
package com.ixtalix.poverty.bean;

public class MApploanResult {
    public String idCard;
    public String process;
    public String summerize;
    public String score;
    public String analyzess;
    public String characterss;
    public String relations;
    public String stickiness;
    public String appointment;
    public String history;

    public String id;
}
