package com.galtator.pro.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import com.galtator.pro.VmClient;
import com.galtator.pro.VmServer;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.vmsupport.MultiVmSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The floating window: the renderer of a running VM tells WindowService to show it, the ball
 * appears, a tap opens the VM in the floating card, a drag moves the card, a swipe takes it to full
 * screen and back to the edge.
 */
@RunWith(RobolectricTestRunner.class)
public class WindowServiceTest {

    /** The renderer process as WindowService reaches it through its binder. */
    static class Renderer extends VmServer.VmServerStub {
        VmClient client;
        final List<Integer> commands = new ArrayList<>();

        @Override public void injectTouch(int padId, int action, MotionEvent motionEvent, float pressure) { }
        @Override public boolean isReady() { return true; }
        @Override public boolean isRunning(int padId) { return true; }
        @Override public void registerCallback(int padId, VmClient callback) { client = callback; }
        @Override public void sendCommand(int padId, String message) { commands.add(padId); }
        @Override public void setSurface(Surface surface, int padId, int worldWidth, float worldScale, int engineId) { }
        @Override public void start(int padId) { }
        @Override public void stop(int padId) { }
    }

    @Test
    public void runningVmShowsInAFloatingWindowThatMovesAndGoesFullScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<VmInfo> vms = new ArrayList<>();
        for (int id = 1; id <= 2; id++) {
            VmInfo vm = new VmInfo();
            vm.setLocalId(id);
            vm.setScreenSize(new int[]{720, 1280, 320});
            vms.add(vm);
        }
        VmConfigHelper.getInstance().saveVmList(vms);

        Renderer renderer = new Renderer();
        Class<?> rendererService = MultiVmSupport.getServiceClass(1);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, rendererService).setAction("com.galtator.pro.RendererService"),
                new ComponentName(app, rendererService), renderer);
        ServiceController<WindowService> controller = Robolectric.buildService(WindowService.class,
                new Intent(app, WindowService.class).putExtra("VM_LOCAL_ID_KEY", 1)).create();
        WindowService service = controller.get();
        // as on a device, the service's own context is the outer context its views are inflated with
        Context base = app.getBaseContext().createConfigurationContext(app.getResources().getConfiguration());
        ReflectionHelpers.callInstanceMethod(base, "setOuterContext", ClassParameter.from(Context.class, service));
        ReflectionHelpers.setField(ContextWrapper.class, service, "mBase", base);
        controller.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("WindowService did not bind the VM's renderer", renderer.client);

        // the renderer reports VM 1 running (status 3) and the app gone to the background
        renderer.client.sendEvent(1, 10001, "3");
        renderer.client.sendEvent(1, 11, "true");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, service.getCurrentVm().getLocalId());
        assertTrue("the floating ball is not shown", service.iconView.isShowIcon());

        // the ball ignores taps within 500 ms of the last one (the clock starts near 0 here)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        service.iconView.onBallClicked();
        shadowOf(Looper.getMainLooper()).idle();
        VmFloatWindow card = service.controlView;
        assertTrue("a tap on the ball does not open the floating card", card.isShowIcon());
        assertFalse(service.iconView.isShowIcon());

        int x = card.mLayoutParams.x;
        int y = card.mLayoutParams.y;
        touch(card.mRootView, MotionEvent.ACTION_DOWN, 100, 100);
        touch(card.mRootView, MotionEvent.ACTION_MOVE, 160, 130);
        assertEquals(x + 60, card.mLayoutParams.x);
        assertEquals(y + 30, card.mLayoutParams.y);

        card.enterFullScreen(100);
        card.onFlingEnd(2f, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the swipe does not reach full screen", card.isFullScreenShown());

        card.animateToEdge();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("full screen does not return to the edge", card.isFullScreenShown());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
