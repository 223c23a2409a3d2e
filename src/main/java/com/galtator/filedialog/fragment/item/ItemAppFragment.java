/*
 * Shows AppFileItem entries in a four-column grid with pull-to-refresh and a hint text for the
 * empty case. newInstance stores the type and name as arguments, and onCreate reads them back.
 * setItemListener and setRefreshListener must run before onCreateView, because their values are
 * handed to the adapter and the refresh layout only when the view is first built. Callers push
 * data through setValue, which stops the refresh spinner and shows either the grid or the hint.
 * getValue reads the adapter's current apps.
 */
package com.galtator.filedialog.fragment.item;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtator.filedialog.ResourceIds;
import com.galtator.filedialog.adapter.ItemAppAdapter;
import com.galtator.filedialog.listener.ItemActionListener;
import com.galtator.filedialog.listener.ValueHolder;
import com.galtator.filedialog.view.SpaceItemDecoration;

import java.util.List;

import unnamed.AppFileItem;

public class ItemAppFragment extends BaseItemFragment implements ValueHolder {
    private final static String TAG = ItemAppFragment.class.getSimpleName();

    private String fileTypeName;
    /**
     * Stays -1 when no arguments were set; the value is passed on to the adapter.
     */
    private int fileTypeArg = -1;

    private RecyclerView recyclerView;
    private ItemAppAdapter adapter;
    private TextView hintView;

    private ItemActionListener itemListener;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    private SwipeRefreshLayout swipeRefresh;

    public static ItemAppFragment newInstance(int type,String typeName) {
        ItemAppFragment fragment = new ItemAppFragment();
        Bundle args = new Bundle();
        args.putInt("file_type",type);
        args.putString("file_type_name",typeName);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fileTypeArg = getArguments().getInt("file_type",-1);
            fileTypeName = getArguments().getString("file_type_name");
        }
    }

    public void setItemListener(ItemActionListener itemListener){
        this.itemListener = itemListener;
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener refreshListener){
        this.refreshListener = refreshListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view re-creation, so the views, adapter and listeners are
        // wired up only once per fragment instance.
        if(null == rootView) {
            rootView = inflater.inflate(ResourceIds.LayoutIds.file_dialog_fragment_item_app, container, false);

            swipeRefresh = rootView.findViewById(ResourceIds.IdRes.item_fragment_app_list_refresh);

            hintView = rootView.findViewById(ResourceIds.IdRes.item_fragment_app_hint);
            recyclerView = rootView.findViewById(ResourceIds.IdRes.item_fragment_app_list);
            // The spacing is 100 dp converted to pixels with the device's display metrics, e.g.
            // 200 px at density 2.0.
            recyclerView.addItemDecoration(new SpaceItemDecoration(
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f, getContext().getResources().getDisplayMetrics()))
            );
            // The boolean comes from the base-class fileType set through setFileType, which is
            // separate from the "file_type" argument passed as fileTypeArg.
            adapter = new ItemAppAdapter(getContext(), fileType == 1, fileTypeArg, rootView);
            // Whatever itemListener holds at this moment is what the adapter keeps; a listener set
            // later is not passed on.
            adapter.setSelectionChecker(itemListener);
            recyclerView.setLayoutManager( new GridLayoutManager(getContext(),4));
            recyclerView.setAdapter(adapter);
            swipeRefresh.setColorSchemeResources(ResourceIds.ColorRes.file_colorPrimary, ResourceIds.ColorRes.main_title,
                    ResourceIds.ColorRes.search_3);
            swipeRefresh.setOnRefreshListener(refreshListener);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Returns null until onCreateView has created the adapter.
     */
    public List<AppFileItem> getItems(){
        if (null != adapter){
            return adapter.getApps();
        }
        return null;
    }

    @Override
    public Object getValue() {
        return getItems();
    }

    @Override
    public void setValue(Object obj) {
        // Data passed before the view exists is dropped and not kept for later.
        if (null == rootView){
            return;
        }

        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

        // The caller must pass a List of AppFileItem, because this cast is unchecked.
        List<AppFileItem> data = (List<AppFileItem>) obj;
        // Null and empty lists both take the hint branch, which also clears the adapter.
        if (null != data && data.size() > 0){
            if (hintView.getVisibility() != View.GONE){
                hintView.setVisibility(View.GONE);
            }
            adapter.setApps(data);
        }else{
            if (hintView.getVisibility() != View.VISIBLE){
                hintView.setVisibility(View.VISIBLE);
            }
            adapter.clearApps();
            // The hint depends on the base-class fileType: 1 selects app_hint_2, and any other
            // value selects app_hint_3.
            if (fileType == 1){
                hintView.setText(getString(ResourceIds.StringRes.app_hint_2));
            }else{
                hintView.setText(getString(ResourceIds.StringRes.app_hint_3));
            }
        }
    }

    @Override
    public void reset() {
       // Only rebinds the rows that are already there; the data is not cleared.
       if (null != adapter) {
           adapter.notifyDataSetChanged();
       }
    }
}
