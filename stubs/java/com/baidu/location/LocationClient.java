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
 * location.streetNumber (default empty). One fix per start or request reaches the listeners later
 * on the main thread.
 */
public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            String district = System.getProperty("location.district", "屏山县");
            BDLocation location = new BDLocation(
                    Double.parseDouble(System.getProperty("location.latitude", "28.64")),
                    Double.parseDouble(System.getProperty("location.longitude", "104.16")),
                    System.getProperty("location.city", "宜宾市"),
                    district.isEmpty() ? null : district,
                    System.getProperty("location.street", ""),
                    System.getProperty("location.streetNumber", ""));
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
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

    /** Asks for the fix now; 0 means the request was taken. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.removeCallbacks(fix);
        handler.post(fix);
        return 0;
    }
}
