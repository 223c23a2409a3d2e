/*
 * Records which VM each running VM service serves, from the start of its components until its
 * shutdown, so that a VM is known as running in this process only between the two.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class RunningVmServices {

    private static final Map<Context, Integer> RUNNING = new HashMap<>();

    public void register(Context service, int vmId) {
        synchronized (RUNNING) {
            RUNNING.put(service, vmId);
        }
    }

    public void unregister(Context service) {
        synchronized (RUNNING) {
            RUNNING.remove(service);
        }
    }

}
