/*
 * Drives a points screen by passing view actions to the model or to ApiClient and sending the
 * results back to the view. loadUser, signIn and exchangePoints subscribe to Model observables
 * through BaseObserver, and each passes its own request id. watchAd calls the ad-config API
 * directly through an EmptyObserver. signIn and watchAd show a message dialog before the request
 * and hide it in the callback. The view and model are fixed at construction and held in private
 * fields.
 */
package com.galtator.pro.modules.user.points2vip

import android.widget.Toast
import com.galtator.ggp.R
import com.galtator.mvplibrary.ObserverAdapters
import com.galtator.networklibrary.ApiResult
import com.galtator.pro.bean.AdConfig
import com.galtator.pro.bean.UserBean
import com.galtator.pro.modules.mvp.BaseObserver
import com.galtator.pro.modules.mvp.BasePresenter
import com.galtator.pro.modules.user.points2vip.Points2VipContract.Model
import com.galtator.pro.modules.user.points2vip.Points2VipContract.View
import com.galtator.pro.network.ApiClient
import com.galtator.utillibrary.ListUtils
import unnamed.ExchangeRequest
import unnamed.IntegralInitData

class Points2VipPresenter(mView: View, mModel: Model)
    : BasePresenter<View>() {

    /**
     * getView returns this field, so every callback reaches the view that was passed to the
     * constructor.
     */
    private val points2VipView: View = mView
    private val model: Model = mModel

    companion object {
        /**
         * The ids count up from EXCHANGE_ID: exchange 0, load 1, sign 2, ad 3.
         */
        private val EXCHANGE_ID = 0L
        private val LOAD_ID = 0L + 1
        private val SIGN_ID = LOAD_ID + 1
        private val AD_ID = SIGN_ID + 1

        /**
         * Exposes only the load id, so outside code can match it against the id given to the
         * loadUser observer.
         */
        fun getLoadId(): Long {
            return LOAD_ID
        }
    }

    fun getView(): View {
        return points2VipView
    }

    fun loadUser() {
        model.getIntegralInitData()
                .subscribe(object : BaseObserver<IntegralInitData>(this, LOAD_ID) {
                    override fun onSuccess(userInfo: IntegralInitData?) {
                        // A null IntegralInitData on success throws here rather than being shown.
                        this@Points2VipPresenter.getView().showIntegralData(userInfo!!)
                    }
                })
    }

    fun signIn() {
        // The dialog text is read from resources through the view's context before the sign
        // request starts.
        getView().showMessageDialog(getView().getContext().resources.getString(R.string.points_sign_dialog_content))
        model.saveSign()
                .subscribe(object : BaseObserver<String>(this, SIGN_ID) {
                    override fun onSuccess(t: String?) {
                        getView().hideMessageDialog()
                        getView().onSignSuccess()
                    }
                })
    }

    fun watchAd() {
        getView().showMessageDialog(getView().getContext().resources.getString(R.string.points_watchAD_dialog_content))

        //请求广告信息
        ApiClient.getInstance().execute(object: ObserverAdapters.EmptyObserver<ApiResult<AdConfig.AdListResult>>() {
            override fun onSuccess(bean: ApiResult<AdConfig.AdListResult>?) {
                getView().hideMessageDialog()
                // A null result is dropped silently.
                if (bean == null) return
                val adConfigBean = bean.data
                // Both conditions must hold: the start-page-ad flag and a non-empty ads list. Then
                // the ads filtered by the "huoqujifen" place code are passed to sortByReorder.
                if (adConfigBean.isStartPageAd and ListUtils.isNotEmpty(adConfigBean.ads)) {
                    AdConfig.sortByReorder(AdConfig.filterByPlaceCode(adConfigBean.ads, "huoqujifen"))
                }
            }

            // On error the dialog is hidden and a short toast is shown, so the user is not left
            // behind the dialog.
            override fun onError(bean: ApiResult<AdConfig.AdListResult>?) {
                getView().hideMessageDialog()
                Toast.makeText(getView().getContext(), "出现错误了", Toast.LENGTH_SHORT).show()
            }
        }, ApiClient.apiService.adConfig)
    }

    fun exchangePoints(reqExchangePoints: ExchangeRequest) {
        model.exchangePoints(reqExchangePoints)
                .subscribe(object : BaseObserver<UserBean>(this@Points2VipPresenter, EXCHANGE_ID) {

                    override fun onSuccess(bean: UserBean?) {
                        // The base handling runs first, then the view gets the user, then the
                        // dialog is hidden. The cast to non-null UserBean throws if bean is null.
                        super.onSuccess(bean)
                        this@Points2VipPresenter
                                .getView()
                                .onExchangeSuccess(bean as UserBean)
                        this@Points2VipPresenter.getView().hideMessageDialog()
                    }

                })
    }
}
