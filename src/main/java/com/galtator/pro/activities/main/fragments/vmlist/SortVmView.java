/*
 * Overlays a drag-to-reorder list of all VMs on a parent view and returns the new order when it
 * closes. make finds the parent and inflates the layout. The constructor wires a RecyclerView to
 * an ItemTouchHelper and adds the overlay hidden. showView fades it in and hooks back press, and
 * dismissView fades it out and passes the reordered list to the callback. Null padding rows keep
 * short lists at the bottom; they draw as transparent areas that close the overlay when touched,
 * cannot be swapped into, and are stripped before the list is returned.
 */
package com.galtator.pro.activities.main.fragments.vmlist;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.bugly.crashreport.CrashReport;
import com.galtator.commonuilibrary.CommonDialog;
import com.galtator.commonuilibrary.InterceptKetEventLayout;
import com.galtator.commonuilibrary.SimpleItemTouchHelperCallback;
import com.galtator.pro.R;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.utillibrary.ScreenUtil;
import com.galtator.utillibrary.ViewAnimUtil;
import com.galtator.utillibrary.base.BaseApplication;

import java.util.Collections;
import java.util.List;

public class SortVmView {

    private ViewGroup mParent;
    private InterceptKetEventLayout mSelf;
    private OnSortVmViewDismissedCallback callback;
    ItemTouchHelper itemTouchHelper;
    RecyclerView rvSortVmList;
    /**
     * Shared with the adapter: the adapter pads this list with nulls and reorders it in place
     * during drags, and dismissView strips the nulls before handing it back.
     */
    private List<VmInfo> vmInfoList;

    public SortVmView(ViewGroup parent, InterceptKetEventLayout self) {
        this.mParent = parent;
        mSelf = self;
        // This must be assigned before the adapter is created, because the adapter constructor
        // pads this list.
        vmInfoList = VmConfigHelper.get().getAllVmInfo();
        SortVmListAdapter adapter = new SortVmListAdapter();
        itemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter));
        rvSortVmList = mSelf.findViewById(R.id.rv_sort_vm_list);
        rvSortVmList.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        rvSortVmList.setAdapter(adapter);
        itemTouchHelper.attachToRecyclerView(rvSortVmList);
        // The overlay is added hidden; showView makes it visible.
        mSelf.setVisibility(View.GONE);
        mParent.addView(mSelf);
    }

    public SortVmView setOnDismissedCallback(OnSortVmViewDismissedCallback callback) {
        this.callback = callback;
        return this;
    }

    public void showView() {
        ViewAnimUtil.showViewWithAlpha(mSelf);
        // Pressing back while the overlay is shown closes it the same way as touching a blank row.
        mSelf.setOnBackPressedCallback(new InterceptKetEventLayout.OnBackPressedCallback() {
            @Override
            public void onBackPressed() {
                dismissView();
            }
        });
    }

    private void dismissView() {
        ViewAnimUtil.hideViewWithAlpha(mSelf, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is removed only when the fade-out ends, so it stays attached while the
                // animation runs.
                mParent.removeView(mSelf);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Removes every null padding row, so the callback sees only real VMs in their new order.
        // This runs immediately, before the fade-out finishes.
        vmInfoList.removeAll(Collections.singletonList(null));
        if (callback != null) {
            callback.dismissed(vmInfoList);
        }
    }

    public static SortVmView make(View anchor) {
        ViewGroup suitableParent = CommonDialog.findSuitableParent(anchor);
        // When no suitable parent is found for the anchor, the overlay cannot be attached, so make
        // throws.
        if (suitableParent == null) {
            throw new IllegalArgumentException("invalid View");
        }
        // Inflated without attaching it to the parent; the constructor adds it.
        InterceptKetEventLayout self = (InterceptKetEventLayout) LayoutInflater.from(anchor.getContext()).inflate(R.layout.layout_sort_vm, suitableParent, false);
        return new SortVmView(suitableParent, self);

    }

    private class SortVmListAdapter extends RecyclerView.Adapter<SortVmListAdapter.ViewHolder> implements SimpleItemTouchHelperCallback.OnItemTouchCallback, View.OnTouchListener {

        private BaseRequestOptions<?> mGlideRequestOptions;
        /**
         * Read once when the adapter is built; when true, every row uses the member background
         * variants.
         */
        boolean vipVm;

        public SortVmListAdapter() {
            // Counts how many 76dp rows fit on the screen, minus the number of VMs. For example, a
            // 2400px screen at density 3 gives 2400 / 228 = 10 rows; with 3 VMs the result is 7,
            // so 6 nulls go in front and 1 at the end, for 10 rows in all with the VMs near the
            // bottom. If the count is 1 or less, no front nulls are added.
            int dipPaddingCount = ScreenUtil.getHeight(BaseApplication.get()) / ScreenUtil.dip2px(BaseApplication.get(), 76) - vmInfoList.size();

            for (int i = 0; i < dipPaddingCount - 1; i++) {
                vmInfoList.add(0, null);
            }
            vmInfoList.add(null);
            this.vipVm = !AccountHelper.get().notLogin() && AccountHelper.get().getUserConf().isMember();
            mGlideRequestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false);
        }

        @Override
        public void onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            try {
                // A drag onto a null row is ignored, so VMs cannot move into the padding. Any
                // exception is logged and reported through Bugly instead of crashing.
                if (vmInfoList.get(target.getAdapterPosition()) != null) {
                    Collections.swap(vmInfoList, source.getAdapterPosition(), target.getAdapterPosition());
                    notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
                }
            } catch (Exception e) {
                Log.wtf("CXD", e);
                CrashReport.postCatchedException(e);
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Attached to the transparent view of null rows: touching one closes the overlay and
            // consumes the event.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                dismissView();
            }
            return true;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sort_vm, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            VmInfo vmInfo = vmInfoList.get(position);
            // A null row shows only the transparent view. The card is made INVISIBLE rather than
            // GONE, so the row keeps its height.
            if (vmInfo == null) {
                holder.vTransparent.setVisibility(View.VISIBLE);
                holder.cvVmItemRoot.setVisibility(View.INVISIBLE);
            } else {
                holder.vTransparent.setVisibility(View.INVISIBLE);
                holder.cvVmItemRoot.setVisibility(View.VISIBLE);
                int bgRes = 0;
                // Background index 0, 1 and 2 map to the a, b and c images, and any other value
                // uses d. Each has a member variant, used when vipVm is true.
                switch (vmInfo.getBgRes()) {
                    case 0:
                        bgRes = vipVm ? R.mipmap.img_vm_bg_memb_a : R.mipmap.img_vm_bg_a;
                        break;
                    case 1:
                        bgRes = vipVm ? R.mipmap.img_vm_bg_memb_b : R.mipmap.img_vm_bg_b;
                        break;
                    case 2:
                        bgRes = vipVm ? R.mipmap.img_vm_bg_memb_c : R.mipmap.img_vm_bg_c;
                        break;
                    default:
                        bgRes = vipVm ? R.mipmap.img_vm_bg_memb_d : R.mipmap.img_vm_bg_d;
                }
                holder.ivVmBg.setImageResource(bgRes);
                Glide.with(holder.ivVmIcon).load(vmInfo.getRomInfo().getSystemIcon()).apply(mGlideRequestOptions).into(holder.ivVmIcon);
                holder.tvVmName.setText(vmInfo.getDisplayName());
            }
        }

        @Override
        public int getItemCount() {
            // The count includes the null padding rows.
            return vmInfoList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            CardView cvVmItemRoot;
            ImageView ivVmBg;
            TextView tvVmName;
            ImageView ivVmIcon;
            View vTransparent;

            private <T extends View> T findViewById(int vId) {
                return itemView.findViewById(vId);
            }

            public ViewHolder(View itemView) {
                super(itemView);
                cvVmItemRoot = findViewById(R.id.cv_vm_item_root);
                vTransparent = findViewById(R.id.v_transparent);
                vTransparent.setOnTouchListener(SortVmListAdapter.this);
                ivVmBg = findViewById(R.id.iv_vm_bg);
                ivVmIcon = findViewById(R.id.iv_vm_icon);
                tvVmName = findViewById(R.id.tv_vm_name);

                ivVmBg.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Pressing the background starts a drag at once, with no long press
                        // needed. Returning false lets the event continue to other handlers.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            itemTouchHelper.startDrag(ViewHolder.this);
                        }
                        return false;
                    }
                });
            }
        }
    }

    public interface OnSortVmViewDismissedCallback {
        void dismissed(List<VmInfo> vmInfos);

    }

}
