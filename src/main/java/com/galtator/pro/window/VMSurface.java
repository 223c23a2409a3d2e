/*
 * Displays VM output on a SurfaceView whose context must be a WindowService; every constructor
 * casts it. Surface lifecycle callbacks hand the surface to the service through sendSurface, along
 * with the display size and current rotation, and destruction stops the renderer. When touch is
 * enabled or the view is full screen, touches are mapped from view coordinates into the current
 * VM's screen coordinates and forwarded through sendTouchEvent. surfaceHolder, rotation and
 * screenSize are static, so every instance shares them, and screenSize is fetched from the service
 * once and reused.
 */
package com.galtator.pro.window;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galtator.utillibrary.ConfigStore;
import com.galtator.utillibrary.LogUtils;

public class VMSurface extends SurfaceView implements SurfaceHolder.Callback {


    /**
     * These are only recomputed in the rotated touch branch.
     */
    private float scaleX = 1f, scaleY = 1f;
    public boolean touchEnabled = false;
    public boolean fullScreen = false;

    /**
     * Set to 2 by setSurfaceScreen and to 1 by setMianscreen.
     */
    public static int screenMode;

    private WindowService windowService;

    public VMSurface(Context context) {
        super(context);
        // Throws ClassCastException when the view is inflated with any context other than
        // WindowService.
        windowService = (WindowService) context;
        getHolder().addCallback(this);
    }

    public VMSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowService = (WindowService) context;
        getHolder().addCallback(this);
    }

    public VMSurface(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        windowService = (WindowService) context;
        getHolder().addCallback(this);
    }

    public VMSurface(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        windowService = (WindowService) context;
        getHolder().addCallback(this);
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public boolean toggleTouchEnabled() {
        touchEnabled = !touchEnabled;
        return touchEnabled;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is stored first because setSurfaceScreen reads the static surfaceHolder.
        surfaceHolder = holder;
        LogUtils.error("binlog", "vmsurface surfaceCreated");
        setSurfaceScreen();

        // The platform has ignored setType since API 11.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        LogUtils.error("binlog", "vmsurface 90");
        // This sends the surface again with the stored rotation and updates the saved isRotation
        // setting.
        setzRot(rotation);

    }

    /**
     * Does nothing until some surface callback has stored a holder.
     */
    public void setsurface() {
        LogUtils.error("binlog", "holder=" + surfaceHolder);
        if (surfaceHolder != null) {
            if (screenSize == null) {
                screenSize = ((WindowService) getContext()).getDisplaySize();
            }
            ((WindowService) getContext()).sendSurface(surfaceHolder.getSurface(), (int) screenSize[0], (int) screenSize[1], rotation);
            LogUtils.error("binlog", " sizep[0]" + screenSize[0] + "--sizep[1]" + screenSize[1] + " zRot:" + rotation);
        }
    }

    /**
     * Being static, these outlive any one view, so a recreated view reuses the last rotation and
     * display size.
     */
    static SurfaceHolder surfaceHolder;
    static float rotation = 0;
    static float[] screenSize;

    /**
     * Set in onSizeChanged as the smaller of the two view-to-VM ratios.
     */
    float fitScale;

    public void setzRot(float zRot) {
        LogUtils.error("binlog", "setzRot=" + zRot);
        rotation = zRot;
        setsurface();

        // This is exact float equality: any non-zero angle saves isRotation as true.
        if (rotation == 0) {
            ConfigStore.getInstance().put("isRotation", false);
        } else {
            ConfigStore.getInstance().put("isRotation", true);
        }

    }

    /**
     * Needs surfaceHolder to be non-null, which holds when it is called from surfaceCreated.
     */
    public void setSurfaceScreen() {
        screenMode = 2;
        if (screenSize == null) {
            screenSize = ((WindowService) getContext()).getDisplaySize();
        }
        ((WindowService) getContext()).sendSurface(surfaceHolder.getSurface(), (int) screenSize[0], (int) screenSize[1], rotation);
    }

    public void setMianscreen() {
        screenMode = 1;
        if (screenSize == null) {
            screenSize = ((WindowService) getContext()).getDisplaySize();
        }

        ((WindowService) getContext()).sendSurface(surfaceHolder.getSurface(), (int) screenSize[0], (int) screenSize[1], rotation);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.error("binlog", "surfaceChanged width:" + width + "   -height:" + height);
        LogUtils.error("binlog", "surfaceChanged  getWidth: " + getWidth() + " getHeight(): " + getHeight());
        if (screenSize == null) {
            screenSize = ((WindowService) getContext()).getDisplaySize();
        }
        // Fixing the buffer at the VM display size keeps the render resolution apart from the view
        // size; the system scales the buffer to fit the view.
        holder.setFixedSize((int) screenSize[0], (int) screenSize[1]);
        surfaceHolder = holder;
        ((WindowService) getContext()).sendSurface(holder.getSurface(), (int) screenSize[0], (int) screenSize[1], rotation);
        windowService.sendCommand(106);
        LogUtils.error("relog", "surfaceChanged sizep[0]=" + screenSize[0]);
        LogUtils.error("relog", "surfaceChanged sizep[1]=" + screenSize[1]);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        LogUtils.error("binlog", "onSizeChanged  getWidth: " + getWidth() + " getHeight(): " + getHeight());
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtils.error("binlog", "onSizeChanged2  getWidth: " + getWidth() + " getHeight(): " + getHeight());
        // For example, a 1080x1800 view over a 720x1280 VM screen gives widthFit 1.5 and heightFit
        // 1.40625, so fitScale is 1.40625, the smaller one, and the whole VM screen fits.
        float widthFit = (float) getWidth() / (float) getScreenWidth();
        float heightFit = (float) getHeight() / (float) getScreenHeight();

        if (widthFit < heightFit) {
            fitScale = widthFit;
        } else {
            fitScale = heightFit;
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.info("vmsurface", "surfaceDestroyed: ");
        ((WindowService) getContext()).stopRenderer();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        Configuration mConfiguration = this.getResources().getConfiguration();
        int ori = mConfiguration.orientation;

        // When neither touch nor full screen is on, SurfaceView's default handling runs and its
        // result is returned.
        if (touchEnabled || fullScreen) {

            if (rotation == 0) {
                // Continuing the example, a view touch at y 900 becomes VM y 640; the original
                // event and fitScale are passed along as well.
                int ax = (int) (event.getX() / fitScale);
                int ay = (int)(event.getY()/fitScale);
                ((WindowService) getContext()).sendTouchEvent(ax, ay, event,fitScale);

            } else {
                //获取缩放比例
                scaleX = getScreenHeight() * 1f / getWidth();
                scaleY = getScreenWidth() * 1f / getHeight();

                // Rotated mapping turns the view's axes by a quarter turn. With a 1280x720 VM on a
                // 1080x1920 view, both scales are 0.667, so a touch at (540, 0) maps to (1280,
                // 360) and one at (540, 1920) maps to (0, 360).
                int pointNum = event.getPointerCount();
                MotionEvent.PointerCoords[] ptsd = new MotionEvent.PointerCoords[event.getPointerCount()];
                MotionEvent.PointerProperties[] ptsdd = new MotionEvent.PointerProperties[event.getPointerCount()];
                for (int i = 0; i < pointNum; i++) {

                    MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
                    MotionEvent.PointerProperties pp = new MotionEvent.PointerProperties();
                    // 获得第i个触点的位置，并将它添加到coords中
                    event.getPointerCoords(i, coords);
                    event.getPointerProperties(i, pp);
                    float tmpx = coords.x;
                    coords.x = getScreenWidth() - coords.y * scaleY;
                    coords.y = tmpx * scaleX;

                    ptsd[i] = coords;
                    ptsdd[i] = pp;
                }

                // The rebuilt event keeps the original timing, action and metadata but holds the
                // mapped coordinates, so it is sent with scale 1.
                MotionEvent mevent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), event.getPointerCount(), ptsdd, ptsd, event.getMetaState(), event.getButtonState(), event.getXPrecision(), event.getYPrecision(), event.getDeviceId(), event.getEdgeFlags(), event.getSource(), event.getFlags());
                ((WindowService) getContext()).sendTouchEvent((int) mevent.getX(), (int) mevent.getY(), mevent, 1f);
            }
        } else {
            return super.onTouchEvent(event);
        }

        // Forwarded touches are always consumed.
        return true;
    }

    /**
     * Reads the current VM's adjusted size on each call, so a current VM must exist when touches
     * or size changes arrive.
     */
    public int getScreenWidth() {
        return windowService.getCurrentVm().getAdjustedScreenSize()[0];
    }

    public int getScreenHeight() {
        return windowService.getCurrentVm().getAdjustedScreenSize()[1];
    }

}
