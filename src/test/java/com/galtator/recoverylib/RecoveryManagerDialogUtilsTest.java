package com.galtator.recoverylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.ggp.R;
import com.galtator.recoverylib.recoveryDialog.RecoveryDataDialog;
import com.galtator.recoverylib.service.BackupManagerTestData;
import com.galtator.recoverylib.service.BackupsService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
// MyApp is not in the build yet: a plain Application until it is
@Config(application = android.app.Application.class)
public class RecoveryManagerDialogUtilsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private ActivityController<AppCompatActivity> screen;

    @After
    public void tearDown() {
        RecoveryManagerDialogUtils.getInstance().closeAllDialog();
        if (null != screen) screen.destroy();
    }

    /** A screen opens the backup dialog, chooses "Recover" and sees its VM's backups listed. */
    @Test
    public void screenOpensTheRecoveryDialogAndListsBackups() throws Exception {
        screen = Robolectric.buildActivity(AppCompatActivity.class);
        screen.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = screen.setup().get();
        RecoveryManagerDialogUtils dialogs = RecoveryManagerDialogUtils.getInstance();
        dialogs.setAppCompatActivity(activity);
        TestHost host = new TestHost(activity, temp.getRoot());
        BackupManagerTestData.backup(host.backupsOfVm(), "2026_12_01_10_00_00");

        dialogs.showRecoveryDialog();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(BackupsService.class.getName(), started.getComponent().getClassName());
        Fragment main = activity.getSupportFragmentManager().findFragmentByTag("RecoveryManagerDialogUtilsmain");
        assertNotNull(main);
        assertTrue(dialogs.isShowRecoveryDialog());

        main.getView().findViewById(R.id.but_recovery).performClick();
        RecyclerView list = null;
        for (int i = 0; i < 50 && (null == list || null == list.getAdapter() || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Fragment recovery = activity.getSupportFragmentManager().findFragmentByTag("RecoveryManagerDialogUtilsrecovery");
            if (recovery instanceof RecoveryDataDialog && null != recovery.getView()) {
                list = recovery.getView().findViewById(R.id.recovery_listview);
            }
        }
        assertNotNull(list);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        TextView title = list.getChildAt(0).findViewById(R.id.item_recovery_main_title);
        assertEquals("12-01 10:00", title.getText().toString());
    }
}
