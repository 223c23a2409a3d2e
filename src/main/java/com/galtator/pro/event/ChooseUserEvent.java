/*
 * Carries the chosen UserPwdBean to whoever receives this event.
 */
package com.galtator.pro.event;

import com.galtator.pro.bean.UserPwdBean;

public class ChooseUserEvent {
    private UserPwdBean bean;

    public UserPwdBean getBean() {
        return bean;
    }

    public ChooseUserEvent(UserPwdBean bean) {
        this.bean = bean;
    }
}
