/*
 * The hint shown over the system's overlay-permission page while the user grants the floating
 * window: with inSettings the page is already open and the hint says which switch to turn on,
 * otherwise it says to open the page. A tap anywhere closes it.
 */
package com.galtator.pro.activities.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galtator.pro.databinding.FloatpermissionTipsBinding;

public class ShowFloatTipsActivity extends Activity {

    private static final String EXTRA_IN_SETTINGS = "in_settings";

    public static void show(Activity activity, boolean inSettings) {
        start(activity, inSettings);
    }

    public static void start(Context context, boolean inSettings) {
        Intent intent = new Intent(context, ShowFloatTipsActivity.class)
                .putExtra(EXTRA_IN_SETTINGS, inSettings);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FloatpermissionTipsBinding binding = FloatpermissionTipsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        boolean inSettings = getIntent().getBooleanExtra(EXTRA_IN_SETTINGS, false);
        binding.tvDialog.setVisibility(inSettings ? View.VISIBLE : View.GONE);
        binding.tvGotosettings.setVisibility(inSettings ? View.GONE : View.VISIBLE);
        binding.getRoot().setOnClickListener(v -> finish());
    }
}
