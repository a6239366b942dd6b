/*
 * Serializable record of a loan application for one household, with identity, family, location,
 * loan terms, helper and recorder details as public fields. It has no behaviour of its own; other
 * code reads and writes the fields directly.
 */
package com.ixtalix.poverty.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class MApploan implements Serializable {
    public String idCard;
    public String phoneNum;
    public String year;
    public String planTime;
    public String realTime;
    public String householderName;
    public String gender;
    public String education;
    public String job;
    public String marital;
    public String birthday;
    public double income;
    public String living;
    public String address;
    /**
     * Location ids mix types: cityId, townId and villageId are longs while countyId is a String.
     */
    public long cityId;
    public String city;
    public String countyId;
    public String county;
    public long townId;
    public String town;
    public long villageId;
    public String villageName;
    public int status;
    public long perNum;
    public int checkStatus;
    public String helpIndustry;
    public String industrialScale;
    public String level;
    public String helperUnit;
    public String birthPlace;
    public String loanSource;
    public String loanUse;
    public String loanScale;
    public String loanMonth;
    public String loanNow;
    public String loanPawn;
    /**
     * A numeric id, while MApploanResult keeps its id as a String.
     */
    public long id;
    public String filePathes;
    public String emergencyName;
    public String emergencyPhone;
    public String emergencyRelation;
    public String techProject;
    public String outPoverty;
    public String saleIncome;
    public String landSize;
    /**
     * One of the few numeric figures, with income; most other amounts and sizes, such as
     * loanScale, landSize and saleIncome, are Strings.
     */
    public float industryInsurance;
    public String breedYear;
    public String landYear;
    public String equipBreed;

    public String helper;
    public String helperNumber;
    public Date inputTime;
    public String inputUser;
    /**
     * Family members are held as raw JSON here, and myLeadPoorFamilies is an untyped list; nothing
     * in this class converts between them.
     */
    public JSONArray familes;
    public String channelNum;
    public String cityRecorder;
    public String countyRecorder;
    public List<Object> myLeadPoorFamilies;

    public String channel;
}
