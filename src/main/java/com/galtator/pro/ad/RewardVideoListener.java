/*
 * Callbacks for a reward video: load success for each provider, load error, bar click, close,
 * completion and reward verification.
 */
package com.galtator.pro.ad;

public interface RewardVideoListener {

     void onAdVideoBarClick();

     void onAdClose();

     void onVideoComplete();

     void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

     void onAdLoadErr();

     void onTTAdLoaded();

     void onGtdAdLoaded();

}
