/*
 * Wraps a Baidu LocationClient to get a single position fix. startLocation sets the options,
 * registers MyReceiveListenner and starts the client; the first fix delivered is saved in
 * Consts.latitude and Consts.longitude, the client is stopped, and BackListener receives the
 * coordinates and address. The android LocationListener methods are left empty.
 */
package com.ixtalix.poverty.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pelvafen.comment.NetworkHandle;
import com.ixtalix.poverty.Consts;

public class LocationUtli implements LocationListener {
    //百度地图
    private LocationClient mLocationClient = null;
    //自己定义的事件
    private MyReceiveListenner mListenner = new MyReceiveListenner();
    //选项
    private LocationClientOption option = null;
    //默认毫秒
    private int myLocationTime = 1000;

    class MyReceiveListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location leaves Consts unchanged and sends no callback, but the client is
            // still stopped below.
            if (location != null) {
                Consts.latitude = location.getLatitude();
                Consts.longitude = location.getLongitude();
            }

            // Stopping after the first delivered fix makes this a one-shot lookup; another
            // startLocation call is needed for a new position.
            stop();

            if (listener != null && location != null) {
                // A latitude of Double.MIN_VALUE is treated as no fix and reported as -1, -1 with
                // a failure message; a fix without a district keeps its coordinates but also gets
                // the failure message and null city and county.
                if (Consts.latitude == Double.MIN_VALUE) {
                    listener.getLocation(-1, -1, "定位失败", null, null);
                } else if (location.getDistrict() == null) {
                    listener.getLocation(location.getLatitude(), location.getLongitude(), "定位失败", null, null);
                } else {
                    // The address is district, street and street number joined with no separator;
                    // city and county come from the same fix.
                    listener.getLocation(location.getLatitude(), location.getLongitude(), location.getDistrict() + location.getStreet() + location.getStreetNumber(), location.getCity(), location.getDistrict());
                }
            }
        }

        public void onReceivePoi(BDLocation location) {

        }

    }

    private BackListener listener;

    public void setListener(BackListener backListener) {
        listener = backListener;
    }

    public interface BackListener {
        void getLocation(double lat, double lot, String address, String city, String county);
    }

    /**
     * 构造方法
     */
    public LocationUtli(Context context) {
        // Going offline only triggers a warning; the client is still created and can be started.
        if (!NetworkHandle.isNetworkConnected()) {
            Toast.makeText(context, "请打开网络连接，以便手机获取位置信息！", Toast.LENGTH_LONG).show();
        }
        mLocationClient = new LocationClient(context);
    }

    public void stop() {
        mLocationClient.unRegisterLocationListener(mListenner);
        mLocationClient.stop();
    }

    public void startLocation() {
        try {
            option = new LocationClientOption();
            // bd09ll selects Baidu-system latitude and longitude; setIsNeedAddress is what fills
            // the district, street and city read in the callback.
            option.setCoorType("bd09ll");
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

            option.setScanSpan(myLocationTime);
            option.setOpenGps(true);
            option.setIsNeedAddress(true);
            option.setLocationNotify(true);

            mLocationClient.registerLocationListener(mListenner);
            mLocationClient.setLocOption(option);
            mLocationClient.start();
            // Asks for a fix once the client reports it has started.
            if (mLocationClient != null && mLocationClient.isStarted())
                mLocationClient.requestLocation();

        } catch (Exception e) {
            // Errors while configuring or starting are only printed, so BackListener gets no
            // callback.
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
