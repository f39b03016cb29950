package com.cyvaria.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyvaria.tools.Initializer;

public class NetworkStateHelper {

    /**
     * False when the tools have not been initialised or there is no connected active network.
     */
    public static boolean isNetworkAvailable() {
        final Context context = Initializer.getsAppContext();
        if (context == null) {
            return false;
        }
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
