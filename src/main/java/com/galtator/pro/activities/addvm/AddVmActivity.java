/*
 * The add-VM screen: lists the ROMs offered (from RomListActivity, the presenter) with their
 * download state, and leads on to importing a local ROM file or downloading a ROM from a URL
 * through the menu behind the "more" button. A row's details open RomDetailsActivity, whose result
 * updates that row.
 */
package com.galtator.pro.activities.addvm;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.mvplibrary.BaseAct;
import com.galtator.pro.R;
import com.galtator.pro.activities.addlocalvm.AddLocalVmActivity;
import com.galtator.pro.activities.addremotevm.AddRemoteVmActivity;
import com.galtator.pro.bean.rom.RomInfo;
import com.galtator.pro.network.EventReporter;

import java.util.List;

public class AddVmActivity extends BaseAct<AddVmContract.AddVmPresenter, AddVmContract.AddVmView>
        implements AddVmContract.AddVmViewListener, RomAdapter.HintCallback {

    /** Request code for RomDetailsActivity, which answers with result code 1001. */
    static final int REQUEST_ROM_DETAILS = 1001;

    private RecyclerView romList;
    private RomAdapter romAdapter;
    private List<RomInfo> romInfos;
    private View menu;
    private View downloadHint;
    private View networkError;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_vm;
    }

    @Override
    protected AddVmContract.AddVmView createModel() {
        return new RomListCallbackImpl();
    }

    @Override
    protected AddVmContract.AddVmPresenter createPresenter() {
        return new RomListActivity();
    }

    @Override
    protected void initView() {
        romList = findViewById(R.id.rv_rom_list);
        romList.setLayoutManager(new LinearLayoutManager(this));
        menu = findViewById(R.id.cv_add_vm_menu);
        downloadHint = findViewById(R.id.ll_download_hint);
        networkError = findViewById(R.id.cl_network_err);
        menu.setVisibility(View.GONE);
        downloadHint.setVisibility(View.GONE);
        networkError.setVisibility(View.GONE);
        // Touches on the open menu stay in it; a tap elsewhere on the root closes it.
        menu.setOnTouchListener(AddVmTouchListener.INSTANCE);
        findViewById(R.id.cl_add_vm_root).setOnClickListener(new MenuCloseClickListener(menu));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.iv_more).setOnClickListener(v ->
                menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        findViewById(R.id.tv_import_local_vm).setOnClickListener(new MenuEntryClickListener(this, menu, "12000"));
        findViewById(R.id.tv_download_remote_rom).setOnClickListener(new MenuEntryClickListener(this, menu, "11000"));
        findViewById(R.id.tv_retry_get_rom).setOnClickListener(v -> {
            networkError.setVisibility(View.GONE);
            presenter.loadRoms();
        });
        presenter.loadRoms();
    }

    @Override
    public void showRoms(List<RomInfo> romInfos) {
        this.romInfos = romInfos;
        if (romInfos == null || romInfos.isEmpty()) {
            showEmptyState();
            return;
        }
        romAdapter = new RomAdapter(romInfos, this, this);
        romList.setAdapter(romAdapter);
    }

    @Override
    public void showEmptyState() {
        networkError.setVisibility(View.VISIBLE);
    }

    @Override
    public void showHint() {
        downloadHint.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideHint() {
        downloadHint.setVisibility(View.GONE);
    }

    public View getRootView() {
        return findViewById(R.id.cl_add_vm_root);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (romAdapter != null) romAdapter.setPaused(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (romAdapter != null) {
            romAdapter.setPaused(false);
            romAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RomDetailsActivity reports the row's position and the state its download reached there.
        if (requestCode == REQUEST_ROM_DETAILS && resultCode == 1001 && data != null && romInfos != null) {
            int position = data.getIntExtra("position", -1);
            if (position >= 0 && position < romInfos.size()) {
                romInfos.get(position).setRomState(data.getIntExtra("state", romInfos.get(position).getRomState()));
                romAdapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (romAdapter != null) romAdapter.cancelHint();
        super.onDestroy();
    }

    /** A menu entry: closes the menu, reports the entry's event and opens its screen. */
    static void openMenuEntry(AddVmActivity activity, View menu, String label, View v) {
        menu.setVisibility(View.GONE);
        EventReporter.getInstance().reportEvent(label);
        Class<?> target = v.getId() == R.id.tv_import_local_vm ? AddLocalVmActivity.class : AddRemoteVmActivity.class;
        activity.startActivity(new Intent(activity, target));
    }

    /** A tap outside the menu closes it. */
    static void closeMenu(View menu, View v) {
        menu.setVisibility(View.GONE);
    }

    /** The open menu keeps its touches from reaching the list below. */
    static boolean consumeMenuTouch(View v, MotionEvent event) {
        return true;
    }
}
