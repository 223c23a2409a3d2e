package com.galtator.core.vmos44;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.galtator.core.hwservice.HWService1;
import com.galtator.core.hwservice.HWService2;
import com.galtator.core.hwservice.HWService3;
import com.galtator.core.hwservice.HWService4;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // MyApp is not in the build yet
public class HWServiceHelperTest {

    /** The engine asks for its HW services: all four are started and each runs in the foreground. */
    @Test
    public void startHWServiceStartsTheFourServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HWServiceHelper.startHWService(app, "/data/vm/osimg/socket/1/", "/data/vm/rom/");
        List<Intent> started = new ArrayList<>();
        for (int i = 0; i < 200 && started.size() < 4; i++) {
            Intent next = shadowOf(app).getNextStartedService();
            if (next == null) Thread.sleep(10); else started.add(next);
        }
        assertEquals(4, started.size());
        Class<?>[] order = {HWService1.class, HWService2.class, HWService3.class, HWService4.class};
        for (int i = 0; i < 4; i++) {
            Intent intent = started.get(i);
            assertEquals(order[i].getName(), intent.getComponent().getClassName());
            assertEquals("/data/vm/rom/", intent.getStringExtra("romRootDir"));
            @SuppressWarnings("unchecked")
            Service service = Robolectric.buildService((Class<? extends Service>) order[i], intent)
                    .create().startCommand(0, 1).get();
            assertNotNull(order[i].getSimpleName() + " runs in the foreground",
                    shadowOf(service).getLastForegroundNotification());
        }
    }
}
