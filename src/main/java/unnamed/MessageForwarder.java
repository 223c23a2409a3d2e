package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Handler callback that hands every message to DataRequestManager.processMessage, whose result
 * says whether it was handled.
 */
class MessageForwarder implements Handler.Callback {

    private final DataRequestManager target;

    public MessageForwarder(DataRequestManager target) {
        this.target = target;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return target.processMessage(msg);
    }
}
