/*
 * Pairs an int action code with an untyped payload, so one object can carry any command with its
 * data.
 */
package com.galtator.pro.bean.communicate;

public class ForwardCmd {
    public int action;
    public Object msg;

    public ForwardCmd(int action, Object msg) {
        this.action = action;
        this.msg = msg;
    }
}
