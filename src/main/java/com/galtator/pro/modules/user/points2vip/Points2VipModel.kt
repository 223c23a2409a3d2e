/*
 * Implements the contract's Model by passing each call straight to the ApiClient singleton and
 * returning its Observable unchanged, with no caching, threading or mapping here.
 */
package com.galtator.pro.modules.user.points2vip

import com.galtator.pro.bean.UserBean
import com.galtator.pro.network.ApiClient
import io.reactivex.Observable
import unnamed.ExchangeRequest
import unnamed.IntegralInitData

class Points2VipModel:Points2VipContract.Model{
    override fun saveSign(): Observable<String> = ApiClient.getInstance().fetchVersion()

    override fun exchangePoints(request: ExchangeRequest): Observable<UserBean> = ApiClient.getInstance().fetchProfile(request)

    override fun getIntegralInitData(): Observable<IntegralInitData> = ApiClient.getInstance().fetchSettings()
}
