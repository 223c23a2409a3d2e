package com.galtator.pro.modules.market;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.galtator.ggp.R;
import com.galtator.pro.databinding.ActivityAppMarketBinding;
import com.galtator.pro.modules.market.index.MarketHomeFragment;

/**
 * The app market's screen (layout activity_app_market): the market home page in its frame. The
 * main screen's market tab opens it when the channel config has isAppMarket set.
 */
public class AppMarketActivity extends AppCompatActivity {
    ActivityAppMarketBinding binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAppMarketBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_app_market, new MarketHomeFragment())
                    .commit();
        }
    }
}
