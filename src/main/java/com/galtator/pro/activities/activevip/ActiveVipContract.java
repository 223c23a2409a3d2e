/*
 * Ties the activation screen, its presenter and an empty model together; the presenter's two
 * abstract methods are package-private, so only classes in this package can implement or call
 * them.
 */
package com.galtator.pro.activities.activevip;

import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseView;

public interface ActiveVipContract {

    interface ActiveVipModel extends BaseModel {
    }

    interface ActiveVipView extends BaseView {
        void showError(String msg);

        void onActiveSuccess();
    }

    abstract class ActiveVipPresenter extends BasePresenter<ActiveVipView, ActiveVipModel> {
        abstract void loadUserInfo();

        abstract void activate(String code);
    }
}
