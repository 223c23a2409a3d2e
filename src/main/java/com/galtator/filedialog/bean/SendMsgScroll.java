/*
 * Immutable message with one flag, set in the constructor and read through isScroll.
 */
package com.galtator.filedialog.bean;

public class SendMsgScroll {

    private boolean isScroll;

    public SendMsgScroll(boolean isScroll){
        this.isScroll=isScroll;
    }

    public boolean isScroll() {
        return isScroll;
    }
}
