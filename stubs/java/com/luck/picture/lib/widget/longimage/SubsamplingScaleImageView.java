/*
 * Stand-in for PictureSelector's long-image view (com.luck.picture.lib.widget.longimage), written
 * from the app's calls. It shows the whole picture at the view's width, scrolled from the top
 * (the state's centre) by dragging; the tiling and zoom settings of the original are recorded but
 * play no part here.
 */
package com.luck.picture.lib.widget.longimage;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class SubsamplingScaleImageView extends ImageView {
    public static final int ORIENTATION_0 = 0;

    private boolean quickScaleEnabled;
    private boolean zoomEnabled;
    private boolean panEnabled = true;
    private int doubleTapZoomDuration;
    private int minimumScaleType;
    private int doubleTapZoomDpi;
    private float lastY;
    private float offsetY;

    public SubsamplingScaleImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setQuickScaleEnabled(boolean enabled) {
        quickScaleEnabled = enabled;
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public void setPanEnabled(boolean enabled) {
        panEnabled = enabled;
    }

    public void setDoubleTapZoomDuration(int millis) {
        doubleTapZoomDuration = millis;
    }

    public void setMinimumScaleType(int scaleType) {
        minimumScaleType = scaleType;
    }

    public void setDoubleTapZoomDpi(int dpi) {
        doubleTapZoomDpi = dpi;
    }

    public void setImage(ImageSource source, ImageViewState state) {
        offsetY = state == null || state.center == null ? 0 : state.center.y;
        setImageBitmap(source.bitmap);
        post(this::applyMatrix);
    }

    private float scale() {
        return getDrawable() == null || getDrawable().getIntrinsicWidth() <= 0 ? 1f
                : getWidth() / (float) getDrawable().getIntrinsicWidth();
    }

    private void applyMatrix() {
        if (getDrawable() == null) {
            return;
        }
        float s = scale();
        float maxOffset = Math.max(0, getDrawable().getIntrinsicHeight() * s - getHeight());
        offsetY = Math.max(0, Math.min(offsetY, maxOffset));
        Matrix m = new Matrix();
        m.setScale(s, s);
        m.postTranslate(0, -offsetY);
        setImageMatrix(m);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!panEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offsetY += lastY - event.getY();
                lastY = event.getY();
                applyMatrix();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event) || true;
    }
}
