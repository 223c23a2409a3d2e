/*
 * Connects ChangePwdAct to the remote. Each public method asks PwdRemote for an Observable and
 * subscribes with a BaseObserver tied to this presenter. On success it passes the returned
 * UserBean to the view's onPasswordChanged. Only onSuccess is overridden, so failures are left to
 * BaseObserver.
 */
package com.galtator.pro.modules.user.changepwd;

import com.galtator.pro.bean.UserBean;
import com.galtator.pro.modules.mvp.BaseObserver;
import com.galtator.pro.modules.mvp.BasePresenter;

import io.reactivex.Observable;

import unnamed.AccountUpdateRequest;
import unnamed.NewPasswordRequest;

public class ChangePwdPresenter extends BasePresenter<ChangePwdContract.PwdView> {

    private ChangePwdContract.PwdRemote pwdRemote;
    private ChangePwdContract.PwdView pwdView;

    public ChangePwdPresenter(
            ChangePwdContract.PwdRemote pwdRemote,
            ChangePwdContract.PwdView pwdView
    ) {
        this.pwdView = pwdView;
        this.pwdRemote = pwdRemote;
    }

    public void changePassword(AccountUpdateRequest body) {
        Observable<UserBean> shared = pwdRemote.changePassword(body);
        shared
                .subscribe(new BaseObserver(this, 0L) {

                    @Override
                    public void onSuccess(Object response) {
                        notifyPasswordChanged((UserBean) response);
                    }

                    public void notifyPasswordChanged(UserBean u) {
                        pwdView.onPasswordChanged(u);
                    }
                });

    }

    public void setPassword(NewPasswordRequest body) {
        Observable<UserBean> shared = pwdRemote.setPassword(body);
        shared
                .subscribe(new BaseObserver(this, 0L) {

                    @Override
                    public void onSuccess(Object response) {
                        notifyPasswordChanged((UserBean) response);
                    }

                    public void notifyPasswordChanged(UserBean u) {
                        pwdView.onPasswordChanged(u);
                    }
                });

    }

}
