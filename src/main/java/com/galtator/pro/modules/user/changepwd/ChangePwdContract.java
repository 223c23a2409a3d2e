/*
 * Declares what ChangePwdPresenter joins: PwdRemote returns Observables of the updated user for
 * changing or first setting a password, and PwdView receives that user on success.
 */
package com.galtator.pro.modules.user.changepwd;

import com.galtator.pro.bean.UserBean;
import com.galtator.pro.modules.mvp.BaseView;

import io.reactivex.Observable;

import unnamed.AccountUpdateRequest;
import unnamed.NewPasswordRequest;

public class ChangePwdContract {

    interface PwdRemote {

        Observable<UserBean> changePassword(AccountUpdateRequest changePwdBody);

        Observable<UserBean> setPassword(NewPasswordRequest changePwdBody);

    }

    interface PwdView extends BaseView {

        void onPasswordChanged(UserBean user);
    }

}
