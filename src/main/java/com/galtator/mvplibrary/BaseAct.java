/*
 * Base activity that wires an MVP presenter and model to its screen, can wrap the layout in a
 * swipe-to-dismiss pane, and shows a loading overlay. onCreate runs in a fixed order: it finishes
 * early if shouldFinish is set, installs the layout, creates the presenter and then its model,
 * attaches both, and finally calls onContentReady or initView. Activity and permission results are
 * forwarded to process-wide singletons. onDestroy detaches the presenter so it drops its view,
 * model and subscriptions.
 */
package com.galtator.mvplibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.galtator.commonuilibrary.LoadingOverlay;
import com.galtator.commonuilibrary.ResourceIds;
import com.galtator.utillibrary.DisplayUtils;

import java.lang.reflect.Field;

public abstract class BaseAct<P extends BasePresenter, M extends BaseModel> extends BaseActForUmeng implements BaseView {
    public final String TAG = "DEBUG_CXD_" + getClass().getSimpleName();
    static {
        // Runs once when the class loads and forces light mode app-wide before any subclass
        // creates its delegate.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * Must be set before onCreate runs; when it is true, the activity finishes with no layout, no
     * presenter and no initView call.
     */
    protected boolean shouldFinish = false;
    public P presenter;
    protected M model;
    private SlidingPaneLayout swipeLayout;
    private CardView  contentCard;
    private LoadingOverlay loadingDialog;
    private boolean   radiusApplied;

    public SlidingPaneLayout getSwipeLayout() {
        return swipeLayout;
    }

    @Nullable
    protected Bundle savedState;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldFinish) {
            finish();
            return;
        }
        savedState = savedInstanceState;
        if (isSwipeBackEnabled()) {
            initSwipeBack();
        } else {
            setContentView(getLayoutId());
        }
        // A null presenter is allowed; in that case no model is created and nothing is attached.
        presenter = createPresenter();
        if (presenter != null) {
            model = createModel();
            presenter.attach(this, model, this);
        }
        // The default returns false, so initView is called. A subclass that returns true gets
        // onContentReady instead, and never both.
        if (isPresenterAttached()) {
            onContentReady();
        } else {
            initView();
        }
    }

    protected boolean isSwipeBackEnabled() {
        return false;
    }

    protected boolean isPresenterAttached() {
        return false;
    }

    protected void onContentReady() {
    }

    private void initSwipeBack() {
        setContentView(ResourceIds.LayoutIds.activity_base_swipe_back);
        swipeLayout = findViewById(ResourceIds.ViewIds.sbl_base_swipe_back_root);
        contentCard = findViewById(ResourceIds.ViewIds.cv_base_content_root);
        // The subclass layout is inflated without a parent and placed inside the card, so swipe
        // mode adds the card as an extra container.
        View contentView = View.inflate(this, getLayoutId(), null);
        contentCard.addView(contentView);
        // Clear the pane overhang so the content can be swiped fully away
        try {
            // Sets the pane's private overhang to 0 through reflection. If that fails, the
            // exception is only printed and the pane keeps its default overhang.
            Field field = SlidingPaneLayout.class.getDeclaredField("mOverhangSize");
            field.setAccessible(true);
            field.set(swipeLayout, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        swipeLayout.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(@NonNull View view, float v) {
                // Runs once per drag, rounding the card corners to the status bar height in pixels
                // while sliding; onPanelClosed resets the corners.
                if (!radiusApplied) {
                    radiusApplied = true;
                    contentCard.setRadius(DisplayUtils.getStatusBarHeight(BaseAct.this));
                }
            }

            @Override
            public void onPanelOpened(@NonNull View view) {
                // A fully opened pane means the content was swiped away, so the default finishes
                // the activity.
                onSwipeFinished(view);
            }

            @Override
            public void onPanelClosed(@NonNull View view) {
                radiusApplied = false;
                contentCard.setRadius(0f);
            }
        });
        swipeLayout.setSliderFadeColor(getResources().getColor(android.R.color.transparent));
    }

    protected void onSwipeFinished(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (isSwipeBackEnabled()) {
            // Back animates the pane open instead of finishing at once; the finish then comes
            // through onPanelOpened.
            swipeLayout.openPane();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every registered listener receives every result from every BaseAct, so listeners must
        // filter by requestCode.
        ActivityResultDispatcher.getInstance().dispatchActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance().dispatchPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showLoading(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissing the old overlay first stops repeated calls from stacking overlays.
                // Posting to the UI thread lets callers run on any thread.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                loadingDialog = LoadingOverlay.attachToView(findViewById(android.R.id.content)).setMessage(message);
                loadingDialog.show();
            }
        });
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });
    }

    protected abstract void initView();

    protected abstract M createModel();

    protected abstract P createPresenter();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.detach();
            presenter = null;
        }
    }

    protected abstract int getLayoutId();

    public P getPresenter() {
        return presenter;
    }
}
