package com.galtator.utillibrary;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's small JSON store (last exit time, shutdown mode per VM): what is put is read back. */
@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {
    @Test
    public void aPutValueIsReadBack() {
        PrefsStore.getInstance().put("SHUTDOWN_MODE3", 1);
        assertEquals(Integer.valueOf(1), PrefsStore.getInstance().get("SHUTDOWN_MODE3", 0));
    }
}
