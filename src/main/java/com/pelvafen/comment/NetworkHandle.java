/*
 * Reads the active network from the system ConnectivityManager. isNetworkConnected uses the
 * application context, while getNetWorkStates takes a context and maps the network to -1, 0 or 1.
 */
package com.pelvafen.comment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelvafen.App;

/**
 * 网络状态
 */
public class NetworkHandle {

    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo(App.getContext());
        return info != null && info.isConnected();
    }

    /**
     * @return 0 移动网络, 1 其他网络(如wifi), -1 无网络
     */
    public static int getNetWorkStates(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is not connected counts as no network.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 0 : 1;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }
}
