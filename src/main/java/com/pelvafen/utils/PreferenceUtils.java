/*
 * Wraps SharedPreferences with typed getters and setters. One shared instance serves every file
 * name: getInstance repoints the static mShared at the named file in private mode. So each later
 * call reads and writes the file last requested, and any getter or setter used before the first
 * getInstance meets a null mShared.
 */
package com.pelvafen.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvafen.App;

public class PreferenceUtils {

    private static PreferenceUtils preference = new PreferenceUtils();

    private static SharedPreferences mShared;
    
    private PreferenceUtils(){}
    
    /**
     * 
     * 获取SharedPreferenceUtil实例
     * 
     */
    public static PreferenceUtils getInstance(String preferenceName) {
            mShared = App.getContext().getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return preference;
    }

    public String getPrefString(String key, String defValue) {
        return mShared.getString(key, defValue);
    }

    public void setPrefString(String key, String value) {
            // commit writes synchronously and returns a success flag, which every setter here
            // drops.
            mShared.edit().putString(key, value).commit();
    }

    public boolean getPrefBoolean(String key, boolean defaultValue) {
        return mShared.getBoolean(key, defaultValue);
    }
    
    public boolean hasKey(String key){
        return mShared.contains(key);
    }

    public void setPrefBoolean(String key, boolean value) {
           mShared.edit().putBoolean(key, value).commit();
    }

    public void setPrefInt(String key, int value) {
            mShared.edit().putInt(key, value).commit();
    }
    public int getPrefInt(String key, int defValue){
        return mShared.getInt(key, defValue);
    }

    public void setPrefFloat(String key, float value) {
            mShared.edit().putFloat(key, value).commit();
    }
    public float getPrefFloat(String key, float defValue){
        return mShared.getFloat(key, defValue);
    }
    
    public void setSettingLong(String key, long value){
        mShared.edit().putLong(key, value).commit();
    }
    public long getPrefLong(String key, long defValue){
        return mShared.getLong(key, defValue);
    }

    /**
     * 清空所有配置
     */
    public void clearPreference() {
        // Clears only the file that mShared currently points at.
        final SharedPreferences.Editor editor = mShared.edit();
        editor.clear();
        editor.commit();
    }

}
