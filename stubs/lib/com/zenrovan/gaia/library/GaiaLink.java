package com.zenrovan.gaia.library;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the GAIA headset library's link, acting as the headset itself: connecting to a
 * device reports MESSAGE_CONNECTED to the receive handler, disconnecting MESSAGE_DISCONNECTED,
 * failures MESSAGE_ERROR (obj GaiaError) and packets from the headset MESSAGE_PACKET (obj
 * GaiaPacket). Sent commands and registered notifications are kept for runs and tests to read.
 */
public class GaiaLink {
    public enum Transport { BT_GAIA }

    public static final int MESSAGE_CONNECTED = 1, MESSAGE_DISCONNECTED = 2, MESSAGE_PACKET = 3, MESSAGE_ERROR = 4;

    private static final GaiaLink sInstance = new GaiaLink();
    private Handler mReceiveHandler;
    private BluetoothDevice mDevice;
    /** Each sent command as "[vendor, command, payload...]". */
    public final List<String> sentCommands = new ArrayList<>();
    public final Set<Gaia.EventId> notifications = EnumSet.noneOf(Gaia.EventId.class);

    public static GaiaLink getInstance() {
        return sInstance;
    }

    public void setReceiveHandler(Handler handler) {
        mReceiveHandler = handler;
    }

    public boolean isConnected() {
        return mDevice != null;
    }

    public void connect(BluetoothDevice device, Transport transport) {
        if (device == null) {
            report(MESSAGE_ERROR, new GaiaError(GaiaError.TypeException.CONNECTION_FAILED, 0, "No device"));
            return;
        }
        mDevice = device;
        report(MESSAGE_CONNECTED, device);
    }

    public void disconnect() {
        if (mDevice == null) return;
        mDevice = null;
        notifications.clear();
        report(MESSAGE_DISCONNECTED, null);
    }

    public void registerNotification(Gaia.EventId event) {
        notifications.add(event);
    }

    public void cancelNotification(Gaia.EventId event) {
        notifications.remove(event);
    }

    public void sendCommand(int vendor, int command) {
        sendCommand(vendor, command, new int[0]);
    }

    public void sendCommand(int vendor, int command, int[] payload) {
        if (mDevice == null) {
            report(MESSAGE_ERROR, new GaiaError(GaiaError.TypeException.SENDING_FAILED, command, "Not connected"));
            return;
        }
        int[] all = Arrays.copyOf(new int[]{vendor, command}, 2 + payload.length);
        System.arraycopy(payload, 0, all, 2, payload.length);
        sentCommands.add(Arrays.toString(all));
    }

    /** A packet from the headset, e.g. a button press: (16387, USER_ACTION, {0x09, 0x40, 0x70}). */
    public void receive(GaiaPacket packet) {
        report(MESSAGE_PACKET, packet);
    }

    private void report(int what, Object obj) {
        if (mReceiveHandler != null) mReceiveHandler.obtainMessage(what, obj).sendToTarget();
    }
}
