package unnamed;

import android.view.View;

import com.galtator.pro.bean.settings.ResolvingModle;

import java.util.List;

/**
 * What the VM settings dialogs ask of the VM bound to them; VmSettingsPresenter answers it.
 */
public interface VmSettingsContract {

    boolean isVmRunning();

    boolean canDrawOverlays();

    String getWifiIpAddress();

    void reportEvent(String message);

    String getVersionName();

    boolean onInfoClick(View view);

    String getResolution();

    boolean setNetworkAdb(boolean isFromTouch, boolean value);

    boolean setVirtualKeys(boolean isFromTouch, boolean value);

    int setBackButtonMode(int mode);

    List<ResolvingModle> getResolutionList();

    void saveResolutionList(List<ResolvingModle> items);

    void saveResolution(ResolvingModle item);

    void startVm();
}
