/*
 * Presenter for the password requests. Each public method asks the model for an Observable,
 * subscribes to it at once with a WrapObserver tied to this presenter, and on success hands the
 * UserBean to the view. The view is kept in this class's own field, which the constructor sets.
 */
package com.galtator.pro.modules.user.changepwd;

import com.galtator.pro.bean.UserBean;
import com.galtator.pro.modules.mvp.BaseMvpPresenter;
import com.galtator.pro.modules.mvp.WrapObserver;
import com.galtator.pro.modules.req.ReqAddNewPassword;
import com.galtator.pro.modules.req.ReqUpdateRetPassword;

public class ChangPwdP extends BaseMvpPresenter<ChangPwdMP.View> {
    /**
     * The success callbacks call this directly, so it must be non-null before either request is
     * started.
     */
    private ChangPwdMP.View mView;
    private ChangPwdMP.Model mModel;
    public ChangPwdP(ChangPwdMP.Model model, ChangPwdMP.View view) {
        mView = view;
        this.mModel = model;
    }
    public void updateRetPassword(ReqUpdateRetPassword reqUpdateRetPassword) {
        mModel.updateRetPassword(reqUpdateRetPassword)
                .subscribe(new WrapObserver<UserBean>(this, 0L) {
                    @Override
                    public void onSuccess(UserBean data) {
                        mView.updateRetPasswordSuccess(data);
                    }
                });
    }
    public void addNewPassword(ReqAddNewPassword reqAddNewPassword) {
        mModel.addNewPassword(reqAddNewPassword)
                .subscribe(new WrapObserver<UserBean>(this, 0L) {
                    @Override
                    public void onSuccess(UserBean data) {
                        mView.addNewPasswordSuccess(data);
                    }
                });
    }
}
