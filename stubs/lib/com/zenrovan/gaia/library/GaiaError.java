package com.zenrovan.gaia.library;

/** Stand-in for the GAIA headset library's error report: its kind, the command concerned and why. */
public class GaiaError {
    public enum TypeException { SENDING_FAILED, CONNECTION_FAILED }

    private final TypeException mType;
    private final int mCommand;
    private final String mException;

    GaiaError(TypeException type, int command, String exception) {
        mType = type;
        mCommand = command;
        mException = exception;
    }

    public TypeException getType() {
        return mType;
    }

    public int getCommand() {
        return mCommand;
    }

    public String getStringException() {
        return mException;
    }
}
