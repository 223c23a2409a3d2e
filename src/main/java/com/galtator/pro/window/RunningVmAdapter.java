/*
 * Shows the VM list in a RecyclerView. Each row binds a VmInfo's display name and a status icon
 * that is visible only for the VM whose local id matches the service's current VM. A tap on a
 * row's container is forwarded with the adapter position to the ItemClickListener. refreshVmList
 * swaps in the service's running-VM list and rebinds every row.
 */
package com.galtator.pro.window;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.commonuilibrary.ItemClickListener;
import com.galtator.ggp.R;
import com.galtator.pro.bean.VmInfo;

import java.util.List;

public class RunningVmAdapter extends RecyclerView.Adapter<RunningVmAdapter.VmViewHolder> {

    private List<VmInfo> vmList;
    private WindowService windowService;
    private ItemClickListener itemClickListener;

    public RunningVmAdapter(List<VmInfo> vmList, WindowService windowService, ItemClickListener itemClickListener) {
        this.vmList = vmList;
        this.windowService = windowService;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public VmViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_running_vm, parent, false);
        return new VmViewHolder(view);
    }

    public void onBindViewHolder(@NonNull VmViewHolder holder, int position) {
        VmInfo vmInfo = vmList.get(position);
        // Rows are matched to the current VM by local id with ==, so windowService.getCurrentVm()
        // must return non-null while rows are being bound.
        if (vmInfo.getLocalId() == windowService.getCurrentVm().getLocalId()) {
            holder.statusIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the names stay aligned.
            holder.statusIcon.setVisibility(View.INVISIBLE);
        }

        holder.nameText.setText(vmInfo.getDisplayName());
    }

    @Override
    public int getItemCount() {
        return vmList.size();
    }

    class VmViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView statusIcon;
        TextView nameText;

        public VmViewHolder(@NonNull View itemView) {
            super(itemView);
            statusIcon = itemView.findViewById(R.id.iv_vm_status);
            nameText = itemView.findViewById(R.id.tv_vm_name);
            // The click listener sits on the inner container view, not on itemView, so only taps
            // inside that container are reported.
            itemView.findViewById(R.id.cl_running_vm_item).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The position is NO_POSITION while a row is being removed or a layout is pending, and
            // such clicks are dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            itemClickListener.onItemClick(v, position);
        }
    }

    /**
     * This returns the adapter's own list reference, which is replaced on each refresh.
     */
    public List<VmInfo> getVmList() {
        return vmList;
    }

    public void refreshVmList() {
        // notifyDataSetChanged rebinds all rows, because the new list may differ in size and
        // order.
        this.vmList = windowService.getRunningVms();
        notifyDataSetChanged();
    }
}
