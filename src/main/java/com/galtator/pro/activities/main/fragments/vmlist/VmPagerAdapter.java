/*
 * Supplies ViewPager pages, one per VmInfo, each built and bound by an inner holder that inflates
 * a card, picks its background and sizes from membership and the fragment's span count, and
 * switches its controls by VM status. Holders are kept by position in a fixed array, so
 * getItemPosition can rebind pages in place on notifyDataSetChanged and drop pages past the new
 * end of the list. Clicks, taps and double taps on a card go to the item click listener, open a
 * settings popup, or show a blurred overlay menu while messaging the socket client for that VM. A
 * long press opens a sort panel whose new order is applied to the shared list by swaps and then
 * saved. For VMs shown live, a surface callback sizes the SurfaceView to the VM's aspect ratio and
 * asks the renderer to draw into it.
 */
package com.galtator.pro.activities.main.fragments.vmlist;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.galtator.commonuilibrary.ItemClickListener;
import com.galtator.ggp.R;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.bean.rom.RomInfo;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.vmsupport.RendererServiceManager;
import com.galtator.utillibrary.AnimUtils;
import com.galtator.utillibrary.ConfigStore;
import com.galtator.utillibrary.DisplayUtils;
import com.galtator.utillibrary.LogUtils;
import com.galtator.utillibrary.base.BaseApplication;

import java.util.Collections;
import java.util.List;

import com.galtator.outsocketlibrary.socket.server.SocketServer;
import unnamed.ViewBlur;

public class VmPagerAdapter extends PagerAdapter implements View.OnLongClickListener {
    private String tag = "DEBUG_CXD_" + VmPagerAdapter.class.getSimpleName();
    /**
     * Same list object the constructor received, not a copy; getCount, binding and the long-press
     * reorder all read and swap entries in it directly.
     */
    private List<VmInfo> vmInfoList;
    private VmListFragment fragment;
    /**
     * Live holders indexed by pager position, filled in instantiateItem and cleared in
     * destroyItem; sized for six pages, so positions must stay below 6.
     */
    private VmItemHolder[] itemHolders;
    /**
     * Must also be a VmListFragment, because the double-tap handler casts it to one.
     */
    private ItemClickListener itemClickListener;

    public VmPagerAdapter(List<VmInfo> vmInfos, VmListFragment fragment, ItemClickListener itemClickListener) {
        vmInfoList = vmInfos;
        this.fragment = fragment;
        itemHolders = new VmItemHolder[6];
        this.itemClickListener = itemClickListener;
    }


    /**
     * Builds a holder, records it so getItemPosition can rebind it later, binds data before
     * attaching, and returns the root view itself as the page key, which isViewFromObject matches
     * by identity.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LogUtils.debug(tag, "instantiateItem() called with: position = [" + position + "]");
        VmItemHolder vmItemHolder = createItemHolder(position);
        itemHolders[position] = vmItemHolder;
        itemHolders[position].bindVmInfo();
        container.addView(vmItemHolder.getRootView());

        return vmItemHolder.getRootView();
    }

    /**
     * Detaches the page view and forgets its holder, so a later getItemPosition no longer rebinds
     * it.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        LogUtils.debug(tag, "destroyItem() called with: position = [" + position + "], object = [" + object + "]");
        container.removeView((View) object);
        itemHolders[position] = null;
    }

    // 在 notifyDataSetChanged()时 会遍历当前viewPager下的所有的fragment(View),
    // 并以此为参数 调用该方法
    @Override
    public int getItemPosition(@NonNull Object object) {
        View view = (View) object;
        // The tag is the position set by the holder constructor, so every page object must be a
        // holder root.
        Integer item_position = (Integer) view.getTag();
        LogUtils.debug(tag, "getItemPosition() called with: object = [" + "b" + "], position = [" + item_position + "], mVmInfoList.size() = [" + vmInfoList.size() + "]");

        // Example: when the list shrinks from 3 to 2 entries, the page tagged 2 gives 2 <= 2, so
        // POSITION_NONE and the pager destroys it; pages 0 and 1 fall through.
        if (vmInfoList.size() <= item_position) {
                /*
                    vmInfoList.size() 为刷新后的数据量,
                    当刷新后的数据量 比 该位置 还小时, 说明对应的item已被删除,
                    不仅刷新 还使得其销毁
                */
            return POSITION_NONE;
        }

            /*
                用于刷新数据
             */
        if (itemHolders[item_position] != null) {
            // Rebinding refreshes the kept page in place, which is why POSITION_UNCHANGED is
            // enough when the data at that position changed.
            itemHolders[item_position].bindVmInfo();
        }
        return POSITION_UNCHANGED;
    }

    private VmItemHolder createItemHolder(int position) {
        return new VmItemHolder(position);
    }

    @Override
    public int getCount() {
        return vmInfoList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }


    @Override
    public boolean onLongClick(View v) {
        // Any long press on a card's info area opens the sort panel; the host activity must be a
        // MainActivity for this cast.
        MainActivity activity = (MainActivity) fragment.getHostActivity();
        activity.showTasteGuide();
        VmSortPanel.attach(v).setListener(new VmSortPanel.OnSortChangedListener() {
            @Override
            public void onOrderChanged(List<VmInfo> newOrderList) {
                activity.removeOverlayViews();
                boolean hasChanged = false;
                // Reorders vmInfoList in place to match newOrderList by local id using swaps;
                // newOrderList must not be longer than vmInfoList, since each index i is read from
                // both.
                for (int i = 0; i < newOrderList.size(); i++) {
                    VmInfo vmInfo = newOrderList.get(i);
                    // Example: list [A,B,C] and new order [C,A,B]: at i=0, C is found at j=2 and
                    // swapped to give [C,B,A]; at i=1, A is found at j=2 giving [C,A,B]; at i=2, B
                    // already matches, so two swaps in all.
                    if (vmInfo.getLocalId() != vmInfoList.get(i).getLocalId()) {
                        hasChanged = true;
                        for (int j = 0; j < vmInfoList.size(); j++) {
                            if (vmInfoList.get(j) != null && vmInfoList.get(j).getLocalId() == vmInfo.getLocalId()) {
                                Collections.swap(vmInfoList, j, i);
                                break;
                            }
                        }
                    }
                }
                // Only a real change refreshes the fragment, rebinds pages through getItemPosition
                // and persists the order; an unchanged order leaves everything as it was.
                if (hasChanged) {
                    fragment.refreshUpdateState();
                    notifyDataSetChanged();
                    VmConfigHelper.getInstance().saveVmList(newOrderList);
                }

            }
        }).show();
        return true;
    }

    /**
     * Owns one page: inflates its layout, keeps its child views, and rebinds them from the list
     * entry at its fixed position; it is also the click listener for every control on the page and
     * in its settings popup.
     */
    class VmItemHolder implements View.OnClickListener {
        /**
         * Fixed at construction and also stored as the root's tag for getItemPosition.
         */
        int position;
        boolean isMember;
        VmSurfaceCallback surfaceCallback;
        VmInfo vmInfo;
        RomInfo romInfo;
        /**
         * Uptime of the last accepted click, for the 300 ms debounce in onClick; starts at 0.
         */
        private long lastClickTime;
        private ViewGroup root;
        private TextView nameView;
        private ImageView actionButton;
        private ImageView settingsButton;
        private CardView surfaceCard;
        SurfaceView surfaceView;
        private ImageView blurView;
        private FrameLayout menuAfterClick;
        private ImageView singleSettingsIcon;
        private TextView singleSettingsText;
        private ImageView singleShutDownIcon;
        private ImageView singleEnterIcon;
        private TextView singleShutDownText;
        private TextView singleEnterText;
        GestureDetector gestureDetector;

        VmItemHolder(int position) {
            this.position = position;
            root = (ViewGroup) View.inflate(fragment.getContext(), R.layout.vp_item_vm, null);
            root.setTag(position);
            bindViews();
        }

        public View getRootView() {
            return root;
        }

        private void bindViews() {
            nameView = findView(R.id.tv_vm_name);
            actionButton = findView(R.id.iv_vm_action);
            settingsButton = findView(R.id.iv_settings);
            surfaceCard = findView(R.id.cv_sfv_main_holder);
            surfaceView = findView(R.id.sfv_main);
            blurView = findView(R.id.iv_blur);
            menuAfterClick = findView(R.id.fl_menu_after_click);

            singleSettingsIcon = findView(R.id.iv_single_vm_settings);
            singleShutDownIcon = findView(R.id.iv_single_vm_shut_down);
            singleEnterIcon = findView(R.id.iv_single_vm_enter);
            singleSettingsText = findView(R.id.tv_single_vm_settings);
            singleShutDownText = findView(R.id.tv_single_vm_shut_down);
            singleEnterText = findView(R.id.tv_single_enter);

            actionButton.setOnClickListener(this);
            settingsButton.setOnClickListener(this);
            blurView.setOnClickListener(this);
            findView(R.id.ll_menu_settings).setOnClickListener(this);
            findView(R.id.ll_menu_shut_down).setOnClickListener(this);
            findView(R.id.ll_menu_enter).setOnClickListener(this);
            // Long press goes to the adapter, which opens the sort panel, not to this holder.
            findView(R.id.cl_vm_info_root).setOnLongClickListener(VmPagerAdapter.this);
        }

        /**
         * Unchecked cast: the caller's target type must match the view behind the id.
         */
        private <T extends View> T findView(int id) {
            return (T) root.findViewById(id);
        }

        /**
         * Reads the entry for this position; if the index is no longer in the list, the holder
         * keeps its previous state and nothing is redrawn.
         */
        public void bindVmInfo() {
            try {
                vmInfo = vmInfoList.get(position);
            } catch (Exception e) {
                return;
            }
            // Read before the update steps because background and action icons choose member
            // variants from it; a logged-out user counts as not a member.
            isMember = !AccountHelper.get().notLogin() && AccountHelper.get().getUserConf().isMember();

            romInfo = vmInfo.getRomInfo();

            // updateStatus runs before updateMenu because statuses 0 and 1 reset itemStatus to 0,
            // and updateMenu then hides the overlay from that value.
            updateBackground();
            updateSizes();
            updateStatus();
            updateMenu();
        }

        private void updateBackground() {
            int bgRes;
            // Values 0, 1 and 2 select variants a, b and c; every other value, negative ones too,
            // falls back to d.
            switch (vmInfo.getBgRes()) {
                case 0:
                    bgRes = isMember ? R.mipmap.img_vm_bg_memb_a : R.mipmap.img_vm_bg_a;
                    break;
                case 1:
                    bgRes = isMember ? R.mipmap.img_vm_bg_memb_b : R.mipmap.img_vm_bg_b;
                    break;
                case 2:
                    bgRes = isMember ? R.mipmap.img_vm_bg_memb_c : R.mipmap.img_vm_bg_c;
                    break;
                default:
                    bgRes = isMember ? R.mipmap.img_vm_bg_memb_d : R.mipmap.img_vm_bg_d;
                    break;
            }
            ImageView background = findView(R.id.iv_vm_bg);
            background.setImageResource(bgRes);
        }

        private void updateSizes() {
            // Concatenating with an empty string turns a null name into the text "null" instead of
            // throwing.
            nameView.setText(vmInfo.getDisplayName() + "");
            int margins = 0;
            int wh = 0;
            // Span counts 1, 2 and 3 give an 88, 44 or 29 dp action button with 16, 8 or 6 dp
            // margins; any other count leaves width, height and margins at 0.
            switch (fragment.getSpanCount()) {
                case 1:
                    wh = DisplayUtils.dp2px(BaseApplication.getInstance(), 88);
                    margins = DisplayUtils.dp2px(BaseApplication.getInstance(), 16);
                    break;
                case 2:
                    wh = DisplayUtils.dp2px(BaseApplication.getInstance(), 44);
                    margins = DisplayUtils.dp2px(BaseApplication.getInstance(), 8);
                    break;
                case 3:
                    wh = DisplayUtils.dp2px(BaseApplication.getInstance(), 29);
                    margins = DisplayUtils.dp2px(BaseApplication.getInstance(), 6);
                    break;
            }
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) actionButton.getLayoutParams();
            params.width = wh;
            params.height = wh;
            params.rightMargin = margins;
            params.bottomMargin = margins;
            actionButton.setLayoutParams(params);
        }

        /**
         * Creates the surface callback, gesture detector and touch routing once per holder, then
         * on every call points the callback at the current VmInfo, so a rebind after reordering
         * hands it the entry now at this position, and shows the surface and its card.
         */
        @SuppressLint("ClickableViewAccessibility")
        private void setupSurface() {
            // @formatter:off
            if (surfaceCallback == null) {
                surfaceCallback = new VmSurfaceCallback(surfaceView);
                surfaceView.getHolder().addCallback(surfaceCallback);
                gestureDetector = new GestureDetector(fragment.getHostActivity(), new VmGestureListener(position, this));
                // Touches on the surface go only to the gesture detector, which turns them into
                // single and double taps.
                surfaceView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return gestureDetector.onTouchEvent(event);
                    }
                });
            }
            // @formatter:on
            surfaceCallback.setVmInfo(vmInfo);
            surfaceView.setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);
            surfaceCard.setVisibility(View.VISIBLE);
        }

        private void updateMenu() {
            // itemStatus 0 hides the blur and tap menu, 1 shows and sizes them; other values leave
            // both as they are.
            switch (vmInfo.getItemStatus()) {
                case 0:
                    blurView.clearAnimation();
                    blurView.setVisibility(View.GONE);
                    menuAfterClick.clearAnimation();
                    menuAfterClick.setVisibility(View.GONE);
                    break;
                case 1:
                    blurView.setVisibility(View.VISIBLE);
                    menuAfterClick.setVisibility(View.VISIBLE);
                    updateMenuLayout();
                    break;
            }
        }

        private void updateStatus() {
            LogUtils.debug(tag, "mVmInfo.getVmStatus():" + vmInfo.getVmStatus());
            // Statuses 0 and 1 show the action button with its start or go icon, hide the surface
            // and reset itemStatus to 0; 2 and 3 set up the surface and hide both buttons; other
            // values change nothing.
            switch (vmInfo.getVmStatus()) {
                case 0:
                    /*
                        这里判断是否移除引导遮罩层
                     */
                    View hinderOverlay = root.findViewWithTag("SHOW_DOUBLE_CLICK_TO_START_VM_HINT");
                    // Removing a hint still on screen stores true, so the hint is offered again
                    // the next time this page reaches status 3.
                    if (hinderOverlay != null) {
                        root.removeView(hinderOverlay);
                        ConfigStore.getInstance().put("SHOW_DOUBLE_CLICK_TO_START_VM_HINT", true);
                    }
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setImageResource(isMember ? R.mipmap.ic_vm_menb_action_start : R.mipmap.ic_vm_action_start);
                    surfaceCard.setVisibility(View.GONE);
                    if (surfaceView != null) {
                        surfaceView.setVisibility(View.GONE);
                    }
                    settingsButton.setVisibility(View.VISIBLE);
                    blurView.setVisibility(View.GONE);
                    menuAfterClick.setVisibility(View.GONE);
                    vmInfo.setItemStatus(0);
                    break;
                case 1:
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setImageResource(isMember ? R.mipmap.ic_vm_memb_action_go : R.mipmap.ic_vm_action_go);
                    surfaceCard.setVisibility(View.GONE);
                    if (surfaceView != null) {
                        surfaceView.setVisibility(View.GONE);
                    }
                    // Unlike status 0, the settings button is hidden here.
                    settingsButton.setVisibility(View.GONE);
                    blurView.setVisibility(View.GONE);
                    menuAfterClick.setVisibility(View.GONE);
                    vmInfo.setItemStatus(0);
                    break;
                case 2:
                    /*
                    这里初始化surface
                     */
                    onSurfaceReady(vmInfo.getLocalId());
                    setupSurface();
                    settingsButton.setVisibility(View.GONE);
                    actionButton.setVisibility(View.GONE);
                    break;
                case 3:
                    // The flag defaults to true, so the first status-3 bind shows the hint and
                    // clears the flag; the tag lets the status-0 branch find and remove it later.
                    if (ConfigStore.getInstance().get("SHOW_DOUBLE_CLICK_TO_START_VM_HINT", true)) {
                        ConfigStore.getInstance().put("SHOW_DOUBLE_CLICK_TO_START_VM_HINT", false);

                        View hintDoubleClick = View.inflate(root.getContext(), R.layout.layout_hint_double_click, null);
                        hintDoubleClick.setTag("SHOW_DOUBLE_CLICK_TO_START_VM_HINT");
                        root.addView(hintDoubleClick);
                        hintDoubleClick.findViewById(R.id.tv_do_not_show_tip).setOnClickListener(

                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The dismiss link only removes the overlay; the flag was
                                        // already cleared when the hint was shown.
                                        root.removeView(hintDoubleClick);
                                    }
                                }
                        );
                    }
                    setupSurface();
                    actionButton.setVisibility(View.GONE);
                    settingsButton.setVisibility(View.GONE);
                    break;

            }
        }

        private void onSurfaceReady(int index) {
        }


        /**
         * Turns touches on the surface into commands: a double tap starts the VM through the
         * fragment at this position, a single tap opens the blurred menu.
         */
        private class VmGestureListener extends GestureDetector.SimpleOnGestureListener {

            private int position;
            private VmItemHolder holder;

            public VmGestureListener(int position, VmItemHolder holder) {
                this.position = position;
                this.holder = holder;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the gesture from its first down event; otherwise the
                // detector would not go on to report taps.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                ((VmListFragment) itemClickListener).startVmAt(position);
                return true;
            }

            /**
             * Fires only after the double-tap timeout passes without a second tap, so it never
             * overlaps onDoubleTap; blurs a snapshot of the whole card into blurView, fades both
             * overlays in, marks the entry itemStatus 1 and sends true to this VM's socket client,
             * which the backdrop and menu clicks undo with false.
             */
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                ViewBlur.builder(holder.root.getContext())
                        .setBlurRadius(4)
                        .setSampleLevel(8)
                        .forView(holder.root)
                        .into(holder.blurView);
                AnimUtils.fadeIn(holder.blurView);
                AnimUtils.fadeIn(holder.menuAfterClick);
                // Reads the entry again by position rather than holder.vmInfo, so it marks
                // whichever entry is at this index now.
                VmInfo mVmInfo = vmInfoList.get(position);
                mVmInfo.setItemStatus(1);
                SocketServer.get().sendMsgToClient(mVmInfo.getLocalId(), 3000, true);
                holder.updateMenuLayout();
                return super.onSingleTapConfirmed(e);
            }
        }

        /**
         * Sizes the three menu icons and labels by span count: 1 gives 64 dp icons, 20 sp text and
         * 32 dp margins; 2 gives 32, 10 and 16; 3 gives 28, 10 and 12; other counts leave all at
         * 0.
         */
        private void updateMenuLayout() {
            LinearLayout.LayoutParams leftParam = (LinearLayout.LayoutParams) singleShutDownIcon.getLayoutParams();
            LinearLayout.LayoutParams centerParam = (LinearLayout.LayoutParams) singleSettingsIcon.getLayoutParams();
            LinearLayout.LayoutParams rightParam = (LinearLayout.LayoutParams) singleEnterIcon.getLayoutParams();
            int iconWH = 0;
            int textSize = 0;
            int margins = 0;
            switch (fragment.getSpanCount()) {
                case 1:
                    iconWH = DisplayUtils.dp2px(BaseApplication.getInstance(), 64);
                    textSize = 20;
                    margins = DisplayUtils.dp2px(BaseApplication.getInstance(), 32);
                    break;
                case 2:
                    iconWH = DisplayUtils.dp2px(BaseApplication.getInstance(), 32);
                    textSize = 10;
                    margins = DisplayUtils.dp2px(BaseApplication.getInstance(), 16);
                    break;
                case 3:
                    iconWH = DisplayUtils.dp2px(BaseApplication.getInstance(), 28);
                    textSize = 10;
                    margins = DisplayUtils.dp2px(BaseApplication.getInstance(), 12);
                    break;
            }
            // Labels sit half the margin below their icons; for example span 2 gives 16 dp margins
            // and 8 dp label gaps.
            int textTopMargin = margins / 2;
            leftParam.width = iconWH;
            centerParam.width = iconWH;
            rightParam.width = iconWH;
            centerParam.height = iconWH;
            leftParam.height = iconWH;
            rightParam.height = iconWH;
            // Only the center and right icons get the top margin; the left icon keeps its own.
            centerParam.topMargin = margins;
            rightParam.topMargin = margins;
            singleShutDownIcon.setLayoutParams(leftParam);
            singleSettingsIcon.setLayoutParams(centerParam);
            singleEnterIcon.setLayoutParams(rightParam);
            // TextView.setTextSize(float) takes the value in sp.
            singleSettingsText.setTextSize(textSize);
            singleShutDownText.setTextSize(textSize);
            singleEnterText.setTextSize(textSize);
            LinearLayout.LayoutParams centerTextParam = (LinearLayout.LayoutParams) singleSettingsText.getLayoutParams();
            centerTextParam.setMargins(0, textTopMargin, 0, 0);
            LinearLayout.LayoutParams leftTextParam = (LinearLayout.LayoutParams) singleShutDownText.getLayoutParams();
            leftTextParam.setMargins(0, textTopMargin, 0, 0);
            LinearLayout.LayoutParams rightTextParam = (LinearLayout.LayoutParams) singleEnterText.getLayoutParams();
            rightTextParam.setMargins(0, textTopMargin, 0, 0);
        }

        @Override
        public void onClick(View v) {

            // Ignores clicks once the position is past the end of a shrunk list.
            if (position == -1 || position >= vmInfoList.size()) return;
            // A click counts only if more than 300 ms of uptime have passed since the last
            // accepted one. Example: accepted at 1000 ms, a click at 1250 ms gives 1300 < 1250,
            // false, so it is dropped; one at 1350 ms is accepted. Popup item clicks pass through
            // this same check.
            if (lastClickTime + 300 < SystemClock.uptimeMillis()) {
                lastClickTime = SystemClock.uptimeMillis();
                VmInfo mVmInfo = vmInfoList.get(position);
                switch (v.getId()) {
                    case R.id.iv_vm_action:
                        itemClickListener.onItemClick(v, this.position);
                        return;
                    case R.id.iv_settings:
                        View menuView = View.inflate(v.getContext(), R.layout.popup_window_vm_settings, null);
                        PopupWindow window = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        window.setBackgroundDrawable(new BitmapDrawable());
                        window.setOutsideTouchable(true);

                        TextView menuSettings = menuView.findViewById(R.id.tv_pop_settings);
                        TextView menuBackup = menuView.findViewById(R.id.tv_pop_backup);
                        TextView menuRename = menuView.findViewById(R.id.tv_pop_rename);
                        menuSettings.setOnClickListener(this);
                        menuBackup.setOnClickListener(this);
                        menuRename.setOnClickListener(this);

                        TextView menuShortcut = menuView.findViewById(R.id.tv_pop_shortcut);
                        menuShortcut.setOnClickListener(this);

                        // The popup and its page position travel together as the tag of each popup
                        // item, because those items call back into this same onClick and need both
                        // to forward the click and to dismiss.
                        SparseArray<PopupWindow> menus = new SparseArray<>(1);
                        menus.put(position, window);
                        menuSettings.setTag(menus);
                        menuBackup.setTag(menus);
                        menuRename.setTag(menus);
                        menuShortcut.setTag(menus);
                        //设置菜单显示的位置
                        window.showAsDropDown(v);
                        return;
                    case R.id.tv_pop_settings:
                    case R.id.tv_pop_backup:
                    case R.id.tv_pop_rename:
                    case R.id.tv_pop_shortcut:
                        // keyAt(0) is the only key, the position stored when the popup opened.
                        SparseArray<PopupWindow> sparseArray = (SparseArray<PopupWindow>) v.getTag();
                        itemClickListener.onItemClick(v, sparseArray.keyAt(0));
                        sparseArray.get(sparseArray.keyAt(0)).dismiss();
                        return;
                    // Tapping the blurred backdrop closes the menu, resets itemStatus to 0 and
                    // sends false to this VM's socket client, the reverse of a single tap.
                    case R.id.iv_blur:
                        AnimUtils.fadeOut(blurView);
                        AnimUtils.fadeOut(menuAfterClick);
                        mVmInfo.setItemStatus(0);
                        SocketServer.get().sendMsgToClient(mVmInfo.getLocalId(), 3000, false);
                        return;
                    case R.id.sfv_main:
                        ViewBlur.builder(root.getContext())
                                .setBlurRadius(4)
                                .setSampleLevel(8)
                                .forView(root)
                                .into(blurView);
                        AnimUtils.fadeIn(blurView);
                        AnimUtils.fadeIn(menuAfterClick);
                        mVmInfo.setItemStatus(1);
                        SocketServer.get().sendMsgToClient(mVmInfo.getLocalId(), 3000, true);
                        updateMenuLayout();
                        return;
                    // The three menu actions close the menu like a backdrop tap, then forward the
                    // click with this page's position.
                    case R.id.ll_menu_settings:
                    case R.id.ll_menu_shut_down:
                    case R.id.ll_menu_enter:
                        AnimUtils.fadeOut(blurView);
                        AnimUtils.fadeOut(menuAfterClick);
                        mVmInfo.setItemStatus(0);
                        SocketServer.get().sendMsgToClient(mVmInfo.getLocalId(), 3000, false);
                        itemClickListener.onItemClick(v, position);
                }
            }
        }
    }

    /**
     * Keeps the SurfaceView sized to the VM's aspect ratio and hands its surface to the renderer;
     * setVmInfo must be called before any surface event, since each one reads vmInfo.
     */
    private static class VmSurfaceCallback implements SurfaceHolder.Callback {
        private VmInfo vmInfo;
        private SurfaceView surfaceView;

        public VmSurfaceCallback(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
        }

        public void setVmInfo(VmInfo vmInfo) {
            this.vmInfo = vmInfo;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            resizeSurface();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            resizeSurface();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Sends command 1 for this VM to the renderer when the surface goes away.
            RendererServiceManager.getInstance().sendCommand(vmInfo.getLocalId(), 1);
        }

        /**
         * Forces the view visible, then posts the work so it runs after layout, when getWidth
         * returns the measured width.
         */
        public void resizeSurface() {
            if (surfaceView.getVisibility() != View.VISIBLE) {
                surfaceView.setVisibility(View.VISIBLE);
            }
            surfaceView.post(new Runnable() {
                @Override
                public void run() {
                    // Only VMs with a client registered in the socket server under their local id
                    // are sized and rendered.
                    if (SocketServer.get().getClientArr().indexOfKey(vmInfo.getLocalId()) > -1) {
                        if (vmInfo == null) {
                            return;
                        }
                        // Height keeps the adjusted screen aspect, element 1 over element 0, with
                        // integer division. Example: width 1080 and adjusted size [720, 1280] give
                        // 1080 * 1280 / 720 = 1920.
                        int parentHeight = surfaceView.getWidth() * vmInfo.getAdjustedScreenSize()[1] / vmInfo.getAdjustedScreenSize()[0];
                        // A zero height, for example before the view has a width, skips both the
                        // resize and the render request.
                        if (parentHeight == 0) {
                            return;
                        }
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                        params.height = parentHeight;
                        surfaceView.setLayoutParams(params);

                        // Requests rendering into this surface at the measured width and the
                        // computed height.
                        RendererServiceManager.getInstance().requestRender(vmInfo.getLocalId(),
                                surfaceView.getHolder().getSurface(),
                                surfaceView.getWidth(),
                                parentHeight,
                                1);
                    }
                }
            });
        }
    }

}
