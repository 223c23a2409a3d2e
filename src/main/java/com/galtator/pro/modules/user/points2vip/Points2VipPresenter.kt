package com.galtator.pro.modules.user.points2vip

import android.widget.Toast
import com.galtator.ggp.R
import com.galtator.mvplibrary.ObserverAdapters
import com.galtator.networklibrary.ApiResult
import com.galtator.pro.bean.AdConfig
import com.galtator.pro.bean.UserBean
import com.galtator.pro.modules.mvp.BaseObserver
import com.galtator.pro.modules.mvp.BasePresenter
import com.galtator.pro.modules.user.points2vip.Points2VipContract.Points2VipModel
import com.galtator.pro.modules.user.points2vip.Points2VipContract.Points2VipView
import com.galtator.pro.network.ApiClient
import com.galtator.utillibrary.ListUtils
import unnamed.ReqExchangePoints
import unnamed.UserInfo

/**
 * Presenter for exchanging points for VIP: each request subscribes through BaseObserver with its
 * own request id so results can be told apart.
 */
class Points2VipPresenter(mView: Points2VipView, mModel: Points2VipModel)
    : BasePresenter<Points2VipView>() {

    private val view: Points2VipView = mView
    private val model: Points2VipModel = mModel

    /**
     * Request ids run 0, 1, 2, 3 in declaration order; inserting a new one shifts every id after
     * it.
     */
    companion object {
        private val EXCHANGE_ID = 0L
        private val LOAD_ID = 0L + 1
        private val SIGN_ID = LOAD_ID + 1
        private val AD_ID = SIGN_ID + 1

        fun getLoadId(): Long {
            return LOAD_ID
        }
    }

    fun getView(): Points2VipView {
        return view
    }

    fun loadUser() {
        model.fetchUser()
                .subscribe(object : BaseObserver<UserInfo>(this, LOAD_ID) {
                    override fun onSuccess(userInfo: UserInfo?) {
                        // A null UserInfo on success throws here rather than being shown.
                        this@Points2VipPresenter.getView().showUserInfo(userInfo!!)
                    }
                })
    }

    fun signIn() {
        view.showDialog(context.resources.getString(R.string.points_sign_dialog_content))
        model.sign()
                .subscribe(object : BaseObserver<String>(this, SIGN_ID) {
                    override fun onSuccess(t: String?) {
                        // The dialog is dismissed only on success; this override adds nothing for
                        // failures.
                        getView().dismissDialog()
                        getView().refreshUser()
                    }
                })
    }

    fun watchAD() {
        view.showDialog(context.resources.getString(R.string.points_watchAD_dialog_content))

        //请求广告信息
        ApiClient.getInstance().execute(object: ObserverAdapters.EmptyObserver<ApiResult<AdConfig.AdListResult>>() {
            override fun onSuccess(bean: ApiResult<AdConfig.AdListResult>?) {
                // A null result is dropped silently, so the dialog opened by watchAD stays up.
                if (bean == null) return
                val adConfigBean = bean.data
                // The ad list is filtered and sorted only when isStartPageAd is set and the list
                // is non-empty, and the sorted result is not used further here.
                if (adConfigBean.isStartPageAd and ListUtils.isNotEmpty(adConfigBean.ads)) {
                    AdConfig.sortByReorder(AdConfig.filterByPlaceCode(adConfigBean.ads, "huoqujifen"))
                }
            }

            override fun onError(bean: ApiResult<AdConfig.AdListResult>?) {
                Toast.makeText(getView().getContext(), "出现错误了", Toast.LENGTH_SHORT).show()
            }
        }, ApiClient.apiService.adConfig)
    }

    fun exchangePoints(reqExchangePoints: ReqExchangePoints) {
        model.exchange(reqExchangePoints)
                .subscribe(object : BaseObserver<UserBean>(this@Points2VipPresenter, EXCHANGE_ID) {

                    override fun onSuccess(bean: UserBean?) {
                        super.onSuccess(bean)
                        // The cast throws if bean is null, before refreshUser is reached.
                        this@Points2VipPresenter
                                .getView()
                                .showUser(bean as UserBean)
                        this@Points2VipPresenter.getView().refreshUser()
                    }

                })
    }
}
