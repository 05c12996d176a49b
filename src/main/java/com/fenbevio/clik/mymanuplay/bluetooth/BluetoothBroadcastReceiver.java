/*
 * Lets a caller wait for the adapter to turn on: register attaches a fresh receiver for adapter
 * state changes, and onReceive ends the wait with one of two callbacks.
 */
package com.fenbevio.clik.mymanuplay.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Waits for the adapter to come on (or fail), tells the callback once and unregisters itself.
 */
public class BluetoothBroadcastReceiver extends BroadcastReceiver {

    private final Callback mCallback;

    private BluetoothBroadcastReceiver(Callback callback) {
        mCallback = callback;
    }

    public static void register(Callback callback, Context context) {
        context.registerReceiver(new BluetoothBroadcastReceiver(callback), new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without a state counts as ERROR; turning on, turning off and off are ignored
        // and the receiver keeps listening.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_ON) {
            // Unregistering first means a later broadcast cannot call back again.
            context.unregisterReceiver(this);
            mCallback.onBluetoothConnected();
        } else if (state == BluetoothAdapter.ERROR) {
            context.unregisterReceiver(this);
            mCallback.onBluetoothError();
        }
    }

    public interface Callback {
        void onBluetoothError();

        void onBluetoothConnected();
    }
}
