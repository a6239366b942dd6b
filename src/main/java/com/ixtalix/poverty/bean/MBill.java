/*
 * Monthly bill record built from JSON, with month, sum and already_monthsum values and a details
 * list of MDetail entries.
 */
package com.ixtalix.poverty.bean;

import com.pelvafen.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MBill {
    public String month;
    public String sum;
    public String already_monthsum;

    public List<Object> details=new ArrayList<>();

    public MBill() {
    }

    /**
     * Reads the details array first, so JSON without it throws before any field is set. JSONUtils
     * then maps the scalar fields into a temporary MBill, whose values are copied here, and
     * converts the array with MDetail as its target class.
     */
    public MBill(JSONObject object) throws Exception {
        JSONArray array = object.getJSONArray("details");
        MBill bill=(MBill) JSONUtils.toObject(object,MBill.class);
        details = JSONUtils.toJSONArray(array, MDetail.class);
        month=bill.month;
        sum=bill.sum;
        already_monthsum=bill.already_monthsum;
    }
}
