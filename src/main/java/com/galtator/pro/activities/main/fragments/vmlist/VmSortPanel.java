/*
 * Overlays a drag-to-reorder list of VMs on the window's root view group. attach inflates the
 * panel layout, and the constructor wires a RecyclerView with an ItemTouchHelper and adds the
 * layout to the container hidden; show then fades it in. The adapter pads the VM list from
 * VmConfigHelper with null rows in place so that real items sit at the bottom, and drags swap
 * entries in that same list. hide strips the nulls and passes the list to the listener while the
 * layout fades out and is removed. Back presses and taps on empty rows both end in hide.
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
import com.tencent.bugly.crashreport.CrashReport;
import com.galtator.commonuilibrary.BaseDialog;
import com.galtator.commonuilibrary.InterceptKetEventLayout;
import com.galtator.commonuilibrary.SimpleItemTouchHelperCallback;
import com.galtator.ggp.R;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.utillibrary.AnimUtils;
import com.galtator.utillibrary.DisplayUtils;
import com.galtator.utillibrary.base.BaseApplication;

import java.util.Collections;
import java.util.List;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public class VmSortPanel {
    private InterceptKetEventLayout layout;
    private ViewGroup container;
    private OnSortChangedListener listener;
    /**
     * Holds null placeholder rows from adapter construction until hide removes them; the adapter,
     * the touch callbacks and the listener all share this one list.
     */
    private List<VmInfo> vmList;

    RecyclerView recyclerView;
    ItemTouchHelper touchHelper;

    public interface OnSortChangedListener {
        public void onOrderChanged(List<VmInfo> newOrder);
    }


    public VmSortPanel(ViewGroup container, InterceptKetEventLayout layout) {
        this.container = container;
        this.layout = layout;
        vmList = VmConfigHelper.getInstance().getVmList();
        // The adapter's constructor pads vmList, so vmList must be assigned before this line.
        SortAdapter sortAdapter = new SortAdapter();
        touchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(sortAdapter));

        recyclerView = layout.findViewById(R.id.rv_sort_vm_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext()));
        recyclerView.setAdapter(sortAdapter);
        touchHelper.attachToRecyclerView(recyclerView);

        // Stays hidden once added; show makes it visible through a fade.
        layout.setVisibility(View.GONE);
        container.addView(layout);
    }

    public VmSortPanel setListener(OnSortChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        AnimUtils.fadeIn(layout);
        layout.setOnBackPressedCallback(new InterceptKetEventLayout.BackPressedCallback() {
            @Override
            public void onBackPressed() {
                hide();
            }
        });
    }

    /**
     * The listener gets the order right away, while removing the layout waits for the fade-out to
     * end.
     */
    private void hide() {
        AnimUtils.fadeOut(layout, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                container.removeView(layout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // 去掉用于占位的空项
        vmList.removeAll(Collections.singletonList(null));
        // Since removeAll dropped every null, the listener sees only real VMs, in their dragged
        // order.
        if (listener != null) listener.onOrderChanged(vmList);
    }

    private class SortAdapter extends RecyclerView.Adapter implements SimpleItemTouchHelperCallback.OnItemMoveListener, View.OnTouchListener {
        private BaseRequestOptions<?> requestBuilder;
        boolean isMember;

        public SortAdapter() {
            // 在列表前后补空项，使实例项靠屏幕底部排列
            int cap = DisplayUtils.getScreenHeight(BaseApplication.getInstance()) / DisplayUtils.dp2px(BaseApplication.getInstance(), 76.0F) - vmList.size() - 1;
            for (int i = 0; i < cap; i++) {
                vmList.add(0, null);
            }
            vmList.add(null);

            // Logged-out users are treated as non-members, which selects the plain background set
            // in bindItem.
            isMember = !AccountHelper.get().notLogin() && AccountHelper.get().getUserConf().isMember();
            requestBuilder = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(false);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem(((SortViewHolder) holder), position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onItemMove(RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
            try {
                // A move onto a null row is ignored, so real items only swap among themselves and
                // stay in one block between the leading and trailing placeholders.
                if (vmList.get(target.getAdapterPosition()) != null) {
                    Collections.swap(vmList, holder.getAdapterPosition(), target.getAdapterPosition());
                    notifyItemMoved(holder.getAdapterPosition(), target.getAdapterPosition());
                }
            } catch (Exception e) {
                Log.wtf("CXD", e);
                CrashReport.postCatchedException(e);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // This listener is set on each row's transparent view, which is visible only on
            // placeholder rows, so lifting a finger on empty space closes the panel; returning
            // true consumes every event.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                hide();
            }
            return true;
        }

        class SortViewHolder extends RecyclerView.ViewHolder {
            /**
             * Field initializers run after super(itemView), so itemView is already set when
             * findView is called here.
             */
            CardView rootCard = findView(R.id.cv_vm_item_root);
            ImageView backgroundImage;
            ImageView iconImage;
            TextView nameText;
            View transparentView = findView(R.id.v_transparent);

            private <T extends View> T findView(int id) {
                return itemView.findViewById(id);
            }

            public SortViewHolder(@NonNull View itemView) {
                super(itemView);
                transparentView.setOnTouchListener(SortAdapter.this);
                backgroundImage = findView(R.id.iv_vm_bg);
                iconImage = findView(R.id.iv_vm_icon);
                nameText = findView(R.id.tv_vm_name);
                backgroundImage.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Touching down on the background starts the drag at once, with no long
                        // press; returning false lets the event continue to other handlers.
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            touchHelper.startDrag(SortViewHolder.this);
                        }
                        return false;
                    }
                });
            }
        }

        @NonNull
        public SortViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            return new SortViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sort_vm, parent, false));
        }

        public void bindItem(@NonNull SortViewHolder holder, int position) {
            VmInfo vmInfo = vmList.get(position);
            if (vmInfo == null) {
                holder.transparentView.setVisibility(View.VISIBLE);
                holder.rootCard.setVisibility(View.INVISIBLE);
            } else {
                holder.transparentView.setVisibility(View.INVISIBLE);
                holder.rootCard.setVisibility(View.VISIBLE);
                int res;
                // Values 0, 1 and 2 pick backgrounds a, b and c, and any other value picks d, each
                // with a member variant.
                switch (vmInfo.getBgRes()) {
                    case 0:
                        res = isMember ? R.mipmap.img_vm_bg_memb_a : R.mipmap.img_vm_bg_a;
                        break;
                    case 1:
                        res = isMember ? R.mipmap.img_vm_bg_memb_b : R.mipmap.img_vm_bg_b;
                        break;
                    case 2:
                        res = isMember ? R.mipmap.img_vm_bg_memb_c : R.mipmap.img_vm_bg_c;
                        break;
                    default:
                        res = isMember ? R.mipmap.img_vm_bg_memb_d : R.mipmap.img_vm_bg_d;
                        break;
                }
                holder.backgroundImage.setImageResource(res);
                Glide.with(holder.iconImage).load(vmInfo.getRomInfo().getSystemIcon()).apply(requestBuilder).into(holder.iconImage);
                holder.nameText.setText(vmInfo.getDisplayName());
            }
        }

        @Override
        public int getItemCount() {
            // The count includes the placeholder rows, so adapter positions map directly onto
            // vmList indexes.
            return vmList.size();
        }
    }

    public static VmSortPanel attach(View view) {
        ViewGroup container = BaseDialog.findRootGroup(view);
        // Fails fast when the view has no root group to host the panel.
        if (container == null) throw new IllegalArgumentException("invalid View");
        // The container is passed only for layout params; the constructor adds the layout to the
        // container.
        InterceptKetEventLayout layout = (InterceptKetEventLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.layout_sort_vm, container, false);
        return new VmSortPanel(container, layout);
    }
}
