/*
 * Notification message record that can be filled from a JSON object: the key message goes to
 * content, and time, title and extend go to fields of the same name.
 */
package com.ixtalix.poverty.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class MMessage {
    public String content;
    public String time;
    public String title;
    /**
     * 0表示未读
     * 1表示已经读
     */
    public int isRead;
    public String messageId;
    public String extend;

    /**
     * Each key is read only when it is present and non-null, so a missing key leaves its field
     * null. isRead and messageId are never set here and keep their defaults, 0 and null.
     */
    public MMessage(JSONObject object) throws JSONException {
        super();
        if (!object.isNull("message")) {
            this.content = object.getString("message");
        }
        if (!object.isNull("time")) {
            this.time = object.getString("time");
        }
        if (!object.isNull("title")) {
            this.title = object.getString("title");
        }
        if (!object.isNull("extend")) {
            this.extend = object.getString("extend");
        }

    }

    public MMessage() {
    }
}
