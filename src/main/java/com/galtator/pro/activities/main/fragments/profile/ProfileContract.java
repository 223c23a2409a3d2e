/*
 * Ties the profile screen together: the presenter fetches VIP info, and the view either shows the
 * matching VIP cards or hides both cards when the fetch fails.
 */
package com.galtator.pro.activities.main.fragments.profile;

import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseView;

import unnamed.VipInfo;

public interface ProfileContract {

    abstract class ProfilePresenter extends BasePresenter<ProfileView, ProfileModel> {
        abstract void fetchVipInfo();

    }

    interface ProfileModel extends BaseModel {

    }

    interface ProfileView extends BaseView {
        void showVipInfo(VipInfo vipInfo);

        void hideVipLayouts();

    }
}
