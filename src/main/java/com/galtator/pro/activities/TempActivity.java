/*
 * Finishes itself right after the base onCreate runs, without setting any layout.
 */
package com.galtator.pro.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.galtator.mvplibrary.BaseActForUmeng;

public class TempActivity extends BaseActForUmeng {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
