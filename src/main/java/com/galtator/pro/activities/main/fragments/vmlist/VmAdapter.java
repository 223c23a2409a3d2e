/*
 * Binds a list of VmInfo entries to card views in a RecyclerView whose size, margins and fonts
 * change with the fragment's span count of 1, 2 or 3 columns. Each bind runs through
 * VmViewHolder.bind, which lays out the card, picks the background and action icon, and for
 * running states attaches a SurfaceView whose callback asks RendererServiceManager to draw the VM
 * into it. Taps on a card's buttons pass a 300 ms debounce and then open a popup, toggle a blurred
 * in-card menu (sending message 3000 with true or false to that VM's socket client), or go to the
 * ItemClickListener. A long press opens VmSortPanel, and the chosen order is swapped into the
 * shared vmList in place and saved through VmConfigHelper.
 */
package com.galtator.pro.activities.main.fragments.vmlist;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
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
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.commonuilibrary.ItemClickListener;
import com.galtator.ggp.R;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.bean.rom.RomInfo;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.vmsupport.RendererServiceManager;
import com.galtator.utillibrary.AnimHelper;
import com.galtator.utillibrary.ConfigStore;
import com.galtator.utillibrary.DisplayUtils;
import com.galtator.utillibrary.LogUtils;
import com.galtator.utillibrary.base.BaseApplication;

import java.util.Collections;
import java.util.List;

import com.galtator.outsocketlibrary.socket.server.SocketServer;
import unnamed.ViewBlur;

/**
 * Adapter for the VM cards; it is also the long-click listener of every card's info root, so a
 * long press on any card opens the same sort panel.
 */
public class VmAdapter extends RecyclerView.Adapter<VmAdapter.VmViewHolder> implements View.OnLongClickListener{
    private String TAG = "DEBUG_DEV_" + VmAdapter.class.getSimpleName();
    /**
     * The caller's list itself, not a copy: adapter positions index it directly, and onLongClick
     * reorders it in place, so the caller sees the new order too.
     */
    private List<VmInfo> vmList;
    /**
     * Only used in single-column mode, where a card's height is this value minus 96 dp.
     */
    private int containerHeight;
    /**
     * Gets popup, menu and action-button clicks with the item position; VmGestureListener also
     * casts it to VmListFragment, so in practice it must be that fragment.
     */
    private ItemClickListener itemListener;
    /**
     * Supplies the span count that drives every size choice, and the host activity for gestures
     * and the sort panel.
     */
    private VmListFragment fragment;

    @NonNull
    @Override
    public VmViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        return new VmViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vm, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VmViewHolder holder, int position) {

        LogUtils.info(TAG,"onBindViewHolder: "+position);
        // Holders are recycled, so bind re-reads every view state from vmList at this position
        // instead of keeping anything from an earlier item.
        holder.bind(position);
    }



    @Override
    public int getItemCount() {
        return vmList.size();
    }

    public VmAdapter(List<VmInfo> vmList, VmListFragment fragment, int containerHeight, ItemClickListener itemListener) {
        this.vmList = vmList;
        this.fragment = fragment;
        this.containerHeight = containerHeight;
        this.itemListener = itemListener;
    }

    @Override
    public boolean onLongClick(View v) {
        // The host activity must be a MainActivity, or this cast throws.
        final MainActivity activity = (MainActivity)fragment.getHostActivity();

        activity.showTasteGuide();

        // The panel is attached to the pressed view, and its listener is called with the complete
        // order the user picked.
        VmSortPanel.attach(v)
                .setListener(new VmSortPanel.OnSortChangedListener() {
                   @Override
                   public void onOrderChanged(List<VmInfo> newOrder) {
                       activity.removeOverlayViews();
                       boolean hasChanged=false;
                       // Moves each item into place by id with swaps. With ids [A,B,C] and
                       // newOrder [C,A,B]: at i=0, C is found at j=2 and swapped in, giving
                       // [C,B,A]; at i=1, A is found at 2 and swapped in, giving [C,A,B]; i=2
                       // already matches. newOrder must not be longer than vmList, because
                       // vmList.get(i) is read for every i.
                       for (int i = 0; i < newOrder.size(); i++) {
                           VmInfo vmInfo = newOrder.get(i);
                           if (vmInfo.getLocalId() != vmList.get(i).getLocalId()) {
                               hasChanged = true;
                               for (int j = 0; j < vmList.size(); j++) {
                                   if (vmList.get(j) != null && vmList.get(j).getLocalId() == vmInfo.getLocalId()) {
                                       Collections.swap(vmList, j, i);
                                       break;
                                   }
                               }
                           }
                       }

                       // Only a real change refreshes the fragment, rebinds every card and saves;
                       // an unchanged order does nothing beyond removing the overlays.
                       if(hasChanged){
                           fragment.refreshUpdateState();
                           notifyDataSetChanged();
                           // After the swaps vmList and newOrder hold the same ids in the same
                           // order, so saving newOrder saves the displayed order.
                           VmConfigHelper.getInstance().saveVmList(newOrder);
                       }
                   }
               })
                .show();
        return true;
    }

    /**
     * Links one card's SurfaceView lifecycle to the renderer service: creation and size changes
     * resize the view and request rendering, and destruction sends command 1 for the current VM
     * id. One instance lives per holder and is pointed at a new VmInfo on each bind.
     */
    private static class VmSurfaceCallback implements  SurfaceHolder.Callback{
        private VmInfo vmInfo;
        private  SurfaceView surfaceView;
        VmListFragment fragment;
        public VmSurfaceCallback(SurfaceView surfaceView,VmListFragment fragment)  {
            this.surfaceView = surfaceView;
            this.fragment=fragment;
        }

        /**
         * Every callback reads vmInfo, so this is set on each bind, right after the callback is
         * registered.
         */
        public void setVmInfo(VmInfo vmInfo) {
            this.vmInfo = vmInfo;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            updateSurfaceSize();
            LogUtils.debug("surface","surfaceCreated: ");
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            updateSurfaceSize();

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            RendererServiceManager.getInstance().sendCommand(vmInfo.getLocalId(),1);
        }

        /**
         * Makes the surface visible, then in single-column mode returns without resizing or
         * requesting a render. Otherwise it posts the work, so that it runs after layout when
         * getWidth is measured.
         */
        public void updateSurfaceSize(){
            if(surfaceView.getVisibility()!=View.VISIBLE){
                surfaceView.setVisibility(View.VISIBLE);
            }
            if(fragment!=null){
                int spanCount = fragment.getSpanCount();
                if(spanCount==1){
                    return;
                }
            }
            surfaceView.post(new Runnable() {
                @Override
                public void run() {


                    // indexOfKey returns a non-negative index only when the socket server holds a
                    // client under this VM's local id, so rendering is requested only for VMs with
                    // a connected client.
                    if(SocketServer.get().getClientArr().indexOfKey(vmInfo.getLocalId())>-1&&vmInfo!=null) {
                        // Keeps the VM screen's aspect ratio across the view's width, multiplying
                        // before the integer divide: width 300 with an adjusted size of
                        // [1080,1920] gives 300*1920/1080 = 533.
                        int desiredHeight = surfaceView.getWidth() * vmInfo.getAdjustedScreenSize()[1]/vmInfo.getAdjustedScreenSize()[0];

                        // A zero height, for example when the width is still 0, skips both the
                        // resize and the render request.
                        if(desiredHeight!=0) {
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                            layoutParams.height = desiredHeight;
                            surfaceView.setLayoutParams(layoutParams);

                            RendererServiceManager.getInstance().requestRender(vmInfo.getLocalId(),surfaceView.getHolder().getSurface(),surfaceView.getWidth(),desiredHeight, 1);
                        }

                    }

                }
            });


        }



    }
    /**
     * Holds one card's views and the position and VmInfo from its last bind, and handles clicks
     * for the card buttons, the blurred menu and the settings popup entries.
     */
    class VmViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameText;
        private ImageView actionButton, settingsButton;
        SurfaceView surfaceView;
        int position;
        RomInfo romInfo;

        private CardView cardView;

        private ImageView blurView;
        VmSurfaceCallback surfaceCallback;

        private FrameLayout menuLayout;
        private ImageView singleSettingsButton, shutDownButton, enterButton;
        private TextView singleSettingsText, shutDownText, enterText;
        /**
         * Uptime of the last click that was handled; used by the 300 ms debounce in onClick.
         */
        private long lastClickTime;
        /**
         * Chooses the member variants of the background and action icons; set on each bind.
         */
        boolean isMember;
        VmInfo vmInfo;
        GestureDetector gestureDetector;

        VmViewHolder(@NonNull View itemView) {
            super(itemView);
            initViews();
        }

        /**
         * Views are looked up once per holder; binds only change their state.
         */
        private void initViews() {

            //baseInfo
            nameText = findView(R.id.tv_vm_name);
            actionButton = findView(R.id.iv_vm_action);
            settingsButton = findView(R.id.iv_settings);
            cardView = findView(R.id.cv_sfv_main_holder);
            surfaceView = findView(R.id.sfv_main);
            blurView = findView(R.id.iv_blur);
            menuLayout = findView(R.id.fl_menu_after_click);
            singleSettingsButton = findView(R.id.iv_single_vm_settings);
            shutDownButton = findView(R.id.iv_single_vm_shut_down);
            enterButton = findView(R.id.iv_single_vm_enter);
            singleSettingsText = findView(R.id.tv_single_vm_settings);
            shutDownText = findView(R.id.tv_single_vm_shut_down);
            enterText = findView(R.id.tv_single_enter);

            findView(R.id.cl_vm_info_root).setOnLongClickListener(VmAdapter.this);


            actionButton.setOnClickListener(this);
            settingsButton.setOnClickListener(this);

            blurView.setOnClickListener(this);

            findView(R.id.ll_menu_settings).setOnClickListener(this);
            findView(R.id.ll_menu_shut_down).setOnClickListener(this);
            findView(R.id.ll_menu_enter).setOnClickListener(this);
        }
        private <T extends View> T findView(int id) {
            return itemView.findViewById(id);
        }

        /**
         * If vmList.get throws, for example for a position past the end, the holder keeps whatever
         * the previous bind showed. isMember is set before setBackground and updateActionState,
         * which both read it.
         */
        public void bind(int position) {
            this.position = position;
            try {
                vmInfo = vmList.get(position);
            } catch (Exception e) {
                return;
            }

            {

                applyItemLayout();
            }


            // Member only when logged in and the user config says so; the && stops getUserConf
            // from being called when not logged in.
            isMember =! AccountHelper.get().notLogin()&&AccountHelper.get().getUserConf().isMember();

            romInfo = vmInfo.getRomInfo();

            setBackground();
            updateActionButton();
            updateActionState();
            updateMenuVisibility();
        }


        /**
         * Sizes the card for the current span count; for any count other than 1 to 3, every size
         * stays 0 and the card's width and height are left unchanged. getSpanCount must not be 0
         * here, because it is used below as a modulus.
         */
        private void applyItemLayout() {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            int[] margins = {0, 0, 0, 0};//left,top,right,bottom
            int cornerRadius = 0;
            int iconMargin = 0;
            int textFontSize = 0;
            int iconSize = 0;
            switch (fragment.getSpanCount()) {
                case 1:
                    cornerRadius = DisplayUtils.dp2px(BaseApplication.getInstance(), 12);
                    iconMargin = DisplayUtils.dp2px(BaseApplication.getInstance(), 12);
                    textFontSize = 14;
                    iconSize = DisplayUtils.dp2px(BaseApplication.getInstance(), 24);
                    lp.height = containerHeight - DisplayUtils.dp2px(BaseApplication.getInstance(), 96);
                    lp.width = DisplayUtils.getScreenWidth(BaseApplication.getInstance()) - DisplayUtils.dp2px(BaseApplication.getInstance(), 80);
                    margins[0]=DisplayUtils.dp2px(BaseApplication.getInstance(), 40);
                    margins[2]=DisplayUtils.dp2px(BaseApplication.getInstance(), 40);
                    break;
                case 2:
                {
                    cornerRadius = DisplayUtils.dp2px(BaseApplication.getInstance(), 10);
                    textFontSize = 12;
                    iconMargin=DisplayUtils.dp2px(BaseApplication.getInstance(), 8);
                    iconSize = DisplayUtils.dp2px(BaseApplication.getInstance(), 18);
                    // Half the screen minus 20 dp. With a screen 1080 px wide where 20 dp is 60
                    // px, the width is 540 - 60 = 480 and the height is 960.
                    lp.width=(DisplayUtils.getScreenWidth(BaseApplication.getInstance())/2)-DisplayUtils.dp2px(BaseApplication.getInstance(), 16+4);
                    lp.height=lp.width*2;
                    // Even positions are the left column and get 16 dp outside and 4 dp inside;
                    // odd positions mirror that, so both outer edges get 16 dp.
                    if(position%2==0){
                        margins[0]=DisplayUtils.dp2px(BaseApplication.getInstance(),16);
                        margins[2]=DisplayUtils.dp2px(BaseApplication.getInstance(),4);
                    }else{
                        margins[0]=DisplayUtils.dp2px(BaseApplication.getInstance(),4);
                        margins[2]=DisplayUtils.dp2px(BaseApplication.getInstance(),16);
                    }
                    break;
                }

                case 3:
                {
                    cornerRadius = DisplayUtils.dp2px(BaseApplication.getInstance(), 8);
                    textFontSize = 10;
                    iconMargin=DisplayUtils.dp2px(BaseApplication.getInstance(), 4);
                    iconSize = DisplayUtils.dp2px(BaseApplication.getInstance(), 12);

                    lp.width=(DisplayUtils.getScreenWidth(BaseApplication.getInstance())- DisplayUtils.dp2px(BaseApplication.getInstance(), 60))/3;
                    lp.height=lp.width*2;
                    // The column index picks the side margins: left 22/4 dp, middle 13/4 dp, right
                    // 4/22 dp.
                    int val=position%3;
                    LogUtils.info(TAG,"run: pos "+position+" val "+val);
                    switch (val){
                        case 0:
                            margins[0]=DisplayUtils.dp2px(BaseApplication.getInstance(),22);
                            margins[2]=DisplayUtils.dp2px(BaseApplication.getInstance(),4);
                            break;
                        case 1:
                            margins[0]=DisplayUtils.dp2px(BaseApplication.getInstance(),13);
                            margins[2]=DisplayUtils.dp2px(BaseApplication.getInstance(),4);
                            break;
                        case 2:
                            margins[0]=DisplayUtils.dp2px(BaseApplication.getInstance(),4);
                            margins[2]=DisplayUtils.dp2px(BaseApplication.getInstance(),22);
                            break;
                        default:
                            break;
                    }
                    break;
                }
                default:
                    break;
            }
            // Cards in the first row get a 24 dp top margin, all others 12 dp.
            margins[1] = DisplayUtils.dp2px(BaseApplication.getInstance(), position < fragment.getSpanCount() ? 24 : 12 );

            // Counts the blank cells that would fill the last row. With 5 items and 3 columns, 5 %
            // 3 = 2, so emptySize = 1 and the padded total is 6.
            int emptySize = vmList.size()%fragment.getSpanCount() ==0 ? 0 : fragment.getSpanCount() - vmList.size()%fragment.getSpanCount();

            // A card is in the last row when fewer than spanCount padded cells follow it. For the
            // 6-cell example, 6 - p - 1 < 3 holds for p = 3 and 4, so those cards get 24 dp at the
            // bottom.
            margins[3] = DisplayUtils.dp2px(BaseApplication.getInstance(), vmList.size()+emptySize - position - 1 < fragment.getSpanCount() ? 24 : 12 );

            itemView.setLayoutParams(lp);
            lp.setMargins(margins[0], margins[1], margins[2], margins[3]);
            ((CardView) itemView).setRadius(cornerRadius);

            ConstraintLayout.LayoutParams nameLp = (ConstraintLayout.LayoutParams) nameText.getLayoutParams();
            nameText.setTextSize(textFontSize);
            nameText.setLayoutParams(nameLp);
            nameLp.setMargins(iconMargin,iconMargin,iconMargin,0);

            // A square button whose padding keeps the icon at iconSize; in two columns that is 8*2
            // + 18 = 34 dp.
            ConstraintLayout.LayoutParams actionLp = (ConstraintLayout.LayoutParams) settingsButton.getLayoutParams();
            actionLp.width = iconMargin*2 + iconSize;
            actionLp.height = iconMargin*2 + iconSize;
            settingsButton.setLayoutParams(actionLp);
            settingsButton.setPadding(iconMargin,iconMargin,iconMargin,iconMargin);

            ConstraintLayout.LayoutParams cardViewLayoutParams = (ConstraintLayout.LayoutParams)cardView.getLayoutParams();
            cardViewLayoutParams.topMargin=iconMargin;
            cardView.setLayoutParams(cardViewLayoutParams);
        }

        /**
         * bgRes values 0, 1 and 2 pick backgrounds a to c, and any other value falls back to d;
         * members get the memb variant of each.
         */
        private void setBackground(){
            int bgResId;
            switch (vmInfo.getBgRes()) {
                case 0:
                    bgResId = isMember ? R.mipmap.img_vm_bg_memb_a : R.mipmap.img_vm_bg_a;
                    break;
                case 1:
                    bgResId = isMember ? R.mipmap.img_vm_bg_memb_b : R.mipmap.img_vm_bg_b;
                    break;
                case 2:
                    bgResId = isMember ? R.mipmap.img_vm_bg_memb_c : R.mipmap.img_vm_bg_c;
                    break;
                default:
                    bgResId = isMember ? R.mipmap.img_vm_bg_memb_d : R.mipmap.img_vm_bg_d;
                    break;
            }
            ((ImageView) findView(R.id.iv_vm_bg)).setImageResource(bgResId);

        }
        /**
         * Concatenating with an empty string shows a null display name as the text "null" instead
         * of throwing.
         */
        private void updateActionButton(){
            //设置虚拟机名称
            nameText.setText(""+vmInfo.getDisplayName());

            int margin=0;
            int btnSize=0;
            // Action button size and its right and bottom margin per span count; other counts
            // leave both at 0.
            switch (fragment.getSpanCount()){
                case 1:
                    btnSize=DisplayUtils.dp2px(BaseApplication.getInstance(),88);
                    margin =DisplayUtils.dp2px(BaseApplication.getInstance(),16);
                    break;
                case 2:
                    btnSize=DisplayUtils.dp2px(BaseApplication.getInstance(),44);
                    margin =DisplayUtils.dp2px(BaseApplication.getInstance(),8);
                    break;
                case 3:
                    btnSize=DisplayUtils.dp2px(BaseApplication.getInstance(),29);
                    margin =DisplayUtils.dp2px(BaseApplication.getInstance(),6);
                    break;
                default:
                    break;
            }

            ConstraintLayout.LayoutParams layoutParams=(ConstraintLayout.LayoutParams)actionButton.getLayoutParams();
            layoutParams.width=btnSize;
            layoutParams.height=btnSize;
            layoutParams.rightMargin=margin;
            layoutParams.bottomMargin=margin;
            actionButton.setLayoutParams(layoutParams);
        }
        /**
         * The surface callback is made once per holder and kept, with only its VmInfo replaced.
         * The gesture detector is rebuilt on every bind so that it carries the current position.
         */
        private void setupSurface(){

            if(surfaceCallback==null){
                surfaceCallback =new VmSurfaceCallback(surfaceView,fragment);
                surfaceView.getHolder().addCallback(surfaceCallback);
            }

            gestureDetector = new GestureDetector(fragment.getHostActivity(),new VmGestureListener(position,this));

            surfaceView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touches on the surface go only to the detector; because onDown returns true,
                    // the view keeps receiving the rest of each gesture, so taps and double taps
                    // can be recognised.
                    return gestureDetector.onTouchEvent(event);
                }
            });
            surfaceCallback.setVmInfo(vmInfo);
            surfaceView.setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.VISIBLE);
        }
        /**
         * Statuses 0 and 1 show the action button (start or go icon), hide the surface and menu,
         * and reset the item status to 0. Statuses 2 and 3 set up the live surface and hide both
         * buttons. Any other status leaves the views as the previous bind left them.
         */
        private void updateActionState(){

            switch (vmInfo.getVmStatus()) {
                case 0:  {

                    // A hint still attached from an earlier status-3 bind is removed, and the flag
                    // is set back to true, so the hint shows again at the next status-3 bind.
                    View hintShown=itemView.findViewWithTag("SHOW_DOUBLE_CLICK_TO_START_VM_HINT");
                    if(hintShown !=null){
                        ((ViewGroup)itemView).removeView(hintShown);
                        ConfigStore.getInstance().put("SHOW_DOUBLE_CLICK_TO_START_VM_HINT",true);
                    }

                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setImageResource(isMember ? R.mipmap.ic_vm_menb_action_start : R.mipmap.ic_vm_action_start);


                    cardView.setVisibility(View.GONE);
                    if(surfaceView !=null){
                        surfaceView.setVisibility(View.GONE);
                    }
                    settingsButton.setVisibility(View.VISIBLE);
                    blurView.setVisibility(View.GONE);
                    menuLayout.setVisibility(View.GONE);
                    vmInfo.setItemStatus(0);
                }
                    break;
                case 1:{

                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setImageResource(isMember ? R.mipmap.ic_vm_memb_action_go : R.mipmap.ic_vm_action_go);
                    cardView.setVisibility(View.GONE);
                    if(surfaceView !=null){
                        surfaceView.setVisibility(View.GONE);
                    }
                    settingsButton.setVisibility(View.GONE);
                    blurView.setVisibility(View.GONE);
                    menuLayout.setVisibility(View.GONE);
                    vmInfo.setItemStatus(0);
                }
                break;
                case 2: {

                    onVmId(vmInfo.getLocalId());

                    setupSurface();

                    settingsButton.setVisibility(View.GONE);
                    actionButton.setVisibility(View.GONE);
                }
                    break;
                case 3:{

                    // The flag defaults to true and is cleared before the view is added, so the
                    // hint appears only until the next status-0 bind or its dismiss button. The
                    // tag lets status 0 find and remove it.
                    if(ConfigStore.getInstance().get("SHOW_DOUBLE_CLICK_TO_START_VM_HINT",true)){

                        ConfigStore.getInstance().put("SHOW_DOUBLE_CLICK_TO_START_VM_HINT",false);
                        View hintView = View.inflate(itemView.getContext(), R.layout.layout_hint_double_click, null);
                        hintView.setTag("SHOW_DOUBLE_CLICK_TO_START_VM_HINT");
                        ((ViewGroup)itemView).addView(hintView);
                        //知道了
                        hintView.findViewById(R.id.tv_do_not_show_tip).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((ViewGroup)itemView).removeView(hintView);
                            }
                        });
                    }

                    setupSurface();


                    actionButton.setVisibility(View.GONE);
                    settingsButton.setVisibility(View.GONE);
                }
                break;
            }
        }
        private void onVmId(int vmId) {
        }



        /**
         * Runs after updateActionState, which sets the item status to 0 for statuses 0 and 1, so
         * the menu is shown again here only for running cards whose menu was open.
         */
        private void updateMenuVisibility() {
            switch (vmInfo.getItemStatus()) {
                case 0:
                    blurView.setVisibility(View.GONE);
                    menuLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    blurView.setVisibility(View.VISIBLE);
                    menuLayout.setVisibility(View.VISIBLE);
                    adjustButtonSizes();
                    break;
                default:
                    break;
            }
        }

        /**
         * Makes the three menu buttons square for the span count. Only settings and enter get the
         * top margin, and each label sits half that margin below its button; in two columns that
         * is 32 dp buttons, 16 dp gaps and 8 dp label offsets.
         */
        private void adjustButtonSizes() {
            LinearLayout.LayoutParams shutDownParams = (LinearLayout.LayoutParams) shutDownButton.getLayoutParams();
            LinearLayout.LayoutParams settingsParams = (LinearLayout.LayoutParams) singleSettingsButton.getLayoutParams();
            LinearLayout.LayoutParams enterParams = (LinearLayout.LayoutParams) enterButton.getLayoutParams();
            int buttonSize = 0;
            int fontSize = 0;
            int margin = 0;
            switch (fragment.getSpanCount()) {
                case 1:
                    buttonSize = DisplayUtils.dp2px(BaseApplication.getInstance(),   64);
                    margin = DisplayUtils.dp2px(BaseApplication.getInstance(),   32);
                    fontSize = 20;
                    break;
                case 2:
                    buttonSize = DisplayUtils.dp2px(BaseApplication.getInstance(),   32);
                    margin = DisplayUtils.dp2px(BaseApplication.getInstance(),  16);
                    fontSize = 10;
                    break;
                case 3:
                    buttonSize = DisplayUtils.dp2px(BaseApplication.getInstance(),   28);
                    margin = DisplayUtils.dp2px(BaseApplication.getInstance(),  12);
                    fontSize = 10;
                    break;
                default:
                    break;
            }
            int textMargin=margin/2;
            settingsParams.width = buttonSize;
            shutDownParams.width = buttonSize;
            enterParams.width = buttonSize;
            settingsParams.height = buttonSize;
            shutDownParams.height = buttonSize;
            enterParams.height = buttonSize;

            settingsParams.topMargin=margin;
            enterParams.topMargin=margin;

            shutDownButton.setLayoutParams(shutDownParams);
            singleSettingsButton.setLayoutParams(settingsParams);
            enterButton.setLayoutParams(enterParams);

            singleSettingsText.setTextSize(fontSize);
            shutDownText.setTextSize(fontSize);
            enterText.setTextSize(fontSize);

            LinearLayout.LayoutParams textll1 = (LinearLayout.LayoutParams) singleSettingsText.getLayoutParams();
            LinearLayout.LayoutParams textll2 = (LinearLayout.LayoutParams) shutDownText.getLayoutParams();
            LinearLayout.LayoutParams textll3 = (LinearLayout.LayoutParams) enterText.getLayoutParams();

            textll1.setMargins(0,textMargin,0,0);
            textll2.setMargins(0,textMargin,0,0);
            textll3.setMargins(0,textMargin,0,0);


        }

        @Override
        public void onClick(View v) {
            // The holder may have moved since it was bound, so the current adapter position is
            // read. NO_POSITION or an index past the list end ignores the click.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (position >= vmList.size()) {
                return;
            }
            // A click counts only if more than 300 ms have passed since the last handled one. With
            // the last click at 1000 ms, a click at 1200 is dropped because 1300 < 1200 is false;
            // one at 1301 is handled.
            if (lastClickTime + 300 < SystemClock.uptimeMillis()) {
                lastClickTime = SystemClock.uptimeMillis();
                VmInfo vmInfo = vmList.get(position);
                switch (v.getId()) {
                    // The popup's entries route back into this same onClick. Each entry is tagged
                    // with a one-entry SparseArray from the adapter position to the popup, so the
                    // later click knows which item it is for and which popup to dismiss.
                    case R.id.iv_settings: {
                        View popSubMenu = View.inflate(v.getContext(), R.layout.popup_window_vm_settings, null);
                        PopupWindow popupWindow = new PopupWindow(popSubMenu,
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        popupWindow.setOutsideTouchable(true);
                        TextView tvSettings = popSubMenu.findViewById(R.id.tv_pop_settings);
                        TextView tvBackup = popSubMenu.findViewById(R.id.tv_pop_backup);
                        TextView tvRename = popSubMenu.findViewById(R.id.tv_pop_rename);

                        tvSettings.setOnClickListener(this);
                        tvBackup.setOnClickListener(this);
                        tvRename.setOnClickListener(this);

                        TextView tvShortcut=popSubMenu.findViewById(R.id.tv_pop_shortcut);
                        tvShortcut.setOnClickListener(this);

                        SparseArray<PopupWindow> popupWindowSparseArray=new SparseArray<>(1);
                        popupWindowSparseArray.put(getAdapterPosition(),popupWindow);
                        tvSettings.setTag(popupWindowSparseArray);
                        tvBackup.setTag(popupWindowSparseArray);
                        tvRename.setTag(popupWindowSparseArray);
                        tvShortcut.setTag(popupWindowSparseArray);

                        popupWindow.showAsDropDown(v);
                    }
                    return;
                    case R.id.tv_pop_rename:
                    case R.id.tv_pop_backup:
                    case R.id.tv_pop_settings:
                    case R.id.tv_pop_shortcut: {
                        // Uses the position saved when the popup was built, not the one computed
                        // at the top of this method.
                        SparseArray<PopupWindow> popupWindowSparseArray = (SparseArray<PopupWindow>) v
                                .getTag();
                        itemListener.onItemClick(v, popupWindowSparseArray.keyAt(0));
                        popupWindowSparseArray.get(popupWindowSparseArray.keyAt(0)).dismiss();
                        return;
                    }
                    // Closes the open menu, marks the item closed and sends message 3000 with
                    // false to this VM's client, the reverse of opening it.
                    case R.id.iv_blur:{

                        AnimHelper.fadeOut(blurView);
                        AnimHelper.fadeOut(menuLayout);
                        vmInfo.setItemStatus(0);

                        SocketServer.get().sendMsgToClient(vmInfo.getLocalId(), 3000, false);

                    }

                    break;
                    // Opens the menu the same way a confirmed single tap does: blurs a snapshot of
                    // the card into blurView, fades in, sets the item status to 1 and sends 3000
                    // with true.
                    case R.id.sfv_main:{

                        ViewBlur.builder(itemView.getContext()).setBlurRadius(4).setSampleLevel(8).forView(itemView).into(blurView);
                        AnimHelper.fadeIn(blurView);
                        AnimHelper.fadeIn(menuLayout);
                        vmInfo.setItemStatus(1);
                        SocketServer.get().sendMsgToClient(vmInfo.getLocalId(), 3000, true);
                        adjustButtonSizes();
                    }
                    break;

                    // The menu entries first close the menu and notify the client, then pass the
                    // click on with the current position.
                    case R.id.ll_menu_enter:
                    case R.id.ll_menu_settings:
                    case R.id.ll_menu_shut_down:{
                        AnimHelper.fadeOut(blurView);
                        AnimHelper.fadeOut(menuLayout);
                        vmInfo.setItemStatus(0);

                        SocketServer.get().sendMsgToClient(vmInfo.getLocalId(),3000,false);
                        itemListener.onItemClick(v, position);
                    }
                    break;
                    case R.id.iv_vm_action: {
                        itemListener.onItemClick(v, position);
                    }
                    break;
                    default: {

                    }
                    break;
                }
            }
        }


        /**
         * Gesture handling for the live surface. position is the one captured when setupSurface
         * ran, and stays current because each bind builds a new listener.
         */
        private class VmGestureListener extends GestureDetector.SimpleOnGestureListener {
            private int position;
            private VmViewHolder viewHolder;
            public VmGestureListener(int position, VmViewHolder viewHolder) {
                this.position = position;
                this.viewHolder = viewHolder;
            }
            /**
             * A double tap starts the VM at this position through the fragment.
             */
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                //进入虚拟机
                ((VmListFragment)itemListener).startVmAt(position);
                return true;
            }

            /**
             * Called only after the double-tap window ends without a second tap, so a double tap
             * never also opens the menu.
             */
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                ViewBlur.builder(viewHolder.itemView.getContext()).setBlurRadius(4).setSampleLevel(8).forView(viewHolder.itemView).into(viewHolder.blurView);
                AnimHelper.fadeIn(viewHolder.blurView);
                AnimHelper.fadeIn(viewHolder.menuLayout);

                VmInfo vmInfo = vmList.get(position);
                vmInfo.setItemStatus(1);
                SocketServer.get().sendMsgToClient(vmInfo.getLocalId(), 3000, true);

                viewHolder.adjustButtonSizes();
                return super.onSingleTapConfirmed(e);
            }


            /**
             * Returning true on the down event is what makes GestureDetector go on to report taps
             * and double taps.
             */
            @Override
            public boolean onDown(MotionEvent e) {

                return true;
            }
        }

    }


}
