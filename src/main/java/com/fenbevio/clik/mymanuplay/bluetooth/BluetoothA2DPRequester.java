/*
 * Connects a caller to the A2DP profile asynchronously: request starts the bind with this object
 * as the listener, and the callback receives the proxy when the system reports it connected;
 * disconnects are ignored.
 */
package com.fenbevio.clik.mymanuplay.bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

/**
 * Asks the adapter for the A2DP profile proxy and hands it to the callback once it is bound.
 */
public class BluetoothA2DPRequester implements BluetoothProfile.ServiceListener {

    private final Callback mCallback;

    public BluetoothA2DPRequester(Callback callback) {
        mCallback = callback;
    }

    public void request(Context context, BluetoothAdapter adapter) {
        adapter.getProfileProxy(context, this, BluetoothProfile.A2DP);
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        // The cast holds because request asks only for the A2DP profile.
        mCallback.onA2DPProxyReceived((BluetoothA2dp) proxy);
    }

    @Override
    public void onServiceDisconnected(int profile) {
    }

    public interface Callback {
        void onA2DPProxyReceived(BluetoothA2dp proxy);
    }
}
