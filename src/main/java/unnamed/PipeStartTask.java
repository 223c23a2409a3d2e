package unnamed;

import android.content.pm.ApplicationInfo;

import com.galtator.core.utils.NativeUtil;

class PipeStartTask implements Runnable {

    PipeStartTask(VmosEnvironmentSetup vmosEnvironmentSetup) {
        this.outer = vmosEnvironmentSetup;
    }

    @Override
    public void run() {
        NativeUtil.start_pipe(new ApplicationInfo().nativeLibraryDir);
    }
    final VmosEnvironmentSetup outer;
}
