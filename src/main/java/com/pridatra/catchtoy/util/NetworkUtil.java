/*
 * Reads the active network from the system ConnectivityManager on each call, with no caching.
 */
package com.pridatra.catchtoy.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pridatra.catchtoy.AppContext;

/**
 * The device's network state.
 */
public class NetworkUtil {
    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        // With no active network the info is null, which counts as offline.
        return info != null && info.isConnected();
    }

    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        // Gives "none" without a network, and otherwise the platform's type name such as "WIFI".
        return info == null ? "none" : info.getTypeName();
    }
}
