package com.pelrivan.network;

/**
 * Told by InternetReceiver whether the device is online after a connectivity change.
 */
public interface OnNetworkChangeListener {

    void onNetworkChange(Boolean isOnline);
}
