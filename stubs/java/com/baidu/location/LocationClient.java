package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient (not the SDK itself). It acts as a location
 * device whose fix is a setting, read from Java system properties at each fix:
 * location.latitude, location.longitude (default 28.64, 104.16), location.city (default 宜宾市),
 * location.district (default 屏山县; empty means no address found), location.street and
 * location.streetNumber (default empty). Fixes reach the listeners later on the main thread.
 */
public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            String district = System.getProperty("location.district", "屏山县");
            BDLocation location = new BDLocation(
                    Double.parseDouble(System.getProperty("location.latitude", "28.64")),
                    Double.parseDouble(System.getProperty("location.longitude", "104.16")),
                    option.isNeedAddress ? System.getProperty("location.city", "宜宾市") : null,
                    option.isNeedAddress && !district.isEmpty() ? district : null,
                    option.isNeedAddress ? System.getProperty("location.street", "") : null,
                    option.isNeedAddress ? System.getProperty("location.streetNumber", "") : null);
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        handler.post(fix);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for a fix now instead of at the next scan; 0 means the request was taken. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.removeCallbacks(fix);
        handler.post(fix);
        return 0;
    }
}
