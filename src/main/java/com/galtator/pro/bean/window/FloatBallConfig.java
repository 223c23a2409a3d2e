/*
 * Carries two public mutable boolean flags, set together by the constructor and writable
 * afterward.
 */
package com.galtator.pro.bean.window;

public class FloatBallConfig {
    public boolean canShow;
    public boolean isAppBackground;

    public FloatBallConfig(boolean canShow, boolean isAppBackground) {
        this.canShow = canShow;
        this.isAppBackground = isAppBackground;
    }
}
