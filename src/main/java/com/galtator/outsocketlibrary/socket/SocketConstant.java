package com.galtator.outsocketlibrary.socket;

/**
 * Action codes of the app's VM socket, as the log lines show them.
 */
public class SocketConstant {
    public static String actionToString(int action) {
        return "action_" + action;
    }
}
