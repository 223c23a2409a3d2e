/*
 * Declares the two sides of the Points2Vip screen. The Model returns RxJava Observables for
 * signing in, exchanging points and loading the initial points data. The View gets those results
 * back and can show or hide a blocking message dialog.
 */
package com.galtator.pro.modules.user.points2vip

import com.galtator.pro.bean.UserBean
import com.galtator.pro.modules.mvp.BaseView
import io.reactivex.Observable
import unnamed.ExchangeRequest
import unnamed.IntegralInitData

/**
 * 积分达人（挑战赛）
 * */
interface Points2VipContract {
    interface View : BaseView {
        /**
         * 显示积分达人用户积分
         * */
        fun showIntegralData(bean: IntegralInitData)
        /**
         * 签到成功
         * */
        fun onSignSuccess()
        /**
         * 兑换成功
         * */
        fun onExchangeSuccess(userBean: UserBean)
        /**
         * 显示对话框
         * */
        fun showMessageDialog(tip:String)
        /**
         * 隐藏对话框
         */
        fun hideMessageDialog()
    }
    /**
     * Each method returns a cold Observable, so nothing is sent until a subscriber subscribes.
     */
    interface Model{
        //签到积分
        fun saveSign(): Observable<String>
        //兑换积分
        fun exchangePoints(request: ExchangeRequest): Observable<UserBean>
        //初始化积分达人（挑战赛）数据
        fun getIntegralInitData(): Observable<IntegralInitData>
    }
}
