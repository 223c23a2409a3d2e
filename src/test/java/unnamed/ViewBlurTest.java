package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The blurred overlay the main screen lays over its content (showTasteGuide, found again by its
 * tag in removeOverlayViews) and the blurred snapshot a VM card shows behind its menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // MyApp is not in the build yet
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewBlurTest {

    @Test
    public void overlayIsAddedWithTheTagTheMainScreenLooksFor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        content.setBackgroundColor(Color.RED);
        activity.setContentView(content);
        content.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 200, 100);

        // The main screen's own settings, with its sample level Integer.MIN_VALUE.
        ViewBlur.builder(activity)
                .setRadius(5)
                .setBlurRadius(8)
                .setSampleLevel(Integer.MIN_VALUE)
                .setFadeDuration(200)
                .into((ViewGroup) content);

        View overlay = content.findViewWithTag(ViewBlur.class.getSimpleName());
        assertNotNull(overlay);
        BitmapDrawable drawable = (BitmapDrawable) overlay.getBackground();
        assertEquals(200, drawable.getBitmap().getWidth());
        // Inside the rounded corners the blurred red stays red.
        assertEquals(Color.RED, drawable.getBitmap().getPixel(100, 50));
    }

    @Test
    public void cardSnapshotIsScaledDownBySampleLevel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout card = new FrameLayout(activity);
        card.setBackgroundColor(Color.BLUE);
        card.measure(View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        card.layout(0, 0, 160, 80);
        ImageView blurView = new ImageView(activity);

        ViewBlur.builder(activity).setBlurRadius(4).setSampleLevel(8).forView(card).into(blurView);

        BitmapDrawable drawable = (BitmapDrawable) blurView.getDrawable();
        assertEquals(20, drawable.getBitmap().getWidth());
        assertEquals(10, drawable.getBitmap().getHeight());
        assertEquals(Color.BLUE, drawable.getBitmap().getPixel(10, 5));
    }
}
