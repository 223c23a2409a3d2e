package unnamed;

import android.view.View;

import com.galtator.pro.bean.settings.ResolvingModle;

import java.util.List;

/**
 * What the VM settings dialogs ask of the VM bound to them; VmSettingsPresenter answers it.
 */
public interface VmSettingsContract {

    boolean isMode3();

    boolean isRendererEnabled();

    String getStorageInfo();

    void sendMessage(String message);

    String getNetworkAddress();

    boolean onInfoClick(View view);

    String getResolution();

    boolean setFlagThree(boolean isFromTouch, boolean value);

    boolean setFlagFive(boolean isFromTouch, boolean value);

    int setModeOne(int mode);

    List<ResolvingModle> getResolutionList();

    void saveResolutionList(List<ResolvingModle> items);

    void saveResolution(ResolvingModle item);

    void startVm();
}
