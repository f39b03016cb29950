package com.cyvaria.network;

/**
 * Posted on the EventBus when connectivity changes.
 */
public class NetworkStateReceiverEvent {

    public final boolean isNetworkAvailable;

    public NetworkStateReceiverEvent(boolean isNetworkAvailable) {
        this.isNetworkAvailable = isNetworkAvailable;
    }
}
