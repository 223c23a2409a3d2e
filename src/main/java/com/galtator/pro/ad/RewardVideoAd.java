/*
 * Contract for loading a reward video into a container, with progress and results sent to a
 * RewardVideoListener.
 */
package com.galtator.pro.ad;

import android.view.ViewGroup;

public interface RewardVideoAd {
    void loadRewardVideoAd(String mcodeId, ViewGroup container, RewardVideoListener listener);
}
