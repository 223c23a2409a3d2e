package com.galtator.exsocket.sample.rom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class DelegateActivity extends Activity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String claz=getIntent().getComponent().getClassName();
        if(DelegateActivity.class.getName().equals(claz)){
            sendRomAction("com.galtator.exsocket.rom.TOOL_WIDGET_CLICK");
        }else if("com.galtator.romex.Tutorial".equals(claz)){
            sendRomAction("com.galtator.exsocket.rom.TUTORIAL_CLICK");
        }else if("com.galtator.romex.FileTrans".equals(claz)){
            sendRomAction("com.galtator.exsocket.rom.FILE_TRANS_CLICK");
        }else if("com.galtator.romex.VMSetting".equals(claz)){
            sendRomAction("com.galtator.exsocket.rom.VMSETTING_CLICK");
        }
        finish();
    }

    private void sendRomAction(String action){
        Intent intent=new Intent();
        intent.setAction(action);
        intent.setPackage(getPackageName());
        startService(intent);
    }
}
