package com.galtator.pro.aidlcommunicate;

/**
 * Names of the window actions for the logs. The actions have no names in the code, so an action
 * is named by its number.
 */
public class AidlConstant {

    public static String getActionName(int action) {
        return String.valueOf(action);
    }
}
