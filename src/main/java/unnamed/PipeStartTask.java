/*
 * Runnable that starts the native pipe with the engine's native library directory, which it reads
 * from the engine's context only when run.
 */
package unnamed;

import com.galtator.core.utils.NativeUtil;

class PipeStartTask implements Runnable {

    PipeStartTask(OlderVmos51Engine engine) {
        this.outer = engine;
    }

    @Override
    public void run() {
        NativeUtil.start_pipe(outer.context.getApplicationInfo().nativeLibraryDir);
    }
    final OlderVmos51Engine outer;
}
