package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the profile alone: it needs no app start
public class DeviceProfileTest {

    /** The sensor dialog reads each sensor switch of the VM's profile back as it was set. */
    @Test
    public void sensorSwitchesReadBackAsSet() {
        DeviceProfile profile = new DeviceProfile();
        assertTrue(profile.getEnablePressure());
        profile.setEnablePressure(false);
        profile.setEnableLight(false);
        assertFalse(profile.getEnablePressure());
        assertFalse(profile.getEnableLight());
        assertTrue(profile.getEnableHumidity());
    }
}
