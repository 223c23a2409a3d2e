package com.galtator.exsocket.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.galtator.exsocket.ResourceIds;
import com.galtator.exsocket.ResultParcel;
import com.galtator.exsocket.engine.EngineClient;
import com.galtator.exsocket.engine.ExEngineService;
import com.galtator.exsocket.rom.RomServiceConnector;
import com.galtator.exsocket.sample.engine.EngineController;
import com.galtator.exsocket.sample.rom.SampleRomService;
import com.galtator.exsocket.utils.LogUtils;

import java.util.List;

public class ExMain extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.engine_rom_ex);
        EngineController.getInstance().setContext(this);
        findViewById(ResourceIds.Id.engin_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EngineController.getInstance().bindEngineService(ExEngineService.class);
            }
        });
        findViewById(ResourceIds.Id.engin_unsol_none).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EngineController.getInstance().sendSignalCodeMinus26(1);
            }
        });
        findViewById(ResourceIds.Id.engin_unsol_ack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EngineController.getInstance().sendCommandCodeMinus25(1);
            }
        });
        findViewById(ResourceIds.Id.engin_read_pkg_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EngineController.getInstance().readPackageList(1);
            }
        });

        EngineClient.EngineMessageListener listener = new EngineClient.EngineMessageListener() {
            @Override
            public void onMessage(int sessionKey, int message, int action, List data) {
                LogUtils.logDebug("exvmoseng","OnEngineMessageListener captures the result----exmain-------."+Thread.currentThread().getName());
            }

            @Override
            public void onResult(ResultParcel result) {

            }
        };
        findViewById(ResourceIds.Id.engin_register_listener).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EngineController.getInstance().addOnEngineMessageListener(1,listener);
            }
        });
        findViewById(ResourceIds.Id.engin_unregister_listener).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EngineController.getInstance().removeOnEngineMessageListener(1,listener);
            }
        });
        findViewById(ResourceIds.Id.engin_xpand_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EngineController.getInstance().sendCommandCode1(1);
            }
        });
        findViewById(ResourceIds.Id.engin_install).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EngineController.getInstance().sendCustomData(1,"/data/local/tmp/yyb.apk");
            }
        });
        findViewById(ResourceIds.Id.engin_query_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EngineController.getInstance().sendPosition(1,100);
            }
        });
        findViewById(ResourceIds.Id.engin_query_media).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EngineController.getInstance().sendPosition(1,200);
            }
        });
        findViewById(ResourceIds.Id.engin_query_apk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EngineController.getInstance().sendPosition(1,300);
            }
        });
        findViewById(ResourceIds.Id.engin_query_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EngineController.getInstance().sendUri(1,"chane");
            }
        });
        findViewById(ResourceIds.Id.engin_set_prop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EngineController.getInstance().injectKeyCode(1,1,"pertistent.system.ex=true",0);
            }
        });
        findViewById(ResourceIds.Id.engin_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EngineController.getInstance().sendSignalArgsCode10(1,"file_path");
            }
        });
        findViewById(ResourceIds.Id.engin_uninstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EngineController.getInstance().sendPath(1,"com.galtator.teset");
            }
        });
        RomServiceConnector.getInstance().setContext(this);
        findViewById(ResourceIds.Id.rom_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RomServiceConnector.getInstance().connect(SampleRomService.class);
            }
        });
        findViewById(ResourceIds.Id.rom_ack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RomServiceConnector.getInstance().ping();
            }
        });
        findViewById(ResourceIds.Id.rom_install_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RomServiceConnector.getInstance().sendText("start");
            }
        });
        findViewById(ResourceIds.Id.rom_heart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RomServiceConnector.getInstance().shutdown();
            }
        });
        findViewById(ResourceIds.Id.rom_transfer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RomServiceConnector.getInstance().requestFileSync();
            }
        });
        findViewById(ResourceIds.Id.rom_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RomServiceConnector.getInstance().requestFileStop();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the rom service binding made by the rom_start button.
        RomServiceConnector.getInstance().disconnect();
        super.onDestroy();
    }
}
