/*
 * Base for ad classes. A static block registers one shared result listener the first time the
 * class is initialised. When any activity returns request code 107 with RESULT_OK for a user who
 * is not a member, the listener asks AccountHelper for a charge channel, then opens
 * ActiveVipActivity if the channel opens or VipDetailActivity otherwise. Each instance also has a
 * main-looper Handler that calls back into itself and a log tag.
 */
package com.galtator.pro.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.galtator.mvplibrary.ActivityResultListener;
import com.galtator.mvplibrary.ActivityResultManager;
import com.galtator.pro.MyApp;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.account.ChargeCallback;
import com.galtator.pro.activities.activevip.ActiveVipActivity;
import com.galtator.pro.activities.vip.VipDetailActivity;

public abstract class BaseAdImpl extends AdBase implements Handler.Callback {
    /**
     * Messages are delivered on the application's main thread to this object's handleMessage,
     * which concrete subclasses have to provide because this abstract class does not.
     */
    private Handler handler = new Handler(MyApp.getInstance().getMainLooper(), this);

    private @interface MsgWhats {
        int AD_LOAD_TOO_LONG = 1;
    }

    static {
        // Static initialisers run once per class load, so the listener is added only once, however
        // many ads are created.
        ActivityResultManager.getInstance().addActivityResultListener(ChargeResultListener.getInstance());
    }

    private static class ChargeResultListener implements ActivityResultListener {
        private static ChargeResultListener instance;

        /**
         * Created on the first call and reused after that.
         */
        public static ChargeResultListener getInstance() {
            if (instance == null)
                instance = new ChargeResultListener();
            return instance;
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
            if (requestCode == 107 && resultCode == Activity.RESULT_OK){
                if(!AccountHelper.get().getUserConf().isMember()){
                    AccountHelper.get().getChargeChannel(activity, new ChargeCallback() {
                        @Override
                        public void onChannelOpen() {
                            ActiveVipActivity.launch(activity);
                        }

                        @Override
                        public void onChannelClosed() {
                            VipDetailActivity.start(activity,9);
                        }
                    });

                }
            }
        }
    }

    /**
     * getClass() gives the runtime subclass, so each subclass gets its own tag.
     */
    protected final String tag = "DEBUG_CXD_AD_" + this.getClass().getSimpleName();

}
