package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption (not the SDK itself). The stand-in
 * device reports the same fix in every mode and coordinate type; only the scan span and the
 * address switch change what it does.
 */
public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    int scanSpan;
    boolean isNeedAddress;

    public void setCoorType(String coorType) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    /** 1000 ms or more repeats the fix at that interval; less gives one fix per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setLocationNotify(boolean notify) {
    }
}
