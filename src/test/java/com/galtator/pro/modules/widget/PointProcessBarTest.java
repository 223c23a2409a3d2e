package com.galtator.pro.modules.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The vote status bar when a screen builds it in code rather than from a layout. */
@RunWith(RobolectricTestRunner.class)
public class PointProcessBarTest {

    /** Built with each constructor a screen can call, it takes its steps and draws them. */
    @Test
    public void builtInCodeTakesItsStepsAndDraws() {
        for (PointProcessBar bar : new PointProcessBar[]{
                new PointProcessBar(RuntimeEnvironment.getApplication()),
                new PointProcessBar(RuntimeEnvironment.getApplication(), null, 0),
                new PointProcessBar(RuntimeEnvironment.getApplication(), null, 0, 0)}) {
            bar.setData(Arrays.asList("Open", "Voting", "Closed"), 1);
            bar.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
            bar.layout(0, 0, 600, bar.getMeasuredHeight());
            bar.draw(new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)));
            assertEquals(1, (int) bar.getCurrentIndex());
        }
    }

    /** In a layout at its wrap-content height, laid out before its steps come, it grows to show them. */
    @Test
    public void laidOutBeforeItsStepsItTakesTheirHeight() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PointProcessBar bar = new PointProcessBar(screen);
        screen.setContentView(bar, new ViewGroup.LayoutParams(600, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, bar.getHeight());
        bar.setData(Arrays.asList("Open", "Voting", "Closed"), 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bar.getHeight() > 0);
    }
}
