/*
 * Shows FileDialogItem entries in a RecyclerView with pull-to-refresh and a hint text for the
 * empty case. newInstance arguments are read in onCreate, and the listeners must be set before
 * onCreateView, where the adapter and refresh layout are created once and cached. setValue turns
 * null or a non-List into an empty list and switches between the list and the hint. The hint text
 * depends on the "file_type" argument rather than the base-class fileType.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtator.filedialog.ResourceIds;
import com.galtator.filedialog.adapter.ItemMediaAdapter;
import com.galtator.filedialog.listener.ItemActionListener;
import com.galtator.filedialog.listener.ValueHolder;
import com.galtator.filedialog.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import unnamed.FileDialogItem;

public class ItemMediaFragment extends BaseItemFragment implements ValueHolder {

    private final static String TAG = ItemMediaFragment.class.getSimpleName();

    private ItemMediaAdapter adapter;

    private RecyclerView recyclerView;
    private TextView hintView;
    /**
     * Defaults to -1 when no arguments are present; it is used by the adapter and by the hint
     * choice in setValue.
     */
    private int fileTypeArg = -1;
    private String fileTypeName;

    private ItemActionListener itemListener;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    private SwipeRefreshLayout swipeRefresh;

    public static ItemMediaFragment newInstance(int type, String typeName) {
        ItemMediaFragment fragment = new ItemMediaFragment();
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
        // Everything below runs once per fragment instance; a recreated view returns the same
        // rootView.
        if (null == rootView) {
            rootView = inflater.inflate(ResourceIds.LayoutIds.file_dialog_fragment_item_media, container, false);

            swipeRefresh = rootView.findViewById(ResourceIds.IdRes.item_fragment_media_list_refresh);

            hintView = rootView.findViewById(ResourceIds.IdRes.item_fragment_media_hint);
            recyclerView = rootView.findViewById(ResourceIds.IdRes.item_fragment_media_list);
            // 60 dp converted to pixels, e.g. 120 px at density 2.0.
            recyclerView.addItemDecoration(new SpaceItemDecoration(
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, getContext().getResources().getDisplayMetrics())));
            // The adapter's flag uses the base-class fileType, while fileTypeArg comes from the
            // arguments.
            adapter = new ItemMediaAdapter(getContext(), fileType == 1, fileTypeArg);
            // This adapter takes the listener through setListener; whatever itemListener holds now
            // is what it keeps.
            adapter.setListener(itemListener);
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

    public List<FileDialogItem> getItems(){
        if (null != adapter){
            return adapter.getItems();
        }
        // null is returned until the view and adapter have been created.
        return null;
    }

    @Override
    public Object getValue() {
        return getItems();
    }

    @Override
    public void setValue(Object obj) {
        // Data given before the view exists is dropped.
        if (null == rootView){
            return;
        }

        // swipeRefresh is set in the same block as rootView, so it is non-null once rootView is.
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

        List<FileDialogItem> data = null;
        try {
            if (null != obj) {
                // The generic cast only verifies List at runtime. A non-List obj falls into the
                // catch and becomes an empty list, while wrongly typed elements pass through.
                data = (List<FileDialogItem>) obj;
            }
            else {
                data = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = new ArrayList<>();
        }

        if (null != data && data.size() > 0){
            if (hintView.getVisibility() != View.GONE){
                hintView.setVisibility(View.GONE);
            }
            adapter.setItems(data);
        }else{
            if (hintView.getVisibility() != View.VISIBLE){
                hintView.setVisibility(View.VISIBLE);
            }
            // An empty or null result clears the adapter, so no stale rows remain under the hint.
            adapter.clear();
            // The choice uses the argument, not fileType: newInstance(1, name) shows media_hint_2,
            // and any other type, including the -1 default, shows media_hint_1.
            if (fileTypeArg == 1){
                hintView.setText(getString(ResourceIds.StringRes.media_hint_2));
            }else{
                hintView.setText(getString(ResourceIds.StringRes.media_hint_1));
            }
        }
    }

    @Override
    public void reset() {
        // Rebinds the current rows without changing the data.
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }
}
