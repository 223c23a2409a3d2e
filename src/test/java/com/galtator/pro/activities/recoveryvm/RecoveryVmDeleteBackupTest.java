package com.galtator.pro.activities.recoveryvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtator.ggp.R;
import com.galtator.pro.StartApp;
import com.galtator.pro.UserPath;
import com.galtator.pro.vmsupport.VmStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The recovery screen's long press on a backup deletes it. In a JVM of its own: the backup code
 * keeps the app's folders from its first use in the process (one per test here), as the app keeps
 * them for its one run.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoveryVmDeleteBackupTest {

    @After
    public void tearDown() {
        StartApp.leaveApp();
        VmStartTest.endVmProcess();
    }

    @Test
    public void aLongPressDeletesTheChosenBackup() throws Exception {
        RecoveryVmActivity screen = RecoveryVmActivityTest.openRecovery(RecoveryVmActivityTest.backedUp(2));
        File first = RecoveryVmActivityTest.backups()[0];
        File second = RecoveryVmActivityTest.backups()[1];
        RecyclerView list = screen.findViewById(R.id.rv_local_backed_up_vm_list);
        UserPath.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (second.getName().contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tv_local_backed_up_file_name)).getText())) {
                row = list.getChildAt(i);
            }
        }
        row.performLongClick();
        // the dialog's "delete"
        screen.findViewById(R.id.tv_common_dialog_positive).performClick();

        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(second.exists());
        assertTrue(first.exists());
    }
}
