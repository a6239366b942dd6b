/*
 * Update information: version name, an APK URL, a message and an isUpdate flag.
 */
package com.ixtalix.poverty.bean;

public class MUpdates {
    public String version_name;
    public String apk_url;
    public String update_message;

    public boolean isUpdate;
}
