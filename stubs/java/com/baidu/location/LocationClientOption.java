package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption (not the SDK itself). The stand-in
 * device gives one fix with its address per start or request, in every mode and coordinate type,
 * so the options change nothing.
 */
public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    public void setCoorType(String coorType) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setLocationNotify(boolean notify) {
    }
}
