/*
 * Reports whether a device is connected on the headset profile, checking that the default adapter
 * is enabled before asking for the connection state.
 */
package com.fenbevio.clik.mymanuplay.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

public class Utils {

    public static boolean isBluetoothHeadsetConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter.isEnabled() && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
    }
}
