package com.galtator.exsocket;

/**
 * Switch for the exsocket debug log; ExEngineService turns it on when the day's marker file exists.
 */
public class Flags {
    public static boolean enabled = false;
}
