package com.galtator.mvplibrary;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's base Activity below BaseAct; page statistics (Umeng) are an analytics service that is not
 * rebuilt, so it adds nothing to AppCompatActivity.
 */
public class BaseActForUmeng extends AppCompatActivity {
}
