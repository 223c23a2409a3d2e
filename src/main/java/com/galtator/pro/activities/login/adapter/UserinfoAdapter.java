/*
 * Lists saved login credentials as rows that show each phone number, with a select area and a
 * delete area. Selecting a row posts an AccountSelectEvent carrying its credential. Deleting a row
 * removes it from the list, redraws, saves the shorter list through UserInfoStore and posts an
 * AccountListChangedEvent. The adapter keeps and edits the same list object passed to its
 * constructor, and getAccounts returns that object.
 */
package com.galtator.pro.activities.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.ggp.R;
import com.galtator.pro.bean.LoginCredential;
import com.galtator.pro.utils.UserInfoStore;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.AccountListChangedEvent;
import unnamed.AccountSelectEvent;

public class UserinfoAdapter extends RecyclerView.Adapter {

    /**
     * The empty list is replaced by the constructor argument, so removals made here also change
     * the caller's list.
     */
    private List<LoginCredential> accounts = new ArrayList<>();
    private Context context;

    public UserinfoAdapter(List<LoginCredential> accounts, Context context) {
        this.accounts = accounts;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public UserinfoAdapter.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with parent as the layout root but does not attach, so the row gets layout
        // params from the RecyclerView.
        ViewHolder h = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.popwindow_layout_item, parent, false));
        return h;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindAccount((ViewHolder) holder, position);
    }

    /**
     * The row's current adapter position is read when delete is tapped; taps made before the list
     * is laid out again after a removal are ignored.
     */
    public void bindAccount(@NonNull ViewHolder holder, final int position) {
        LoginCredential account = accounts.get(position);
        holder.phoneView.setText(account.getPhone());
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // The list is changed before the redraw and the save, so both already see the
                // account removed. A full dataset change is signalled rather than a single-item
                // removal.
                accounts.remove(currentPosition);
                notifyDataSetChanged();
                UserInfoStore.writeUserInfo(context, accounts);
                EventBus.getDefault().post(new AccountListChangedEvent());
            }
        });
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts the credential captured when the row was bound, not one looked up again by
                // position.
                EventBus.getDefault().post(new AccountSelectEvent(account));
            }
        });
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        TextView phoneView;
        LinearLayout deleteLayout;

        public ViewHolder( @NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_item);
            phoneView = itemView.findViewById(R.id.tv_phone);
            deleteLayout = itemView.findViewById(R.id.ll_del);
        }
    }

    /**
     * Returns the live list the adapter edits, not a copy.
     */
    public List<LoginCredential> getAccounts() {
        return accounts;
    }
}
