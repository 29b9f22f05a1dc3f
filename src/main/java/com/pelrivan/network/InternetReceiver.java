/*
 * On each connectivity broadcast, looks up the active network and tells the one registered
 * listener whether it is connected. With no listener set, broadcasts are ignored.
 */
package com.pelrivan.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered for CONNECTIVITY_ACTION; tells its OnNetworkChangeListener whether the active
 * network is connected.
 */
public class InternetReceiver extends BroadcastReceiver {

    private OnNetworkChangeListener onNetworkChangeListener;

    public void setOnNetworkChangeListener(OnNetworkChangeListener onNetworkChangeListener) {
        this.onNetworkChangeListener = onNetworkChangeListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This returns early without a listener, or for any action other than CONNECTIVITY_ACTION,
        // so no lookup is done that nobody would hear.
        if (onNetworkChangeListener == null
                || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network counts as offline, and so does a network that
        // exists but is not connected.
        NetworkInfo activeNetwork = connectivityManager == null ? null
                : connectivityManager.getActiveNetworkInfo();
        onNetworkChangeListener
                .onNetworkChange(activeNetwork != null && activeNetwork.isConnected());
    }
}
