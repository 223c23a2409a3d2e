package com.galtator.pro.activities.addvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galtator.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The add-VM screen, started as the app starts it, lists the offered ROMs under their header and
 * opens its menu from the "more" button.
 */
@RunWith(RobolectricTestRunner.class)
public class AddVmActivityTest {

    @Test
    public void romListIsShownAndMenuOpens() {
        ActivityController<AddVmActivity> controller = Robolectric.buildActivity(AddVmActivity.class).setup();
        AddVmActivity activity = controller.get();

        RecyclerView list = activity.findViewById(R.id.rv_rom_list);
        assertNotNull(list.getAdapter());
        // the header row and the one ROM the list offers
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.cl_network_err).getVisibility());

        View menu = activity.findViewById(R.id.cv_add_vm_menu);
        assertEquals(View.GONE, menu.getVisibility());
        activity.findViewById(R.id.iv_more).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        controller.pause().stop().destroy();
    }
}
