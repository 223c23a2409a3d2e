package com.galtator.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtator.utillibrary.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start: MyApp runs, and the launcher leads to the main screen with its VM list. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsAndShowsTheVmList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.galtator.pro.MyApp", app.getClass().getName());
        // BaseApplication.onCreate ran (MyApp.onCreate calls it first)
        assertSame(app, BaseApplication.getInstance());

        Activity screen = StartApp.startToScreen();
        assertEquals("com.galtator.pro.activities.main.MainActivity", screen.getClass().getName());
        RecyclerView list = findList(screen.getWindow().getDecorView());
        assertNotNull("the main screen shows no VM list", list);
        assertNotNull("the VM list has no adapter", list.getAdapter());
        assertTrue(list.isShown());
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
