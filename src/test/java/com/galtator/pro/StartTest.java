package com.galtator.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.galtator.ggp.R;
import com.galtator.pro.account.ServerSupport;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.utillibrary.base.BaseApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start: MyApp runs, and a new user's first start ends on the main screen's VM list. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The app's backend: the stand-in server, started before the Application so the app's base URL points at it. */
    @BeforeClass
    public static void backend() throws Exception {
        ServerSupport.server();
    }

    @Test
    public void firstStartShowsTheVmList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.galtator.pro.MyApp", app.getClass().getName());
        // BaseApplication.onCreate ran (MyApp.onCreate calls it first)
        assertSame(app, BaseApplication.getInstance());

        MainActivity main = StartApp.startToMain();
        View list = main.findViewById(R.id.rv_vm_list);
        assertTrue("the main screen shows no VM list", list.isShown());
    }
}
