/*
 * Shows a modal dialog where the user picks where a downloaded package should be installed: one of
 * the listed VMs or the real phone. showTasks stores the download and the VM list, resets the
 * views to the list state and calls buildItems, which fills InstallAdapter. The adapter allows one
 * choice at a time. Confirming a VM item starts a FileTransferThread, and the dialog moves through
 * its progress, ready and final views as the thread reports states. Confirming the checked
 * real-phone item passes all items to the InstallListener. If the dialog is hidden when the thread
 * reports state 100, 101 or 4, a toast is shown once instead, guarded by notifiedOutside.
 */
package com.galtator.pro.modules.mydownload;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galtator.exsocket.sample.engine.EngineController;
import com.galtator.ggp.R;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.modules.DownloadSession;
import com.galtator.pro.vmsupport.VmStarter;
import com.galtator.utillibrary.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The same content view is reused for every state: each show method toggles visibility of the
 * list, divider, cancel button and spinner, and replaces the OK button's click listener.
 */
public class InstallDialog extends Dialog {
    private static final String TAG = InstallDialog.class.getSimpleName();
    List<VmInfo> vmInfos;
    DownloadInfo task;
    InstallListener listener;

    Context context;
    View contentView;
    TextView cancelButton, okButton, contentText;
    View divider;
    ListView listView;
    ProgressBar loadingView;
    InstallAdapter adapter;
    /**
     * Reset to false each time a VM transfer starts and set to true after the first toast, so
     * reports of states 100, 101 and 4 that arrive while the dialog is hidden toast only once per
     * transfer.
     */
    boolean notifiedOutside;
    /**
     * Captured from the layout so that showTasks can restore the OK label after showReady has
     * replaced it with install_notify5.
     */
    CharSequence okText;

    public static interface InstallListener {
        public void onConfirm(DownloadInfo task, List<InstallItem> items, InstallDialog Dialog);
    }

    /**
     * setCancelable(false) means the back key cannot close the dialog, so only the buttons dismiss
     * it. OK calls confirm until a show method swaps its listener.
     */
    public InstallDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        contentView = View.inflate(context, R.layout.install_dialog, null);

        cancelButton = (TextView) contentView.findViewById(R.id.tv_cancel);
        loadingView = (ProgressBar) contentView.findViewById(R.id.loading);
        okButton = (TextView) contentView.findViewById(R.id.tv_ok);
        okText = okButton.getText();
        contentText = (TextView) contentView.findViewById(R.id.tv_content);
        listView = (ListView) contentView.findViewById(R.id.lv);
        divider = contentView.findViewById(R.id.v_line);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        adapter = new InstallAdapter();
        listView.setAdapter(adapter);
        setContentView(contentView);
        setCancelable(false);
    }

    /**
     * OK becomes a plain dismiss, so the user can close the dialog while the transfer thread keeps
     * running. Later state reports then take the hidden-dialog toast branch in confirm.
     */
    private void showProgress(int resId) {
        contentText.setText(resId);
        listView.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * OK sends error code -1 for this VM and the task's package, then starts the VM with
     * confirmation, anchored on the dialog's decor view. The cast requires the dialog to have been
     * built with an Activity context.
     */
    private void showReady(int resId, final VmInfo vmInfo) {
        contentText.setText(resId);

        listView.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        okButton.setText(R.string.install_notify5);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EngineController.getInstance().sendErrorCode(vmInfo.getLocalId(), task.packageName, -1);
                VmStarter.getInstance().startWithConfirm((Activity) context, vmInfo, true, getWindow().getDecorView(), null);
                dismiss();
            }
        });
    }

    /**
     * Leaves only the text and OK visible. OK keeps whatever label was last set and just
     * dismisses.
     */
    private void showFinalMessage(int resId) {
        contentText.setText(resId);

        listView.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListener(InstallListener listener) {
        this.listener = listener;
    }

    /**
     * Every view and the OK listener are reset here because an earlier transfer may have left the
     * dialog in the progress, ready or final state. The task must be set before confirm runs,
     * since confirm reads its fields.
     */
    public void showTasks(DownloadInfo task, List<VmInfo> tasks) {
        this.task = task;
        this.vmInfos = tasks;

        loadingView.setVisibility(View.GONE);
        contentText.setText(R.string.install_notify1);
        listView.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        okButton.setText(okText);
        cancelButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });

        buildItems();

    }

    /**
     * Acts on adapter.getSelected, which falls back to the first item when the user has not tapped
     * one. That first item is the one buildItems checked.
     */
    public void confirm() {
        InstallItem item = adapter.getSelected();
        Logger.debugWithTag(TAG, "checkBean 123213 :" + item);
        if (item == null)
            return;
        if (item.kind == InstallItem.KIND_VM) {
            final FileTransferThread.TransferTask t = new FileTransferThread.TransferTask();
            // The transfer copies the downloaded file path, the task title as the file name, and
            // the VM's local id as the target.
            t.filePath = task.fileName;
            t.fileName = task.title;
            t.taskId = item.vmId;
            notifiedOutside = false;
            showProgress(R.string.install_notify2);
            final FileTransferThread installThread = new FileTransferThread(context, t, task.packageName);
            installThread.setListener(new FileTransferThread.StateListener() {
                @Override
                public void onStateChanged(int tag, int state) {
                    Logger.debug("callBackStateromId:" + tag + " state:" + state);
                    // The listener's UI changes are posted to contentView so that they run on the
                    // UI thread. The hidden-dialog branches only build a toast.
                    if (state == 100 || state == 101) {
                        // final message
                        if (isShowing()) {
                            contentView.post(new Runnable() {
                                @Override
                                public void run() {
                                    showFinalMessage(R.string.install_notify3);
                                }
                            });
                        } else {
                            if (notifiedOutside)
                                return;
                            notifiedOutside = true;
                            DownloadSession.getInstance().showToast(task.hint + " " +
                                    getContext().getString(R.string.install_notify3));
                        }
                    } else if (state == 4) {
                        // ready to run
                        if (isShowing()) {
                            contentView.post(new Runnable() {
                                @Override
                                public void run() {
                                    showReady(R.string.install_notify4, item.vmInfo);
                                }
                            });
                        } else {
                            if (notifiedOutside)
                                return;
                            notifiedOutside = true;
                            DownloadSession.getInstance().showToast(task.hint + " " +
                                    getContext().getString(R.string.install_notify4));
                        }
                    } else if (state == 5) {
                        // Unlike states 4, 100 and 101, state 5 posts showReady without checking
                        // isShowing or notifiedOutside.
                        contentView.post(new Runnable() {
                            @Override
                            public void run() {
                                showReady(R.string.install_notify4, item.vmInfo);
                            }
                        });
                    }
                }
            });
            installThread.start();
        } else if (item.kind == InstallItem.KIND_REAL_PHONE && item.checked) {
            if (this.listener != null) {
                this.listener.onConfirm(task, adapter.getItems(), this);
            }
        }
    }


    /**
     * Only non-null VMs whose status equals 3 become items, and the first such item is
     * pre-checked. For example, statuses 3, 1, 3 give two VM items with the first checked, plus
     * the real phone unchecked. With no matching VM, only the real phone is listed and it is
     * checked. The real-phone entry is always added last, so the list is never empty.
     */
    public void buildItems() {
        List<InstallItem> items = new ArrayList<>();
        if (vmInfos != null) {
            for (VmInfo vmInfo : vmInfos) {
                if (vmInfo == null) {
                    continue;
                }
                if (vmInfo.getVmStatus() == 3) {
                    InstallItem b = new InstallItem();
                    b.vmId = vmInfo.getLocalId();
                    b.label = vmInfo.getDisplayName();
                    b.kind = InstallItem.KIND_VM;
                    b.vmInfo = vmInfo;
                    if (items.size() == 0) {
                        b.checked = true;
                    }
                    items.add(b);
                }
            }
        }

        InstallItem n = new InstallItem();
        n.kind = InstallItem.KIND_REAL_PHONE;
        n.label = context.getResources().getString(R.string.notify_real_phone);
        if (items.size() == 0) {
            n.checked = true;
        }
        items.add(n);
        adapter.setItems(items);
    }

    /**
     * buildItems creates only KIND_VM and KIND_REAL_PHONE items. The adapter gives KIND_VM_ALL
     * items a different colour and makes them toggle every item.
     */
    public class InstallItem {
        public static final int KIND_VM = 0;
        public static final int KIND_VM_ALL = 1;
        public static final int KIND_REAL_PHONE = 2;

        public boolean checked = false;
        public int kind = KIND_VM;
        public int vmId;
        public String label;
        public VmInfo vmInfo;
    }

    /**
     * Holds the item list and the user's explicit choice. Item state lives in each InstallItem's
     * checked flag, and getView redraws from those flags.
     */
    class InstallAdapter extends BaseAdapter {
        InstallItem selected;
        List<InstallItem> items;

        public InstallAdapter() {
        }

        /**
         * Returns items.get(0) until a tap sets selected, which matches the item buildItems
         * pre-checked.
         */
        public InstallItem getSelected() {
            if (selected == null) {
                return items.get(0);
            }
            return selected;
        }

        public void setItems(List<InstallItem> checkBeans) {
            this.items = checkBeans;
            // Clearing selected on every new list keeps an item from an earlier list from being
            // returned by getSelected.
            this.selected = null;
            notifyDataSetChanged();
        }

        public List<InstallItem> getItems() {
            return this.items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated for each call. The item is stored as the TextView's tag so
            // that the click handler can find it.
            View view = LayoutInflater.from(context).inflate(R.layout.item_dialog_install, null);
            InstallItem checkBean = items.get(position);
            final TextView tv = (TextView) view.findViewById(R.id.tv);
            tv.setTag(checkBean);
            if (checkBean.kind == InstallItem.KIND_VM_ALL) {
                tv.setTextColor(Color.parseColor("#47B2F8"));
            } else {
                tv.setTextColor(Color.parseColor("#8D9199"));
            }
            tv.setText(checkBean.label);
            if (checkBean.checked) {
                tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_check_on, 0, 0, 0);
            } else {
                tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_check_off, 0, 0, 0);
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InstallItem checkBean = (InstallItem) v.getTag();
                    // A KIND_VM_ALL tap sets every item to the inverse of that item's own state.
                    // Any other tap is single choice: tapping a checked item does nothing,
                    // otherwise all items are cleared, the tapped one is checked and recorded as
                    // selected, and the list redraws.
                    if (checkBean.kind == InstallItem.KIND_VM_ALL) {
                        boolean isCheck = !checkBean.checked;
                        for (InstallItem c : items) {
                            c.checked = isCheck;
                        }
                        notifyDataSetChanged();
                    } else {
                        if (checkBean.checked)
                            return;
                        for (InstallItem c : items) {
                            c.checked = false;
                        }
                        checkBean.checked = true;
                        selected = checkBean;
                        notifyDataSetChanged();
                    }
                }
            });
            return view;
        }
    }
}
