package com.zenrovan.gaia.library;

/** Stand-in for the GAIA headset library's protocol constants (event ids). */
public class Gaia {
    public enum EventId { USER_ACTION }
}
