package com.zenrovan.gaia.library;

/** Stand-in for the GAIA headset library's packet: a command id, its event and payload bytes. */
public class GaiaPacket {
    private final int mCommand;
    private final Gaia.EventId mEvent;
    private final byte[] mPayload;

    public GaiaPacket(int command, Gaia.EventId event, byte[] payload) {
        mCommand = command;
        mEvent = event;
        mPayload = payload;
    }

    public int getCommand() {
        return mCommand;
    }

    public Gaia.EventId getEvent() {
        return mEvent;
    }

    public byte[] getPayload() {
        return mPayload;
    }
}
