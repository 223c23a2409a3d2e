/*
 * Shows images in a three-column grid with pull-to-refresh, a scroll listener and a hint text for
 * the empty case. The arguments from newInstance and the listeners set beforehand are wired into
 * the views once, in onCreateView. setValue takes any object: null or a non-List becomes an empty
 * list, which shows the hint. getValue never returns null, and setRefreshEnabled lets the owner
 * turn pull-to-refresh off and on.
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
import com.galtator.filedialog.adapter.ItemImageAdapter;
import com.galtator.filedialog.listener.ItemActionListener;
import com.galtator.filedialog.listener.OnRecyclerViewScrollListener;
import com.galtator.filedialog.listener.ValueHolder;
import com.galtator.filedialog.view.MyItemDecoration;
import com.galtator.filedialog.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ItemImageFragment extends BaseItemFragment implements ValueHolder {
    private final static String TAG = ItemImageFragment.class.getSimpleName();

    private String fileTypeName;
    /**
     * Defaults to -1 when no arguments are present; the adapter constructor receives it.
     */
    private int fileTypeArg = -1;

    private ItemImageAdapter adapter;

    private ItemActionListener itemListener;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private OnRecyclerViewScrollListener.OnBottomReachedListener scrollListener;

    private RecyclerView recyclerView;
    private TextView hintView;

    private SwipeRefreshLayout swipeRefresh;

    public static ItemImageFragment newInstance(int type, String typeName) {
        ItemImageFragment fragment = new ItemImageFragment();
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
        // Views are inflated and configured only on the first call; later calls return the cached
        // rootView.
        if(null == rootView) {
            rootView = inflater.inflate(ResourceIds.LayoutIds.file_dialog_fragment_item_image, container, false);

            swipeRefresh = rootView.findViewById(ResourceIds.IdRes.item_fragment_image_list_refresh);

            hintView = rootView.findViewById(ResourceIds.IdRes.item_fragment_image_hint);
            recyclerView = rootView.findViewById(ResourceIds.IdRes.item_fragment_image_list);
            // The flag is true only when setFileType(1) ran before the view was created.
            adapter = new ItemImageAdapter(getContext(),fileType == 1, fileTypeArg);
            // itemListener must already be set, because it is read only here.
            adapter.setSelectionChecker(itemListener);
            recyclerView.setLayoutManager( new GridLayoutManager(getContext(),3));
            // 60 dp converted to pixels, e.g. 180 px at density 3.0.
            recyclerView.addItemDecoration(new SpaceItemDecoration(
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, getContext().getResources().getDisplayMetrics())));
            recyclerView.addOnScrollListener(new OnRecyclerViewScrollListener(scrollListener));
            // RecyclerView applies item decorations in the order they were added, so the spacing
            // decoration runs before this one.
            recyclerView.addItemDecoration(new MyItemDecoration(getActivity(), 8));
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

    @Override
    public Object getValue() {
        // Unlike the other item fragments, this returns an empty list rather than null when the
        // view has not been built.
        if (null != adapter){
            return adapter.getImages();
        }
        return new ArrayList<>();
    }

    @Override
    public void setValue(Object obj) {
        // Calls made before onCreateView are ignored and the data is not remembered.
        if (null == rootView) {
            return;
        }

        // swipeRefresh is assigned together with rootView, so the null check only guards against a
        // layout without that id.
        if (null != swipeRefresh && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

        List data = null;
        try {
            if (null != obj) {
               // The raw cast checks only that obj is a List. A non-List throws
               // ClassCastException, which the catch turns into an empty list, so the hint shows
               // instead of a crash. Element types are not checked.
               data = (List) obj;
            }
            else {
                data = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = new ArrayList<>();
        }

        // data is never null here, because every branch above assigns a list.
        if (data.size() > 0 ){
            if (hintView.getVisibility() != View.GONE){
                hintView.setVisibility(View.GONE);
            }
            adapter.setImages(data);
        }else{
            if (hintView.getVisibility() != View.VISIBLE){
                hintView.setVisibility(View.VISIBLE);
            }
            adapter.clearImages();
            // The image tab uses a single hint, whatever fileType holds.
            hintView.setText(getString(ResourceIds.StringRes.image_hint_1));

        }
    }

    @Override
    public void reset() {
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Pull-to-refresh is switched off while the image tab has everything selected.
     */
    public void setRefreshEnabled(boolean enabled) {
        // Before the view exists this call has no effect and is not remembered, so a view built
        // later starts out enabled.
        if (null != swipeRefresh) {
            swipeRefresh.setEnabled(enabled);
        }
    }
}
