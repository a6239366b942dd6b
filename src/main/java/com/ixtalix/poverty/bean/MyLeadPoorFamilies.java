/*
 * Serializable family-member record that toJsonObject turns into a JSONObject for sending
 * elsewhere.
 */
package com.ixtalix.poverty.bean;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLeadPoorFamilies implements Serializable {
    /**
     * Defaults to -1 rather than 0, and toJsonObject writes whatever value it holds.
     */
    public long id=-1;
    public String name;
    public String nation;
    public String age;
    public String relation;
    public String healthy;
    public String idcard;
    public String job;
    public String phone;

    public long poorId;
    public String sex;
    public String isHealth;
    public String workUnit;
    public double income;
    public String qualifications;
    public int status;
    public int inputUser;
    public Date inputTime;


    /**
     * Puts each field under its own name. Android's org.json drops a key whose value is null, so
     * null String fields and a null inputTime are left out of the result. inputTime is put as a
     * Date object, not as a formatted string. A JSONException, for example from a NaN income, is
     * printed, and the object filled up to that point is still returned.
     */
    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("name", name);
            object.put("nation", nation);
            object.put("age", age);
            object.put("relation", relation);
            object.put("healthy", healthy);
            object.put("idcard", idcard);
            object.put("job", job);
            object.put("phone", phone);
            object.put("id", id);
            object.put("poorId", poorId);
            object.put("sex", sex);
            object.put("isHealth", isHealth);
            object.put("workUnit", workUnit);
            object.put("income", income);
            object.put("qualifications", qualifications);
            object.put("status", status);
            object.put("inputUser", inputUser);
            object.put("inputTime", inputTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
