/*
 * Receives numbered action messages for one VM from two sources, the SocketClient and
 * LocalRendererService, and turns each into a call on VmService, the VM controller, the engine,
 * the clipboard or a system property. register subscribes this handler: it starts VmSocketListener
 * for the VmInfo, connects the client with this vmId and registers both action sets. After that,
 * onDataReceived dispatches on the action number alone. The enabled flag is the only state that
 * messages change, and only an action-10 message with inner action 11 changes it.
 */
package com.galtator.pro.vmsupport;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galtator.core.utils.VMTools;
import com.galtator.exsocket.sample.engine.EngineController;
import com.galtator.outsocketlibrary.socket.SocketMessageHandler;
import com.galtator.pro.bean.VmInfo;
import com.galtator.utillibrary.ConfigStore;
import com.galtator.utillibrary.JsonSerializer;
import com.galtator.utillibrary.base.BaseApplication;

import unnamed.VmEngineController;
import com.galtator.outsocketlibrary.socket.client.SocketClient;
import unnamed.VmMessage;

public class VmSocketReceiver implements SocketMessageHandler {
    private VmService service;
    /**
     * Local id of the VM this receiver serves; connect, notifyVm and sendClipboard all use it.
     */
    private int vmId;
    /**
     * Starts true and changes only when an action-10 message carries inner action 11; callers read
     * it through isEnabled.
     */
    private boolean enabled = true;

    public VmSocketReceiver(VmService service, int vmId) {
        this.service = service;
        this.vmId = vmId;
    }

    public void register(VmInfo vmInfo) {
        VmSocketListener.getInstance().startListening(vmInfo);

        SocketClient.get().connect(vmId);
        // Action 10 is subscribed on both the client and the renderer service, so either source
        // reaches the same case below.
        SocketClient.get().registerActions(this,
                1015,
                1023,
                10,
                1029,
                3000);
        LocalRendererService.getInstance().registerSocketCallback(this,
                101,
                105,
                106,
                107,
                108,
                10
        );
    }

    private final String tag = VmSocketReceiver.class.getSimpleName();

    @Override
    public void onDataReceived(int groupOn, int action, String data) {
        Log.d(tag, "onDataReceived() called with: action = [" + action + "], data = [" + data + "]");
        // Dispatch ignores groupOn, so an action number takes the same branch whichever source
        // sent it; unknown actions fall to default and do nothing.
        switch (action) {
            // Actions 101 and 1015 both shut the service down.
            case 101: {
                service.shutdown();
                break;
            }
            case 1015: {
                service.shutdown();
                break;
            }
            case 105: {
                VmEngineController controller = service.getVmController();
                if (controller != null) {
                    // data must be a decimal integer; parseInt throws NumberFormatException
                    // otherwise, and nothing in this method catches it.
                    controller.onCommand(Integer.parseInt(data));
                }
                break;
            }
            case 106: {
                pushClipboard();
                break;
            }
            case 107: {
                EngineController.getInstance().notifyVm(vmId);
                break;
            }
            case 108: {
                VmMessage vmMessage = JsonSerializer.parseObject(data, VmMessage.class);
                // Relays the inner action and message unchanged to the server through
                // SocketClient.
                SocketClient.get().sendMsgToServer(vmMessage.action, vmMessage.msg);
                break;
            }
            case 10: {
                VmMessage vmMessage = JsonSerializer.parseObject(data, VmMessage.class);
                // Inner action 11 must carry a Boolean msg, because the cast below fails for any
                // other type.
                if (vmMessage.action == 11) {
                    enabled = (Boolean) vmMessage.msg;
                }
                // Every action-10 message, including inner action 11, is forwarded to the renderer
                // service under group 1.
                LocalRendererService.getInstance().deliver(1, vmMessage.action, vmMessage.msg);
                break;
            }
            case 1023: {
                VmMessage vmMessage = JsonSerializer.parseObject(data, VmMessage.class);
                // msg must be a boolean here, because the cast unboxes it.
                service.toggleWindowService(vmMessage.action, (boolean) vmMessage.msg);
                break;
            }
            case 3000: {
                // Boolean.parseBoolean gives true only for "true", ignoring case; any other text,
                // including null, passes false.
                VMTools.vmtools_setprop(Boolean.parseBoolean(data));
                break;
            }
            case 1029: {
                // Only the service and the controller are null-checked; data must also parse as a
                // float.
                if (service != null && service.getVmController() != null) {
                    service.getVmController().getRenderer().getDisplayView().setScale(Float.parseFloat(data));
                }
                break;
            }
            default:
                break;

        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Reads the text of the first item on the system clipboard and, if it is non-empty, stores it
     * under a config key and sends it to this VM through EngineController.
     */
    public void pushClipboard() {
        try {
            ClipboardManager clipboard = (ClipboardManager) BaseApplication.getInstance()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // 判断剪切板中是否有数据
            if (clipboard.hasPrimaryClip() &&
                    clipboard.getPrimaryClip() != null && clipboard.getPrimaryClip().getItemCount() > 0) {
                ClipData clipData = clipboard.getPrimaryClip();
                ClipData.Item item = clipData.getItemAt(0);
                String clipText = null; //获取剪切板中的文字内容
                CharSequence str = null;
                // An item with no text leaves clipText null, so nothing is stored or sent.
                if ((str = item.getText()) != null) {
                    clipText = str.toString();
                }
                if (clipText != null && !TextUtils.isEmpty(clipText)) {
                    // The value is stored before sending, so it is saved even if sendClipboard
                    // then throws.
                    ConfigStore.getInstance().putString("CLIPBOARD_CONTENT_IN_ANDROID_Q", clipText);
                    EngineController.getInstance().sendClipboard(vmId, clipText);
                }
            }
        } catch (Exception e) {

        }
    }
}
