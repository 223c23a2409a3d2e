/*
 * Shows the app's virtual machines either as a swipeable pager with page dots (one column) or as a
 * grid of two or three columns, and turns taps on a machine into start, settings, shutdown,
 * backup, rename and home-screen shortcut actions. The machine list comes from the application
 * object, and the update results the presenter delivers are kept in a second list that shares its
 * positions, so every removal or update has to keep both lists aligned. Starting a machine first
 * checks for a forced ROM update, and if there is one a dialog downloads it, fetches and checks
 * any required plugins, applies the update to the in-memory and stored configuration, and then
 * starts the machine. A batch-update overlay, added straight into the activity's content view,
 * lets the user pick several machines, downloads them in parallel, and counts them down through a
 * pending map until the batch is done.
 */
package com.galtator.pro.activities.main.fragments.vmlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tencent.bugly.crashreport.CrashReport;
import com.galtator.commonuilibrary.BaseDialog;
import com.galtator.commonuilibrary.InterceptKetEventLayout;
import com.galtator.commonuilibrary.ItemClickListener;
import com.galtator.commonuilibrary.ShortcutPermissionRow;
import com.galtator.commonuilibrary.UpdateDialog;
import com.galtator.commonuilibrary.VipDialog;
import com.galtator.ggp.R;
import com.galtator.mvplibrary.BaseFmt;
import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.pro.MyApp;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.account.ChargeCallback;
import com.galtator.pro.account.VipStatusAdapter;
import com.galtator.pro.activities.activevip.ActiveVipActivity;
import com.galtator.pro.activities.addvm.AddVmActivity;
import com.galtator.pro.activities.backupsrom.BackupsRomActivity;
import com.galtator.pro.activities.login.LoginActivity;
import com.galtator.pro.activities.renderer.ShortcutTransferActivity;
import com.galtator.pro.activities.vip.VipDetailActivity;
import com.galtator.pro.bean.RomItemBean;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.bean.rom.RomInfo;
import com.galtator.pro.bean.rom.RomUpdateResult;
import com.galtator.pro.conf.PluginHelper;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.fileUtil.VmSettingsPresenter;
import com.galtator.pro.modules.DownloadSession;
import com.galtator.pro.network.EventReporter;
import com.galtator.pro.settings.SettingsDialogManager;
import com.galtator.pro.settings.dialog.ShortcutModifyDialog;
import com.galtator.pro.settings.dialog.VmosSetDialog;
import com.galtator.pro.ui.protocol.WebViewActivity;
import com.galtator.pro.utils.ImageUtils;
import com.galtator.pro.utils.RomUsageTracker;
import com.galtator.pro.utils.ShortcutUtils;
import com.galtator.pro.vmsupport.VmStarter;
import com.galtator.utillibrary.AnimationHelper;
import com.galtator.utillibrary.ConfigStore;
import com.galtator.utillibrary.DisplayUtils;
import com.galtator.utillibrary.FileHelper;
import com.galtator.utillibrary.FileVerifier;
import com.galtator.utillibrary.JsonSerializer;
import com.galtator.utillibrary.ListUtils;
import com.galtator.utillibrary.MyException;
import com.galtator.utillibrary.ShortcutCreator;
import com.galtator.utillibrary.base.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.DownloadEngine;
import com.galtator.outsocketlibrary.socket.server.SocketServer;

/**
 * Acts as the view side of the VmList contract: the presenter hands it ROM update results through
 * onRomsLoaded and asks it to drop machines through setCurrentItem. The fragment is its own click
 * listener for the toolbar and popup menu, and its own item listener for both adapters.
 */
public class VmListFragment extends BaseFmt implements VmListContract.VmListView, View.OnClickListener,
        ItemClickListener {

    /**
     * Column count in the range 1 to 3, saved under VM_LIST_SPAN_COUNT. A value of 1 switches the
     * list to pager mode, and 2 or 3 sets the grid's span.
     */
    private int spanCount;
    private ConstraintLayout topBar;
    private ImageView addButton;
    private ImageView menuSwitcher;
    private ImageView sortModeButton;
    private Button checkUpdateButton;
    private ConstraintLayout updateHintLayout;
    private TextView updateHintText;
    private ViewPager vmViewPager;
    private LinearLayout indicatorLayout;
    private RecyclerView recyclerVmList;
    private FrameLayout addVmLayout;
    private GridLayoutManager gridLayoutManager;
    private VmAdapter vmAdapter;
    private VmPagerAdapter pagerAdapter;
    /**
     * The same list object is passed to DownloadSession and to both adapters, and positions in it
     * are the positions used by updateInfos, the adapters and the indicator dots.
     */
    private List<VmInfo> vmInfos;
    /**
     * Starts true and is cleared by the first successful startVm, so the first-started machine id
     * is written to config only once for each fragment instance.
     */
    private boolean firstStart = true;
    private PopupWindow menuPopup;
    private ImageView updateRedDot;
    private InterceptKetEventLayout updateDialogLayout;
    private InterceptKetEventLayout.BackPressedCallback dialogBackCallback;
    /**
     * Fixed id set on every machine row of the batch dialog. It lets the shared click listener's
     * switch tell a row apart from the dialog's buttons, and each row's tag then holds its index.
     */
    private final int selectItemId = 1192737;
    /**
     * Identity marker placed on the dialog's cancel button once downloads begin.
     * handleDialogAction compares tags with ==, so only this exact object counts.
     */
    private final Object updateTag = new Object();
    /**
     * Marker placed on the cancel button when a batch finishes, so the next tap removes the
     * overlay instead of only hiding it.
     */
    private final Object completeTag = new Object();
    /**
     * The dot currently drawn as enabled, so it can be turned off when another page is selected.
     */
    View currentIndicator;
    /**
     * Holds one entry for each position in vmInfos. A null entry means that machine has no pending
     * update, and applyUpdate sets entries to null instead of removing them so the positions stay
     * aligned.
     */
    private List<RomUpdateResult> updateInfos;
    /**
     * True while the batch overlay is showing. onBatchFinished uses it to pick between marking the
     * overlay complete and showing the result in the hint bar.
     */
    private boolean isUpdatingAll;
    /**
     * Remembered so the popup's dismiss listener can bring back the red-dot menu icon after
     * toggleMenu has swapped in the close icon.
     */
    boolean hasUpdates;

    @Override
    protected BasePresenter createPresenter() {
        // Goes through the protected factory below, so a subclass can supply a different presenter
        // without overriding this base hook.
        return newPresenter();
    }

    @Override
    protected BaseModel createModel() {
        return newModel();
    }

    /**
     * Protected hook for the presenter. The base class casts presenter to VmListPresenter
     * throughout, so any replacement must implement that interface.
     */
    protected VmListContract.VmListPresenter newPresenter() {
        return new VmListPresenter();
    }

    /**
     * Protected hook for the model, paired with newPresenter.
     */
    protected VmListContract.VmListModel newModel() {
        return new VmListModelImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vm_list;
    }

    public int getSpanCount() {
        return spanCount;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initView(View rootView) {
        // Takes the application's machine list, registers it with the download session, and
        // registers this fragment as the application's list listener. onDestroy clears that
        // registration.
        vmInfos = MyApp.getInstance2().getVmList();
        DownloadSession.getInstance().setVmList(vmInfos);
        MyApp.getInstance2().setVmListListener(this);
        // Builds one shortcut entry per machine, using the local id as both local and ROM id,
        // status 0 and launch enabled, and passes the whole set to ShortcutUtils so the launcher
        // shortcuts match the current list.
        List<RomItemBean> list = new ArrayList<>();
        for (VmInfo vmInfo : vmInfos) {
            RomItemBean romItemBean = new RomItemBean();
            romItemBean.setLocalId(vmInfo.getLocalId());
            romItemBean.setTitle(vmInfo.getDisplayName());
            romItemBean.setRomId(vmInfo.getLocalId());
            romItemBean.setRomStatus(0);
            romItemBean.setRomLaunch(true);
            list.add(romItemBean);
        }
        ShortcutUtils.updateShortcuts(getActivity(), list);
        // Waits 500 ms, then opens the machine named by the "rom_id" argument. The default is -1
        // when the key is missing, and openVmById does nothing unless a machine has that id.
        BaseApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getArguments() != null) {
                    openVmById(getArguments().getInt("rom_id", -1));
                }
            }
        }, 500);
        ((VmListContract.VmListPresenter) presenter).setMemberState(false);
        topBar = (ConstraintLayout) findView(R.id.tb_top);
        // 让标题栏的顶部和状态栏保持一致
        ((ConstraintLayout.LayoutParams) topBar.getLayoutParams()).setMargins(0, DisplayUtils.getStatusBarHeight(getHostActivity()), 0, 0);
        addButton = (ImageView) findView(R.id.iv_vm_list_add);
        sortModeButton = (ImageView) findView(R.id.iv_switch_vm_list_sort_mode);
        menuSwitcher = (ImageView) findView(R.id.iv_vm_menu_switcher);
        updateHintLayout = (ConstraintLayout) findView(R.id.cl_update_hint_root);
        updateHintText = (TextView) findView(R.id.tv_vm_update_hint);
        checkUpdateButton = (Button) findView(R.id.btn_check_update_detail);
        vmViewPager = (ViewPager) findView(R.id.vp);
        // The 60 px gap between pager pages lets the edges of neighbouring machine cards show.
        vmViewPager.setPageMargin(60);
        indicatorLayout = (LinearLayout) findView(R.id.ll_indicator);
        recyclerVmList = (RecyclerView) findView(R.id.rv_vm_list);
        addVmLayout = (FrameLayout) findView(R.id.fl_add_vm);
        addVmLayout.setOnClickListener(this);
        addButton.setOnClickListener(this);
        menuSwitcher.setOnClickListener(this);
        sortModeButton.setOnClickListener(this);
        checkUpdateButton.setOnClickListener(this);
        // 显示模式设置
        spanCount = ConfigStore.getInstance().get("VM_LIST_SPAN_COUNT", 2);
        updateSortModeIcon();
        setupViews();
        // With no machines, the add placeholder is shown. notifyDataChanged and setCurrentItem
        // keep it in step later on.
        if (vmInfos.size() == 0) {
            addVmLayout.setVisibility(View.VISIBLE);
        }
        // Inflated without a parent because a PopupWindow hosts it, which is why the
        // inflate-params lint warning is suppressed.
        @SuppressLint("InflateParams") View popUpView = View.inflate(getHostActivity(), R.layout.popip_window_vm_menu, null);
        menuPopup = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setOutsideTouchable(false);
        // toggleMenu shows a close icon while the popup is open. Dismissing it restores the menu
        // icon, with a red dot when updates are pending.
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                menuSwitcher.setImageResource(hasUpdates ? R.mipmap.ic_common_menu_with_red_dot : R.drawable.ic_vmos_por_menu);
            }
        });
        // The red dot inside the menu's check-all row. setUpdateHint keeps it in step with the
        // toolbar icon.
        updateRedDot = popUpView.findViewById(R.id.iv_vm_list_update_red_dot);
        popUpView.findViewById(R.id.cl_vm_list_menu_check_all_vm_update).setOnClickListener(this);
        popUpView.findViewById(R.id.tv_vm_list_menu_close_all_vm).setOnClickListener(this);
        popUpView.findViewById(R.id.v_outside).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Immersive window flags are applied again on every resume, because the system can clear
        // them while another screen is in front.
        com.galtator.core.utils.DisplayUtils.applyImmersiveFlags(getHostActivity().getWindow(),true,false);
    }

    /**
     * Public entry for starting the machine at a list position. It never counts as a start after
     * an update.
     */
    public void startVmAt(int position) {
        startVm(position, false);
    }

    /**
     * Shows exactly one of the two views. In pager mode the grid is hidden, and in grid mode the
     * span is set on the shared layout manager. vmAdapter may still be null here because
     * setupViews creates it in a posted runnable after the first layout.
     */
    private void updateViewMode() {
        if (spanCount == 1) {
            recyclerVmList.setVisibility(View.GONE);
            vmViewPager.setVisibility(View.VISIBLE);
            indicatorLayout.setVisibility(View.VISIBLE);
            pagerAdapter.notifyDataSetChanged();
        } else {
            vmViewPager.setVisibility(View.GONE);
            indicatorLayout.setVisibility(View.GONE);
            recyclerVmList.setVisibility(View.VISIBLE);
            gridLayoutManager.setSpanCount(spanCount);
            if (vmAdapter != null) {
                vmAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the hint bar and opens the batch overlay, either a new one or the one already
            // kept from an earlier fade-out.
            case R.id.btn_check_update_detail:
                AnimationHelper.fadeOut(updateHintLayout);
                showUpdateAllDialog();
                break;
            // Asks the presenter for an update check, then closes the menu.
            case R.id.cl_vm_list_menu_check_all_vm_update:
                ((VmListContract.VmListPresenter) presenter).setMemberState(true);
                menuPopup.dismiss();
                break;
            case R.id.fl_add_vm:
                launchAddVm();
                break;
            case R.id.iv_switch_vm_list_sort_mode:
                // 切换云机显示样式
                if (spanCount == 3) {
                    spanCount = 1;
                } else {
                    spanCount = spanCount + 1;
                }
                updateSortModeIcon();
                ConfigStore.getInstance().put("VM_LIST_SPAN_COUNT", spanCount);
                updateViewMode();
                break;
            case R.id.iv_vm_list_add:
                // Fewer than 2 machines can always be added. A count of 2 through 5 needs a VIP or
                // trial check, and when the user is not logged in the dialog leads to login
                // instead of payment.
                if (vmInfos.size() < 2) {
                    launchAddVm();
                } else if (vmInfos.size() >= 6) {
                    // 已达多开上限
                    BaseApplication.getInstance().showToast(getString(R.string.vmlist_toast_vm_to_limit));
                } else { // 非会员添加云机弹框
                    AccountHelper.get().checkVip(new VipStatusAdapter() {
                        @Override
                        public void onVipChecked(boolean isVip, boolean isTaste) {
                            if (isVip || isTaste) {
                                launchAddVm();
                            } else {
                                showVipDialog(v, false);
                            }
                        }

                        @Override
                        public void onNotLogin() {
                            showVipDialog(v, true);
                        }
                    }, v);
                }
                break;
            case R.id.iv_vm_menu_switcher:
                // Reports event "2001" before opening or closing the menu.
                EventReporter.getInstance().reportEventWithRom("2001", null);
                toggleMenu();
                break;
            case R.id.tv_vm_list_menu_close_all_vm:
                // Shuts down every machine with an open socket client, using the same action code
                // and shutdown mode as the single-machine shut-down item, then closes the menu.
                int[] ids = SocketServer.get().getConnectedClientIds();
                for (int id : ids) {
                    // 批量关闭所有云机
                    SocketServer.get().sendActionToClient(id, 1015);
                    RomUsageTracker.saveShutdownMode(2, id);
                }
                menuPopup.dismiss();
                break;
            // A full-screen view behind the menu content, so tapping outside the menu closes it.
            // This is needed because outside touches are turned off on the popup itself.
            case R.id.v_outside:
                menuPopup.dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes vmInfos directly, so an out-of-range position throws here before
        // any action runs.
        VmInfo vmInfo = vmInfos.get(position);
        switch (view.getId()) {
            case R.id.iv_vm_action:
            case R.id.ll_menu_enter:
                startVm(position, false);
                break;
            case R.id.ll_menu_settings:
            case R.id.tv_pop_settings:
                // The settings presenter is bound to this machine before the dialog opens. The
                // dialog manager gets the host activity only when it is an AppCompatActivity,
                // otherwise it keeps whatever activity it had before.
                VmSettingsPresenter.getInstance().bindVmInfo(vmInfo);
                if (getHostActivity() instanceof AppCompatActivity) {
                    SettingsDialogManager.getInstance().setActivity(getHostActivity());
                }
                SettingsDialogManager.getInstance().showSetDialog(vmInfo.getLocalId(), vmInfo.getVmStatus(), this, position);
                break;
            case R.id.ll_menu_shut_down:
                // The machine's local id doubles as its socket client id.
                SocketServer.get().sendActionToClient(vmInfo.getLocalId(), 1015);
                RomUsageTracker.saveShutdownMode(2, vmInfo.getLocalId());
                break;
            case R.id.tv_pop_backup:
                BackupsRomActivity.start(getHostActivity(), vmInfo.getLocalId());
                break;
            case R.id.tv_pop_rename:
                // Renames in memory first so the list redraws at once, then saves the name through
                // modifyVm with field code 6. Any exception while building the dialog is only
                // printed.
                try {
                    RenameVmDialog.create(getHostActivity(), vmInfo.getDisplayName())
                            .setListener(new RenameVmDialog.OnRenameListener() {
                                @Override
                                public void onRenamed(String newName) {
                                    vmInfo.setVmName(newName);
                                    notifyDataChanged();
                                    VmConfigHelper.getInstance().modifyVm(vmInfo.getLocalId(), 6, newName);
                                }
                            })
                            .show();
                    EventReporter.getInstance().reportEventWithRom("2006", vmInfo.getRomInfo());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_pop_shortcut:
                // The dialog starts with the machine's display name, and the name the user
                // confirms is passed on to createShortcut.
                ShortcutModifyDialog.make(getActivity(), vmInfo.getDisplayName(), new ShortcutModifyDialog.OnNewShortcutNameListener() {
                    @Override
                    public void onModify(String newName) {
                        createShortcut(vmInfo, newName);
                    }
                }).show();
                break;
        }
    }

    /**
     * Reads the stored configuration again by local id, because the float-ball settings that pick
     * the icon live there. It quietly returns when either the given or the stored record is
     * missing.
     */
    private void createShortcut(VmInfo vmInfo0, String vmShortName) {
        if (vmInfo0 == null) {
            return;
        }
        VmInfo vmInfo = VmConfigHelper.getInstance().getVmById(vmInfo0.getLocalId());
        if (vmInfo == null) {
            return;
        }
        // The icon is built only in float-ball mode 2, from the compressed icon file. In every
        // other mode it stays null, and the resource passed as the last argument is provided for
        // that case.
        Bitmap icon = null;
        switch (vmInfo.getFloatBallMode()) {
            case 1:
                vmInfo.getFloatBallColor();
                break;
            case 2:
                icon = ImageUtils.compressFileToLimit(vmInfo.getFloatBallIconSrc());
                break;
        }

        // An empty or null short name falls back to the machine's display name.
        int vmId = vmInfo.getLocalId();
        ShortcutCreator.addShortcut(
                BaseApplication.getInstance(),
                vmId,
                TextUtils.isEmpty(vmShortName) ? vmInfo.getDisplayName() : vmShortName,
                ShortcutTransferActivity.class,
                icon,
                R.mipmap.ic_float_ball_blue);
        showShortcutTip();
        EventReporter.getInstance().reportEventWithRom("2008", vmInfo.getRomInfo());
    }

    private void showShortcutTip() {
        // Shown only on supported device brands, and only until the user picks allow. Choosing
        // anything else leaves the flag unset, so the tip appears again with the next shortcut.
        if (ShortcutCreator.isShortcutBrandSupported() && !ConfigStore.getInstance().get("SHORTCUT_CREATE_TIP_ONCE", false)) {
            ShortcutPermissionRow.create(menuSwitcher, new ShortcutPermissionRow.PermissionChoiceListener() {
                @Override
                public void onDismissRequested() {
                    // The dismiss request opens the tutorial page for creating shortcuts in a
                    // WebView screen.
                    startActivity(new Intent(getActivity(), WebViewActivity.class)
                            .putExtra("title", getString(R.string.vmlist_create_shortcuts))
                            .putExtra("url", "http://www.app-site.example/~preview/cn/tutorial/202007311555.htm"));
                }

                @Override
                public void onPermissionChoice(boolean chooseAllow) {
                    if (chooseAllow) {
                        ConfigStore.getInstance().put("SHORTCUT_CREATE_TIP_ONCE", true);
                    }
                }
            }).show();
        }
    }

    /**
     * The positive button sends a logged-out user to login. A logged-in user who is not VIP gets
     * the charge channel check, which opens the activation screen when the channel is open and the
     * VIP detail screen with argument 1 when it is closed.
     */
    private void showVipDialog(View anchor, boolean needLogin) {
        VipDialog.create(anchor).setContent(getString(R.string.vmlist_bevip_add_dialog), 14).setContentGravity(Gravity.CENTER)
                .setButtons(getString(R.string.set_info_dialog_main_2), getString(R.string.install_notify5), new BaseDialog.DialogButtonListener() {
                    @Override
                    public void onNegativeClick(BaseDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(BaseDialog dialog) {
                        dialog.dismiss();
                        if (needLogin) {
                            LoginActivity.launch(VmListFragment.this);
                        } else {
                            AccountHelper.get().getChargeChannel(anchor, new ChargeCallback() {
                                @Override
                                public void onChannelOpen() {
                                    ActiveVipActivity.launch(VmListFragment.this);
                                }

                                @Override
                                public void onChannelClosed() {
                                    VipDetailActivity.start(VmListFragment.this, 1);
                                }
                            });
                        }

                    }
                })
                .show();
    }

    /**
     * Any span count other than 1, 2 or 3 leaves the current icon unchanged.
     */
    private void updateSortModeIcon() {
        switch (spanCount) {
            case 1:
                sortModeButton.setImageResource(R.drawable.ic_vm_list_single_column);
                break;
            case 2:
                sortModeButton.setImageResource(R.drawable.ic_vm_list_double_column);
                break;
            case 3:
                sortModeButton.setImageResource(R.drawable.ic_vm_list_triple_column);
                break;
        }
    }

    /**
     * Opens the popup under the menu button and swaps in the close icon. The popup's dismiss
     * listener restores the icon.
     */
    private void toggleMenu() {
        if (menuPopup.isShowing()) {
            menuPopup.dismiss();
        } else {
            menuSwitcher.setImageResource(R.drawable.ic_set_title_close);
            menuPopup.showAsDropDown(menuSwitcher);
        }
    }

    @Override
    public List<VmInfo> getVmList() {
        return vmInfos;
    }

    /**
     * Sets up both displays once, and updateViewMode at the end picks which one is visible.
     */
    public void setupViews() {
        // both displays
        gridLayoutManager = new GridLayoutManager(BaseApplication.getInstance(), spanCount);
        recyclerVmList.setLayoutManager(gridLayoutManager);
        // The grid adapter is created in a posted runnable because it is given the RecyclerView's
        // height, which is only known after the first layout pass. Until that runs, vmAdapter is
        // null and notifyDataChanged does nothing.
        recyclerVmList.post(new Runnable() {
            @Override
            public void run() {
                vmAdapter = new VmAdapter(vmInfos, VmListFragment.this, recyclerVmList.getHeight(), VmListFragment.this);
                recyclerVmList.setAdapter(vmAdapter);
            }
        });
        pagerAdapter = new VmPagerAdapter(vmInfos, this, this);
        // Keeps every page alive, sized to the list length at setup time, so swiping does not
        // rebuild machine pages.
        vmViewPager.setOffscreenPageLimit(vmInfos.size());
        vmViewPager.setAdapter(pagerAdapter);
        vmViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (null != currentIndicator) {
                    currentIndicator.setEnabled(false);
                }
                indicatorLayout.getChildAt(position).setEnabled(false);
                currentIndicator = indicatorLayout.getChildAt(position);
                currentIndicator.setEnabled(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        refreshIndicators();
        updateViewMode();
    }

    /**
     * Rebuilds the dots from scratch, one per machine. Each is 16x4 dp, and every dot after the
     * first gets a 2 dp left margin. The dot matching the pager's current page starts enabled and
     * becomes currentIndicator, so three machines on page 1 give dots off, on, off.
     */
    private void refreshIndicators() {
        if (indicatorLayout == null) {
            return;
        }
        indicatorLayout.removeAllViewsInLayout();
        for (int i = 0; i < vmInfos.size(); i++) {
            View indicator = new View(getHostActivity());
            indicator.setEnabled(false);
            indicator.setBackgroundResource(R.drawable.sl_vm_indicator);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    DisplayUtils.dp2px(getHostActivity(), 16),
                    DisplayUtils.dp2px(getHostActivity(), 4)
            );
            if (i != 0) {
                layoutParams.leftMargin = DisplayUtils.dp2px(getHostActivity(), 2);
            }
            if (vmViewPager.getCurrentItem() == i) {
                indicator.setEnabled(true);
                currentIndicator = indicator;
            }
            indicatorLayout.addView(indicator, layoutParams);
        }
    }

    /**
     * Sends the presenter false, the same call initView makes at startup.
     */
    public void refreshUpdateState() {
        ((VmListContract.VmListPresenter) presenter).setMemberState(false);
    }

    /**
     * Same rename path as the popup item, addressed by position: update in memory, redraw, then
     * save with field code 6.
     */
    public void renameVm(int position, String name) {
        VmInfo vmInfo = vmInfos.get(position);
        vmInfo.setVmName(name);
        notifyDataChanged();
        VmConfigHelper.getInstance().modifyVm(vmInfo.getLocalId(), 6, name);
    }

    @Override
    public void notifyDataChanged() {
        // Does nothing until both adapters exist. Because vmAdapter is created after the first
        // layout, early calls are dropped instead of failing.
        if (vmAdapter == null || vmInfos == null
                || recyclerVmList == null || pagerAdapter == null) {
            return;
        }
        vmAdapter.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
        refreshIndicators();
        addVmLayout.setVisibility(vmInfos.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the first machine with a matching local id is started. A null list or an unknown id
     * does nothing.
     */
    public void openVmById(int localId) {
        if (vmInfos == null) {
            return;
        }
        for (VmInfo vmInfo : vmInfos) {
            if (vmInfo.getLocalId() == localId) {
                startVm(vmInfos.indexOf(vmInfo), false);
                break;
            }
        }
    }

    private void startVm(int position, boolean fromUpdate) {
        VmInfo vmInfo = null;
        // An out-of-range position leaves vmInfo null, and the method returns without starting
        // anything.
        try {
            vmInfo = vmInfos.get(position);
        } catch (Exception e) {
        }

        if (vmInfo == null) {
            return;
        }
        // A local ROM, a missing update entry, or an update that is not forced all start the
        // machine directly. Only a forced update on a non-local ROM goes to the update dialog
        // first.
        RomUpdateResult updateResult = getUpdateInfo(position);
        // 云机是否存在更新，如存在，则需要前往更新页面
        if (vmInfo.getRomInfo().isLocalRom() || (updateResult == null
                || !updateResult.getVmRomVersionResult().isForceUpdate())) {
            if (firstStart) {
                firstStart = false;
                ConfigStore.getInstance().put("USER_FIRST_TIME_START_VM_LOCAL_ID", vmInfo.getLocalId());
            }
            // Starts the machine with the grid as the view argument, passing whether this start
            // follows an update.
            VmStarter.getInstance().startWithFlags(getHostActivity(), vmInfo, true, recyclerVmList, null, fromUpdate);
        } else {
            performUpdate(vmInfo, updateResult);
        }
    }

    @Override
    public void setCurrentItem(int vmLocalId) {
        recyclerVmList.post(new Runnable() {
            @Override
            public void run() {
                int removeIndex = -1;
                for (int i = 0; i < vmInfos.size(); i++) {
                    if (vmInfos.get(i).getLocalId() == vmLocalId) {
                        removeIndex = i;
                        break;
                    }
                }
                if (removeIndex != -1) {
                    vmInfos.remove(removeIndex);
                    if (updateInfos != null && removeIndex < updateInfos.size()) {
                        updateInfos.remove(removeIndex);
                    }
                    refreshIndicators();
                    vmAdapter.notifyDataSetChanged();
                    pagerAdapter.notifyDataSetChanged();
                }
                addVmLayout.setVisibility(vmInfos.size() == 0 ? View.VISIBLE : View.GONE);
                // 同时关闭批量更新弹框
                removeUpdateDialog();
            }
        });
    }

    @Override
    public void onRomsLoaded(boolean embedded, List<RomUpdateResult> updateList) {
        this.updateInfos = updateList;
        boolean hasUpdate = ListUtils.hasNonNull(updateList);
        setUpdateHint(hasUpdate);
        if (embedded) {
            if (hasUpdate) {
                showUpdateAllDialog();
            } else {
                BaseApplication.getInstance().showToast(getString(R.string.vmlist_toast_all_alread_update));
            }
        }
    }

    /**
     * Sets the toolbar icon and the menu's red dot together, and saves the state for the popup's
     * dismiss listener.
     */
    private void setUpdateHint(boolean hasUpdate) {
        hasUpdates = hasUpdate;
        menuSwitcher.setImageResource(hasUpdate ? R.mipmap.ic_common_menu_with_red_dot : R.drawable.ic_vmos_por_menu);
        updateRedDot.setVisibility(hasUpdate ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Returns null when there is no update list, when the position is out of range, or when that
     * machine's entry has been cleared.
     */
    private RomUpdateResult getUpdateInfo(int position) {
        if (updateInfos == null) {
            return null;
        }
        try {
            return updateInfos.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds the download target, the size text and the URL, then shows the update dialog, which
     * downloads the file and checks it against both hash values. Plugin work and finishUpdate run
     * only after the dialog reports the install is ready.
     */
    private void performUpdate(final VmInfo vmInfo, RomUpdateResult updateResult) {
        boolean fullUpdate = !updateResult.getVmRomVersionResult().isPartUpdate();
        // Full updates are named by the version code so applyUpdate can match them by system id.
        // Partial updates get a uptime-based name so repeated patches do not collide.
        String fileName = fullUpdate ? String.valueOf(updateResult.getVmRomVersionResult().getVersionCode()) :
                String.valueOf(SystemClock.uptimeMillis());
        // For example, a full update with system id "S1" and version code 202 goes to
        // dataDir/rom/S1202, while a partial update goes to dataDir/part_update_file/ followed by
        // the current uptime.
        File downloadFile = new File(BaseApplication.getInstance()
                .getApplicationInfo().dataDir, fullUpdate ? "/rom/" + updateResult.getSystemId() + fileName : "/part_update_file/" + fileName);
        // getVersionSize is in kilobytes, so it is scaled to bytes first. For example, 2048 KB gives
        // 2097152 bytes for formatSize.
        String sizeString = FileHelper.formatSize(updateResult.getVmRomVersionResult().getVersionSize() * 1024);
        // A VIP download URL is used in decoded form when one is present. Otherwise the normal
        // download URL is used.
        String url = updateResult.getVmRomVersionResult().getVipDownloadUrl() == null ? updateResult.getVmRomVersionResult().getDownloadUrl()
                : FileVerifier.xorDecode(updateResult.getVmRomVersionResult().getVipDownloadUrl());
        UpdateDialog uDialog = UpdateDialog.create(topBar);
        final File targetFile = downloadFile;
        uDialog.setDismissOnTouch(true)
                .setTitle(vmInfo.getDisplayName() + BaseApplication.getInstance().getString(R.string.rename_vm_13))
                .setVersionDetail(getString(R.string.rename_vm_14) + updateResult.getVmRomVersionResult().getVersionName() + "\n" +
                        BaseApplication.getInstance().getString(R.string.rename_vm_15) + sizeString)
                .setForceUpdate(updateResult.getVmRomVersionResult().isForceUpdate())
                .setContent(updateResult.getVmRomVersionResult().getUpdateContent())
                .setDownloadInfo(url, downloadFile.getAbsolutePath(), updateResult.getVmRomVersionResult().getMd5(),
                        updateResult.getVmRomVersionResult().getMd5Sum())
                .setListener(new UpdateDialog.UpdateDialogListener() {
                    @Override
                    public void onInstallReady(final UpdateDialog dialog) {
                        // The ABI flag chooses the plugin build: systems "5.1" and "4.4" get 1 no
                        // matter what ABI they have, other systems whose supported ABIs contain
                        // "arm64" get 2, and the rest get 3.
                        final int abiFlag;
                        if (TextUtils.equals(vmInfo.getRomInfo().getSystemVersion(), "5.1") || TextUtils.equals(vmInfo.getRomInfo().getSystemVersion(), "4.4")) {
                            abiFlag = 1;
                        } else if (vmInfo.getRomInfo().getRomVersionInfo().getSupportAbis().contains("arm64")) {
                            abiFlag = 2;
                        } else {
                            abiFlag = 3;
                        }
                        // Plugin flag 4 is fetched and verified before flag 8, and finishUpdate
                        // runs only after every required plugin passes verification. A failed
                        // check shows a toast and leaves the dialog open. A failed plugin download
                        // also shows a toast and leaves the dialog open.
                        if (vmInfo.hasPluginFlag(4)) {
                            // Each plugin is saved under dataDir/plugin, named after the last path
                            // segment of its URL, and checked against the hash PluginHelper
                            // returns for that same URL.
                            String url = VmosSetDialog.getPluginUrl(abiFlag, "Xposed");
                            final File xposedFile = new File(BaseApplication.getInstance().getApplicationInfo().dataDir,
                                    "/plugin/" + url.substring(url.lastIndexOf("/") + 1));
                            DownloadEngine.getInstance().download(url, xposedFile, new DownloadEngine.DownloadCallback() {
                                @Override
                                public void onComplete() {
                                    FileVerifier.verifyFileAsync(xposedFile, null, PluginHelper.fetchHash(url), new FileVerifier.ResultCallback() {
                                        @Override
                                        public void onResult(boolean isApproved) {
                                            if (isApproved) {
                                                if (vmInfo.hasPluginFlag(8)) {
                                                    String url = VmosSetDialog.getPluginUrl(abiFlag, "Google");
                                                    final File gServicesFile = new File(BaseApplication.getInstance().getApplicationInfo().dataDir,
                                                            "/plugin/" + url.substring(url.lastIndexOf("/") + 1));
                                                    DownloadEngine.getInstance().download(url, gServicesFile, new DownloadEngine.DownloadCallback() {
                                                        @Override
                                                        public void onComplete() {
                                                            FileVerifier.verifyFileAsync(gServicesFile, null, PluginHelper.fetchHash(url), new FileVerifier.ResultCallback() {
                                                                @Override
                                                                public void onResult(boolean isApproved) {
                                                                    if (isApproved) {
                                                                        finishUpdate(dialog, vmInfo, updateResult, targetFile);
                                                                    } else {
                                                                        Toast.makeText(getContext(), BaseApplication.getInstance().getString(R.string.rom_update_5), Toast.LENGTH_SHORT).show();
                                                                    }
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            Toast.makeText(getContext(), BaseApplication.getInstance().getString(R.string.vmlist_download_fail), Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                } else {
                                                    finishUpdate(dialog, vmInfo, updateResult, targetFile);
                                                }
                                            } else {
                                                Toast.makeText(getContext(), BaseApplication.getInstance().getString(R.string.rom_update_5), Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                    });
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Toast.makeText(getContext(), BaseApplication.getInstance().getString(R.string.vmlist_download_fail), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else if (vmInfo.hasPluginFlag(8)) {
                            String url = VmosSetDialog.getPluginUrl(abiFlag, "Google");
                            final File gServicesFile = new File(BaseApplication.getInstance().getApplicationInfo().dataDir,
                                    "/plugin/" + url.substring(url.lastIndexOf("/") + 1));
                            DownloadEngine.getInstance().download(url, gServicesFile, new DownloadEngine.DownloadCallback() {
                                @Override
                                public void onComplete() {
                                    FileVerifier.verifyFileAsync(gServicesFile, null, PluginHelper.fetchHash(url), new FileVerifier.ResultCallback() {
                                        @Override
                                        public void onResult(boolean isApproved) {
                                            if (isApproved) {
                                                finishUpdate(dialog, vmInfo, updateResult, targetFile);
                                            } else {
                                                Toast.makeText(getContext(), BaseApplication.getInstance().getString(R.string.rom_update_5), Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                    });
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Toast.makeText(getContext(), BaseApplication.getInstance().getString(R.string.vmlist_download_fail), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            finishUpdate(dialog, vmInfo, updateResult, targetFile);

                        }

                    }

                    @Override
                    public void onActionClick(View v, UpdateDialog dialog) {
                        if (v.getId() == R.id.tv_update_action_next_time) {
                            dialog.dismiss();
                        } else {
                            v.getId();
                        }
                    }
                }).show();
    }

    /**
     * Closes the dialog, applies the update, and then starts the machine again. The index is
     * looked up again because the list may have changed. applyUpdate has already cleared this
     * machine's update entry, so startVm now finds no forced update and starts instead of
     * reopening the dialog.
     */
    private void finishUpdate(UpdateDialog dialog, VmInfo vmInfo, RomUpdateResult updateResult, File targetFile) {
        dialog.dismiss();
        applyUpdate(vmInfo, updateResult, targetFile);
        // 更新完成后启动云机
        startVm(vmInfos.indexOf(vmInfo), true);
    }

    private void showUpdateAllDialog() {
        // Marks a batch as running. If an overlay already exists from an earlier fade-out, it is
        // faded back in with its current rows and progress, and its back handler is set again.
        isUpdatingAll = true;
        if (updateDialogLayout != null) {
            AnimationHelper.fadeIn(updateDialogLayout);
            updateDialogLayout.setOnBackPressedCallback(dialogBackCallback);
            return;
        }
        updateDialogLayout = (InterceptKetEventLayout) View.inflate(getHostActivity(), R.layout.dialog_vm_all_update, null);
        // Maps each pending update result to its machine. The capacity of 6 matches the add limit
        // in onClick. Only machines whose entry in updateInfos is non-null are added.
        final ArrayMap<RomUpdateResult, VmInfo> allUpdateMap = new ArrayMap<>(6);
        final ArrayMap<RomUpdateResult, VmInfo> selectedUpdateMap = new ArrayMap<>(6);
        for (VmInfo info : vmInfos) {
            RomUpdateResult updateResult = getUpdateInfo(vmInfos.indexOf(info));
            if (updateResult != null) {
                allUpdateMap.put(updateResult, info);
            }
        }
        final LinearLayout llSelectVmToUpdate = (LinearLayout) updateDialogLayout.findViewById(R.id.ll_select_vm_to_update);
        final TextView tvSelectAll = (TextView) updateDialogLayout.findViewById(R.id.tv_select_all);
        final TextView tvCancel = (TextView) updateDialogLayout.findViewById(R.id.tv_cancel);
        final TextView tvUpdate = (TextView) updateDialogLayout.findViewById(R.id.tv_update);
        // Back presses go through the same tag check as the cancel button.
        dialogBackCallback = new InterceptKetEventLayout.BackPressedCallback() {
            @Override
            public void onBackPressed() {
                handleDialogAction(tvCancel);
            }
        };
        // A single listener handles the machine rows, select-all, cancel and update. Rows share
        // selectItemId, so they are told apart by the index in their tag.
        View.OnClickListener radioClicker = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case selectItemId:
                        // The tag is the row's index in allUpdateMap. Unselecting a row also
                        // clears the select-all radio, while selecting one leaves that radio as it
                        // is.
                        int position = (int) v.getTag();
                        TextView vmItem = (TextView) v;
                        if (selectedUpdateMap.containsKey(allUpdateMap.keyAt(position))) {
                            vmItem.setCompoundDrawablesWithIntrinsicBounds(BaseApplication.getInstance()
                                    .getDrawable(R.mipmap.ic_common_unselected_radio), null, null, null);
                            selectedUpdateMap.remove(allUpdateMap.keyAt(position));
                            tvSelectAll.setCompoundDrawablesWithIntrinsicBounds(BaseApplication.getInstance()
                                    .getDrawable(R.mipmap.ic_common_unselected_radio), null, null, null);
                        } else {
                            vmItem.setCompoundDrawablesWithIntrinsicBounds(BaseApplication.getInstance()
                                    .getDrawable(R.mipmap.ic_common_selected_radio), null, null, null);
                            selectedUpdateMap.put(allUpdateMap.keyAt(position), allUpdateMap.get(allUpdateMap.keyAt(position)));
                        }
                        // The update button works only while at least one machine is selected.
                        // With none selected it is disabled and greyed out.
                        tvUpdate.setEnabled(selectedUpdateMap.size() != 0);
                        tvUpdate.setTextColor(selectedUpdateMap.size() != 0 ? BaseApplication.getInstance().getResources().getColor(R.color.common_pro_blue) : 0xffb7b7b7);
                        break;
                    case R.id.tv_select_all:
                        // Selects every machine with an update and marks every row. The loop walks
                        // the row views, so at this point it must still contain only radio rows.
                        selectedUpdateMap.clear();
                        selectedUpdateMap.putAll(allUpdateMap);
                        for (int i = 0; i < llSelectVmToUpdate.getChildCount(); i++) {
                            TextView childView = (TextView) llSelectVmToUpdate.getChildAt(i);
                            childView.setCompoundDrawablesWithIntrinsicBounds(BaseApplication.getInstance()
                                    .getDrawable(R.mipmap.ic_common_selected_radio), null, null, null);
                        }
                        tvUpdate.setEnabled(true);
                        tvUpdate.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.common_pro_blue));
                        break;
                    case R.id.tv_cancel:
                        handleDialogAction(v);
                        break;
                    case R.id.tv_update:
                        // Once downloads start, the title changes, the update button is hidden,
                        // and cancel becomes "back" tagged with updateTag. From then on, back only
                        // hides the overlay while downloads keep running.
                        TextView tvTitle = updateDialogLayout.findViewById(R.id.tv_title);
                        tvTitle.setText(getString(R.string.vmlist_vm_updating));
                        tvUpdate.setVisibility(View.GONE);
                        tvCancel.setText(getString(R.string.back));
                        tvCancel.setTag(updateTag);
                        downloadSelectedVms(selectedUpdateMap, llSelectVmToUpdate, tvCancel);
                        break;
                }
            }
        };

        // Adds one radio row per machine with an update, in map order, so each row's tag matches
        // keyAt in the listener.
        for (int i = 0; i < allUpdateMap.size(); i++) {
            VmInfo vmInfo = allUpdateMap.get(allUpdateMap.keyAt(i));
            TextView vmToUpdate = new TextView(getHostActivity());
            vmToUpdate.setId(selectItemId);
            vmToUpdate.setTag(i);
            vmToUpdate.setText(vmInfo.getDisplayName());
            vmToUpdate.setTextColor(0xff8d9199);
            vmToUpdate.setTextSize(12);
            vmToUpdate.setGravity(Gravity.CENTER_VERTICAL);
            vmToUpdate.setCompoundDrawablesWithIntrinsicBounds(BaseApplication.getInstance().getDrawable(R.mipmap.ic_common_unselected_radio), null, null, null);
            vmToUpdate.setCompoundDrawablePadding(DisplayUtils.dp2px(BaseApplication.getInstance(), 4));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = DisplayUtils.dp2px(BaseApplication.getInstance(), 16);
            llSelectVmToUpdate.addView(vmToUpdate, -1, layoutParams);
            vmToUpdate.setOnClickListener(radioClicker);
        }
        // A touch on the dim background counts as cancel. The card's root consumes its own
        // touches, so taps inside the card never reach the background handler.
        updateDialogLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleDialogAction(tvCancel);
                return true;
            }
        });
        updateDialogLayout.findViewById(R.id.cl_update_all_vm_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        tvSelectAll.setOnClickListener(radioClicker);
        updateDialogLayout.findViewById(R.id.tv_cancel).setOnClickListener(radioClicker);
        tvUpdate.setEnabled(false);
        tvUpdate.setOnClickListener(radioClicker);
        ((ViewGroup) getHostActivity().findViewById(android.R.id.content)).addView(updateDialogLayout);
        AnimationHelper.fadeIn(updateDialogLayout);
        updateDialogLayout.setOnBackPressedCallback(dialogBackCallback);
    }

    private void handleDialogAction(View v) {
        // With no tag, before any download, the overlay is removed. With updateTag, while
        // downloads run, it is only hidden and the hint bar comes back so the check button can
        // reopen it. With completeTag it is removed.
        if (v.getTag() != null) {
            if (v.getTag() == updateTag) {
                dismissUpdateDialog();
                AnimationHelper.fadeIn(updateHintLayout);
            } else if (v.getTag() == completeTag) {
                removeUpdateDialog();
            }
        } else {
            removeUpdateDialog();
        }
    }

    private void dismissUpdateDialog() {
        // Clearing the flag here means a batch that ends while the overlay is hidden reports
        // through the hint bar instead of the overlay.
        isUpdatingAll = false;
        AnimationHelper.fadeOut(updateDialogLayout);
    }

    /**
     * Removes the view only after the fade-out ends, then clears the field so the next
     * showUpdateAllDialog builds a new overlay.
     */
    private void removeUpdateDialog() {
        if (updateDialogLayout != null) {
            AnimationHelper.fadeOut(updateDialogLayout, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ((ViewGroup) getHostActivity().findViewById(android.R.id.content)).removeView(updateDialogLayout);
                    updateDialogLayout = null;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    private void downloadSelectedVms(final ArrayMap<RomUpdateResult, VmInfo> selectedUpdateMap, LinearLayout llUpdateProgress, final TextView tvCancel) {
        // Replaces the radio rows with one progress row per selected machine and starts all
        // downloads together. Each download ends in verifyDownload or onDownloadFailed, and both
        // remove that machine from selectedUpdateMap, so the batch ends when the map becomes
        // empty.
        llUpdateProgress.removeAllViewsInLayout();
        for (int i = 0; i < selectedUpdateMap.size(); i++) {
            final RomUpdateResult romUpdateResult = selectedUpdateMap.keyAt(i);
            final VmInfo vmInfo = selectedUpdateMap.get(romUpdateResult);

            // File naming and URL choice follow the same rules as performUpdate, so a full update
            // here lands at the same rom path a single update would use.
            boolean fullUpdate = !romUpdateResult.getVmRomVersionResult().isPartUpdate();
            String fileName = fullUpdate ? String.valueOf(romUpdateResult.getVmRomVersionResult().getVersionCode()) :
                    String.valueOf(SystemClock.uptimeMillis());
            final File downloadFile = new File(BaseApplication.getInstance()
                    .getApplicationInfo().dataDir, fullUpdate ? "/rom/" + romUpdateResult.getSystemId() + fileName : "/part_update_file/" + fileName);
            String url = romUpdateResult.getVmRomVersionResult().getVipDownloadUrl() == null ? romUpdateResult.getVmRomVersionResult().getDownloadUrl()
                    : FileVerifier.xorDecode(romUpdateResult.getVmRomVersionResult().getVipDownloadUrl());
            final View progressLine = View.inflate(getHostActivity(), R.layout.item_single_vm_update_progress, null);
            ((TextView) progressLine.findViewById(R.id.tv_vm_name)).setText(vmInfo.getDisplayName());
            final TextView tvProgress = progressLine.findViewById(R.id.tv_progress);
            final ProgressBar pbDownload = progressLine.findViewById(R.id.pb_download);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = DisplayUtils.dp2px(BaseApplication.getInstance(), 16);
            llUpdateProgress.addView(progressLine, -1, layoutParams);
            final File targetFile = downloadFile;
            DownloadEngine.getInstance().download(url, downloadFile, new DownloadEngine.DownloadEngineCallback() {
                @Override
                public void onStart(int i) {

                }

                @Override
                public void onComplete() {
                    final int abiFlag;
                    if (TextUtils.equals(vmInfo.getRomInfo().getSystemVersion(), "5.1") || TextUtils.equals(vmInfo.getRomInfo().getSystemVersion(), "4.4")) {
                        abiFlag = 1;
                    } else if (vmInfo.getRomInfo().getRomVersionInfo().getSupportAbis().contains("arm64")) {
                        // 64位云机
                        abiFlag = 2;
                    } else {
                        // 32位云机
                        abiFlag = 3;
                    }
                    // Same plugin order as in performUpdate: flag 4, then flag 8, then the ROM
                    // hash check. Any failure goes through onDownloadFailed so the entry leaves
                    // the pending map; plugin checks answer on the main thread, as it updates views.
                    if (vmInfo.hasPluginFlag(4)) {
                        final String url = VmosSetDialog.getPluginUrl(abiFlag, "Xposed");
                        final File xposedFile = new File(BaseApplication.getInstance().getApplicationInfo().dataDir,
                                "/plugin/" + url.substring(url.lastIndexOf("/") + 1));
                        DownloadEngine.getInstance().download(url, xposedFile, new DownloadEngine.DownloadCallback() {
                            @Override
                            public void onComplete() {
                                FileVerifier.verifyFile(xposedFile, null, PluginHelper.fetchHash(url), new FileVerifier.ResultCallback() {
                                    @Override
                                    public void onResult(boolean isApproved) {
                                        if (isApproved) {
                                            if (vmInfo.hasPluginFlag(8)) {
                                                String url = VmosSetDialog.getPluginUrl(abiFlag, "Google");
                                                final File gServicesFile = new File(BaseApplication.getInstance().getApplicationInfo().dataDir,
                                                        "/plugin/" + url.substring(url.lastIndexOf("/") + 1));
                                                DownloadEngine.getInstance().download(url, gServicesFile, new DownloadEngine.DownloadCallback() {
                                                    @Override
                                                    public void onComplete() {
                                                        FileVerifier.verifyFile(gServicesFile, null, PluginHelper.fetchHash(url), new FileVerifier.ResultCallback() {
                                                            @Override
                                                            public void onResult(boolean isApproved) {
                                                                if (isApproved) {
                                                                    verifyDownload(targetFile, romUpdateResult, tvProgress, pbDownload, selectedUpdateMap, vmInfo, tvCancel);
                                                                } else {
                                                                    onDownloadFailed(selectedUpdateMap, romUpdateResult, tvProgress, targetFile, null);
                                                                }
                                                            }
                                                        }, false);
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        onDownloadFailed(selectedUpdateMap, romUpdateResult, tvProgress, targetFile, e);
                                                    }
                                                });
                                            } else {
                                                verifyDownload(targetFile, romUpdateResult, tvProgress, pbDownload, selectedUpdateMap, vmInfo, tvCancel);
                                            }
                                        } else {
                                            onDownloadFailed(selectedUpdateMap, romUpdateResult, tvProgress, targetFile, null);
                                        }
                                    }
                                }, false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                onDownloadFailed(selectedUpdateMap, romUpdateResult, tvProgress, targetFile, e);
                            }
                        });
                    } else if (vmInfo.hasPluginFlag(8)) {
                        final String url = VmosSetDialog.getPluginUrl(abiFlag, "Google");
                        final File gServicesFile = new File(BaseApplication.getInstance().getApplicationInfo().dataDir,
                                "/plugin/" + url.substring(url.lastIndexOf("/") + 1));
                        DownloadEngine.getInstance().download(url, gServicesFile, new DownloadEngine.DownloadCallback() {
                            @Override
                            public void onComplete() {
                                FileVerifier.verifyFile(gServicesFile, null, PluginHelper.fetchHash(url), new FileVerifier.ResultCallback() {
                                    @Override
                                    public void onResult(boolean isApproved) {
                                        if (isApproved) {
                                            verifyDownload(targetFile, romUpdateResult, tvProgress, pbDownload, selectedUpdateMap, vmInfo, tvCancel);
                                        } else {
                                            onDownloadFailed(selectedUpdateMap, romUpdateResult, tvProgress, targetFile, null);
                                        }
                                    }
                                }, false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                onDownloadFailed(selectedUpdateMap, romUpdateResult, tvProgress, targetFile, e);
                            }
                        });
                    } else {
                        verifyDownload(targetFile, romUpdateResult, tvProgress, pbDownload, selectedUpdateMap, vmInfo, tvCancel);

                    }
                }

                @Override
                public void onProgress(int progress, int total) {
                    tvProgress.setText(progress + "%");
                    pbDownload.setProgress(progress);
                }

                @Override
                public void onError(Throwable e) {
                    onDownloadFailed(selectedUpdateMap, romUpdateResult, tvProgress, targetFile, e);
                }
            });
        }
    }

    public void onDownloadFailed(ArrayMap<RomUpdateResult, VmInfo> selectedUpdateMap, RomUpdateResult romUpdateResult,
                                 TextView tvProgress, File targetFile, Throwable e) {
        // A failed machine is dropped from the pending map. If it was the last one, the batch
        // completes here as it does in verifyDownload.
        selectedUpdateMap.remove(romUpdateResult);
        if (selectedUpdateMap.size() == 0 && updateDialogLayout != null) {
            onBatchFinished(updateDialogLayout.findViewById(R.id.tv_cancel));
        }
        // A null throwable means a verification failure, reported as a hash change. Otherwise the
        // download error is reported wrapped. Both go to the crash reporter.
        if (e != null) {
            CrashReport.postCatchedException(new MyException("download failure", e));
        } else {
            CrashReport.postCatchedException(new MyException("md5 change"));
        }
        // The row shows a red failure label, and the target file and its ".temp" companion are
        // deleted so a later attempt starts fresh.
        tvProgress.setText(getString(R.string.vmlist_download_fail));
        tvProgress.setTextColor(0xffff6666);
        FileHelper.deleteRecursively(targetFile);
        FileHelper.deleteRecursively(new File(targetFile, ".temp"));
    }

    /**
     * Checks the ROM file against both hash values. A match sets the row to 100% and applies the
     * update. A mismatch shows a red label and deletes the file. Either way the machine leaves the
     * pending map, and the batch finishes when the map is empty.
     */
    public void verifyDownload(final File file, final RomUpdateResult romUpdateResult, final TextView tvProgress, final ProgressBar pbDownload,
                               final ArrayMap<RomUpdateResult, VmInfo> selectedUpdateMap, final VmInfo vmInfo, final TextView tvCancel) {
        FileVerifier.verifyFileAsync(file, romUpdateResult.getVmRomVersionResult().getMd5(),
                romUpdateResult.getVmRomVersionResult().getMd5Sum(), new FileVerifier.ResultCallback() {
                    @Override
                    public void onResult(boolean isApproved) {
                        if (isApproved) {
                            tvProgress.setText("100%");
                            pbDownload.setProgress(100);
                            applyUpdate(vmInfo, romUpdateResult, file);
                        } else {
                            tvProgress.setText(getString(R.string.vmlist_md5_fail));
                            tvProgress.setTextColor(0xffff6666);
                            FileHelper.deleteRecursively(file);
                        }
                        selectedUpdateMap.remove(romUpdateResult);
                        if (selectedUpdateMap.size() == 0) {
                            onBatchFinished(tvCancel);
                        }
                    }
                });
    }

    private void onBatchFinished(TextView tvCancel) {
        // While the overlay is showing, cancel turns blue, reads "complete" and gets completeTag,
        // so the next tap removes the overlay. When the overlay is hidden, it is removed and the
        // hint bar shows a green all-updated message that fades out after 3000 ms.
        if (isUpdatingAll) {
            tvCancel.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.common_pro_blue));
            tvCancel.setText(getString(R.string.vmlist_complete));
            tvCancel.setTag(completeTag);
            BaseApplication.getInstance().showToast(getString(R.string.vmlist_all_have_been_updated));
        } else {
            removeUpdateDialog();
            checkUpdateButton.setVisibility(View.GONE);
            updateHintText.setText(getString(R.string.vmlist_all_have_been_updated));
            updateHintText.setTextColor(0xff35c775);
            updateHintText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_common_selected_radio_green, 0, 0, 0);
            updateHintText.setCompoundDrawablePadding(DisplayUtils.dp2px(BaseApplication.getInstance(), 4));
            updateHintText.setGravity(Gravity.CENTER);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) updateHintText.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            updateHintText.setLayoutParams(lp);
            updateHintText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimationHelper.fadeOut(updateHintLayout);
                }
            }, 3000);
        }
    }

    private void applyUpdate(VmInfo vmInfo, RomUpdateResult romUpdateResult, File file) {
        // Updates the in-memory ROM info and clears this machine's update entry by setting it to
        // null, keeping positions aligned. The red dots are then recalculated from what is left.
        romUpdateResult.applyToRomInfo(vmInfo.getRomInfo());
        if (vmInfos.indexOf(vmInfo) != -1) {
            updateInfos.set(vmInfos.indexOf(vmInfo), null);
        }
        setUpdateHint(ListUtils.hasNonNull(updateInfos));
        // The stored copy is fetched again by local id and gets the same update, the new file
        // name, and unzipped set to false, so the next start unpacks the new file.
        VmInfo storedVmInfo = VmConfigHelper.getInstance().getVmById(vmInfo.getLocalId());
        romUpdateResult.applyToRomInfo(storedVmInfo.getRomInfo());
        storedVmInfo.getRomInfo().setExistRomFileName(file.getName());
        storedVmInfo.setUnzipped(false);
        // Old full ROM files are cleaned up only for full updates. Partial update files are left
        // in part_update_file.
        if (!romUpdateResult.getVmRomVersionResult().isPartUpdate()) {
            File folder = new File(getActivity().getApplicationInfo().dataDir, "/rom/");
            File[] listFiles = folder.listFiles();
            if (listFiles != null) {
                for (File localFile : listFiles) {
                    // Only files named by this system id followed by digits are removed, and the
                    // new file is spared. For a system id "S1" and a new file "S1202", an older
                    // "S1101" is deleted while "S1202" and unrelated names stay; so does a file
                    // whose rom_info names another system, such as "S1105" of system "S11".
                    RomInfo localInfo = JsonSerializer.readObject(new File(folder, "rom_info/" + localFile.getName()), RomInfo.class);
                    if (localFile.getName().matches(romUpdateResult.getSystemId() + "\\d+")
                            && !localFile.getName().equals(file.getName())
                            && (localInfo == null || romUpdateResult.getSystemId().equals(localInfo.getSystemId()))) {
                        FileHelper.deleteRecursively(localFile);
                    }
                }
            }
            // The updated ROM info is saved under rom/rom_info with the new file's name, the same
            // path the cleanup loop reads for later updates.
            JsonSerializer.writeJson(new File(getActivity().getApplicationInfo().dataDir, "/rom/rom_info/" + file.getName()), storedVmInfo.getRomInfo());
        }
        storedVmInfo.getRomInfo().setExistRomFileName(file.getName());
        // The file name is set again just before the stored record is saved, so the record always
        // names the new file.
        VmConfigHelper.getInstance().updateVm(storedVmInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Request 100 checks VIP again and then adds a
        // machine or opens the charge channel, and requests 104 and 109 go straight to adding a
        // machine.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100:
                AccountHelper.get().checkVip(new VipStatusAdapter() {
                    @Override
                    public void onVipChecked(boolean isVip, boolean isTaste) {
                        if (isVip || isTaste) {
                            launchAddVm();
                        } else {
                            AccountHelper.get().getChargeChannel(recyclerVmList
                                    , new ChargeCallback() {
                                        @Override
                                        public void onChannelOpen() {
                                            ActiveVipActivity.launch(VmListFragment.this);
                                        }

                                        @Override
                                        public void onChannelClosed() {
                                            VipDetailActivity.start(VmListFragment.this, 1);
                                        }
                                    });
                        }
                    }
                }, recyclerVmList);
                break;
            case 104:
                launchAddVm();
                break;
            case 109:
                launchAddVm();
                break;
        }
    }

    public void launchAddVm() {
        Intent it = new Intent(getContext(), AddVmActivity.class);
        // REORDER_TO_FRONT brings an existing add screen forward instead of stacking a second one.
        it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(it);
    }

    @Override
    public void onDestroy() {
        // Clears the application's listener before the base teardown, so list changes are no
        // longer sent to this fragment once it is gone.
        MyApp.getInstance2().setVmListListener((VmListContract.VmListView) null);
        super.onDestroy();
    }


}
