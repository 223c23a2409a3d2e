package com.galtator.pro.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galtator.pro.UserPath;
import com.galtator.ggp.R;
import com.galtator.pro.StartApp;
import com.galtator.pro.account.ServerSupport;
import com.galtator.pro.activities.login.LoginActivity;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.activities.backupsrom.BackupsRomActivityTest;
import com.galtator.pro.vmsupport.VmStartTest;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen reached from the start: its tabs, and the VM list following the app's VM data. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        ServerSupport.server();
    }

    @After
    public void tearDown() {
        StartApp.leaveApp();
        VmStartTest.endVmProcess();
    }

    @Test
    public void tabsSwitchPagesAndMeAsksASignedOutUserToLogIn() throws Exception {
        MainActivity main = StartApp.startToMain();
        ViewPager pages = main.findViewById(R.id.vp_main);
        // the forum tab shows once the backend's channel config allows it
        UserPath.until(() -> main.findViewById(R.id.vm_list_bbs).isShown());

        main.findViewById(R.id.vm_list_bbs).performClick();
        UserPath.until(() -> pages.getCurrentItem() == 1);
        assertTrue("the forum page is not shown", main.findViewById(R.id.rc_list).isShown());

        main.findViewById(R.id.profile_page).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertNotNull("Me opened nothing for a signed-out user", login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, pages.getCurrentItem());

        main.findViewById(R.id.vm_list_page).performClick();
        UserPath.until(() -> pages.getCurrentItem() == 0);
        assertTrue(main.findViewById(R.id.rv_vm_list).isShown());
    }

    @Test
    public void vmListShowsTheVmsOfTheAppsVmData() throws Exception {
        MainActivity main = UserPath.main();
        RecyclerView list = main.findViewById(R.id.rv_vm_list);
        View addVm = main.findViewById(R.id.fl_add_vm);
        assertTrue("an empty VM list shows no add-VM entry", addVm.isShown());

        // a VM the user imports from a ROM file (the VM list's "+", import local); it starts
        VmInfo vm = BackupsRomActivityTest.bootedVm(main);

        UserPath.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && list.getChildCount() == 1);
        TextView name = list.getChildAt(0).findViewById(R.id.tv_vm_name);
        assertEquals(vm.getDisplayName(), name.getText().toString());
        assertEquals(View.GONE, addVm.getVisibility());
    }

}
