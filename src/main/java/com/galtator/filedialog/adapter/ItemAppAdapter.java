/*
 * Lists AppFileItem entries, each with a label, an icon loaded through Glide and a select marker.
 * Selection state lives in the ItemActionListener: bind asks onItemLongPress(selectionType, app),
 * and a tap calls onItemSelect(selectionType, app). Either boolean result sets the marker and the
 * icon alpha in the same way. Apps that are not selectable are dimmed to 0.3, and a tap on one
 * shows a message bar on anchorView instead. The listener is set separately through
 * setSelectionChecker; while it is null, selectable items are neither marked on bind nor changed
 * on tap.
 */
package com.galtator.filedialog.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.bumptech.glide.Glide;
import com.galtator.filedialog.ResourceIds.ColorRes;
import com.galtator.filedialog.ResourceIds.DrawableIds;
import com.galtator.filedialog.ResourceIds.IdRes;
import com.galtator.filedialog.ResourceIds.LayoutIds;
import com.galtator.filedialog.ResourceIds.StringRes;
import com.galtator.filedialog.listener.ItemActionListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppFileItem;
import unnamed.CacheStrategy;
import unnamed.ImageOptions;

public class ItemAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owned list created in the constructor; setApps and clearApps change its contents, never the
     * reference.
     */
    private List<AppFileItem> apps;
    private Context context;
    /**
     * Chooses the Glide source in bind: the app's icon path when true, its own path when false.
     */
    private boolean useIconPath;
    /**
     * Passed unchanged as the first argument to both onItemLongPress and onItemSelect.
     */
    private int selectionType;
    private ItemActionListener selectionChecker;
    private int spacingPx;
    private View anchorView;

    public void setSelectionChecker(ItemActionListener selectionChecker) {
        this.selectionChecker = selectionChecker;
    }

    public ItemAppAdapter(Context context, boolean useIconPath, int selectionType, View anchorView) {
        this.anchorView = anchorView;
        apps = new ArrayList<>();
        this.context = context;
        this.useIconPath = useIconPath;
        this.selectionType = selectionType;
        // 16 dp converted to pixels for the current screen; for example, at a density of 2.0 this
        // gives 32 px, truncated to int by the cast.
        spacingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
    }

    /**
     * Clears the owned list, copies the given items into it, then redraws every row.
     */
    public void setApps(List<AppFileItem> apps) {
        if (this.apps.size() > 0) this.apps.clear();
        this.apps.addAll(apps);
        notifyDataSetChanged();
    }

    /**
     * Notifies even when the list was already empty.
     */
    public void clearApps() {
        if (this.apps.size() > 0) this.apps.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list; editing it directly triggers no notification.
     */
    public List<AppFileItem> getApps() {
        return apps;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.file_dialog_item_app_layout, parent, false);
        return new AppTypeItem(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AppFileItem app = apps.get(position);
        ((AppTypeItem) holder).bind(app, position);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }


    public class AppTypeItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private TextView nameView;
        private ImageView selectIcon;
        private FrameLayout container;
        private AppFileItem app;

        public AppTypeItem(@NonNull View view) {
            super(view);

            iconView = view.findViewById(IdRes.item_app_ico);
            selectIcon = view.findViewById(IdRes.item_app_select);
            nameView = view.findViewById(IdRes.item_app_name);
            container = view.findViewById(IdRes.but_item_app);

            // Only the container frame gets the click listener, so taps register only inside it.
            container.setOnClickListener(this);
        }

        public void bind(AppFileItem app, int position) {
            this.app = app;

            nameView.setText(app.getLabel());

            // Both branches use the same options, ImageOptions for CacheStrategy.NONE with ic_apk
            // as the placeholder; only the loaded source differs.
            if (useIconPath) {
                Glide.with(context)
                        .applyDefaultRequestOptions(ImageOptions.forCacheStrategy(CacheStrategy.NONE).placeholder(DrawableIds.ic_apk))
                        .load(app.getIconPath())
                        .into(iconView);

            } else {
                Glide.with(context)
                        .applyDefaultRequestOptions(ImageOptions.forCacheStrategy(CacheStrategy.NONE).placeholder(DrawableIds.ic_apk))
                        .load(app.getPath())
                        .into(iconView);


            }

            // Three states: a selected app shows the marker with its icon at 0.5 alpha, an
            // unselected one hides the marker at full alpha, and a non-selectable one is dimmed to
            // 0.3 with no marker. Each case sets both alpha and visibility because the holder may
            // have been bound to another app before.
            if (null != this.app && this.app.isSelectable()) {
                if (null != selectionChecker) {
                    if (selectionChecker.onItemLongPress(selectionType, this.app)) {
                        if (selectIcon.getVisibility() != View.VISIBLE) {
                            selectIcon.setVisibility(View.VISIBLE);
                        }

                        iconView.setAlpha(0.5f);
                    } else {
                        if (selectIcon.getVisibility() != View.INVISIBLE) {
                            selectIcon.setVisibility(View.INVISIBLE);
                        }

                        iconView.setAlpha(1.0f);
                    }
                }
            } else {
                iconView.setAlpha(0.3f);
                if (selectIcon.getVisibility() != View.INVISIBLE) {
                    selectIcon.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The boolean from onItemSelect is taken as the new state and drawn the same way bind
            // draws it, so the row updates without notifying the adapter.
            if (null != app && app.isSelectable()) {
                if (null != selectionChecker) {
                    if (null != app) {
                        if (selectionChecker.onItemSelect(selectionType, app)) {
                            if (selectIcon.getVisibility() != View.VISIBLE) {
                                selectIcon.setVisibility(View.VISIBLE);
                            }

                            iconView.setAlpha(0.5f);
                        } else {
                            if (selectIcon.getVisibility() != View.INVISIBLE) {
                                selectIcon.setVisibility(View.INVISIBLE);
                            }

                            iconView.setAlpha(1.0f);
                        }
                    }
                }
            } else {
                // Tapping an app that cannot be selected shows a message bar with text cause_4 at
                // the top of anchorView. Any failure while building it is printed and swallowed.
                try {
                    TSnackbar snackbar = TSnackbar.make(anchorView, context.getString(StringRes.cause_4), 0);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(context.getResources().getColor(ColorRes.file_colorPrimaryDark));
                    TextView textView = (TextView) snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
                    textView.setTextColor(context.getResources().getColor(ColorRes.search_2));
                    snackbar.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
