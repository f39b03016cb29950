/*
 * Reports whether the device's active network is connected, using the application context that
 * Initializer holds.
 */
package com.cyvaria.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyvaria.tools.Initializer;

public class NetworkStateHelper {

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkAvailable() {
        // Some tool's init call must come first; until then the stored context is null and this
        // line throws.
        final ConnectivityManager connectivityManager = (ConnectivityManager)
                Initializer.getsAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
