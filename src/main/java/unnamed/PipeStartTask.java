package unnamed;

import android.content.pm.ApplicationInfo;

import com.galtator.core.utils.NativeUtil;

class PipeStartTask implements Runnable {

    PipeStartTask(OlderVmos51Engine engine) {
        this.outer = engine;
    }

    @Override
    public void run() {
        NativeUtil.start_pipe(new ApplicationInfo().nativeLibraryDir);
    }
    final OlderVmos51Engine outer;
}
