/*
 * Shows a list of FileDialogItem rows, each with a name, a type icon and a select icon, and turns
 * taps on them into selection changes or directory callbacks. The adapter keeps no selection state
 * of its own. When binding, it asks ItemActionListener.onItemLongPress whether a file is selected;
 * on a tap, it calls onItemSelect and shows the icon that the returned boolean calls for. A
 * directory row tapped outside its select icon goes to DataCallback.onData, unless
 * onItemLongPress(110, file) says the tap should select it. Invalid apk files are drawn in red,
 * and a tap on one shows a message bar at the top of parentView instead of selecting it.
 */
package com.galtator.filedialog.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.androidadvance.topsnackbar.TSnackbar;
import com.galtator.filedialog.ResourceIds.ColorRes;
import com.galtator.filedialog.ResourceIds.DrawableIds;
import com.galtator.filedialog.ResourceIds.DrawableIds2;
import com.galtator.filedialog.ResourceIds.IdRes;
import com.galtator.filedialog.ResourceIds.LayoutIds;
import com.galtator.filedialog.ResourceIds.StringRes;
import com.galtator.filedialog.listener.DataCallback;
import com.galtator.filedialog.listener.ItemActionListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.FileDialogItem;
import com.galtator.filedialog.bean.FileType;

/**
 * 文件适配器
 */
public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Whether rows show the select icon; false until setSelectMode(true) is called.
     */
    private boolean selectMode = false;
    private Context context;
    /**
     * The adapter's own list, filled by setFiles; it stays null until the first setFiles call, and
     * getItemCount treats that as zero rows.
     */
    private List<FileDialogItem> fileList;
    /**
     * Holds the selection state: onItemLongPress is used as the query and onItemSelect as the
     * change, and each boolean they return picks the selected or unselected icon.
     */
    private ItemActionListener selectionChecker;
    /**
     * Receives a directory when its row is tapped and the tap is not turned into a selection; if
     * it is null, such taps do nothing.
     */
    private DataCallback listener;
    /**
     * Both icons are built once in the constructor and shared by every row.
     */
    private VectorDrawableCompat selectedIcon;
    private VectorDrawableCompat unselectedIcon;
    /**
     * Anchor for the message bar shown when an invalid apk is tapped.
     */
    private View parentView;

    //选择模式下显示选择图标
    public void setSelectMode(boolean selectMode) {
        // Only the flag is stored and nothing is notified, so rows already on screen keep their
        // select icon until they are bound again, for example after setFiles.
        this.selectMode = selectMode;
    }

    public FileAdapter(Context context, ItemActionListener selectionChecker, DataCallback listener, View parentView) {
        this.parentView = parentView;
        this.context = context;
        this.selectionChecker = selectionChecker;
        this.listener = listener;
        Resources resources = context.getResources();
        selectedIcon = VectorDrawableCompat.create(resources, DrawableIds2.ic_select, context.getTheme());
        unselectedIcon = VectorDrawableCompat.create(resources, DrawableIds2.ic_select_no, context.getTheme());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row layout's layout params are applied.
        View view = LayoutInflater.from(context).inflate(LayoutIds.file_dialog_item_file_layout, parent, false);
        return new FileHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // fileList is non-null here, since getItemCount reports zero rows until setFiles has
        // created it.
        FileDialogItem file = fileList.get(position);
        ((FileHolder)holder).bind(file);
    }

    /**
     * Replaces the contents rather than the list object: the items are copied into the adapter's
     * own list, so later changes to the caller's list do not reach the adapter. A null or empty
     * argument leaves an empty list, and all rows are refreshed with one notifyDataSetChanged
     * call.
     */
    public void setFiles(List<FileDialogItem> fileList){
        if ( null==this.fileList ){
            this.fileList = new ArrayList<>();
        }else {
            this.fileList.clear();
        }

        if ( null!=fileList&&fileList.size()>0 ){
            this.fileList.addAll(fileList);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, which is null before the first setFiles; editing it directly
     * triggers no notify call.
     */
    public List<FileDialogItem> getFiles(){
        return this.fileList;
    }

    @Override
    public int getItemCount() {
        if ( null!=fileList ){
            return fileList.size();
        }else {
            return 0;
        }
    }

    /**
     * Remembers the file it was last bound to, because onClick needs it and RecyclerView reuses
     * holders for other positions.
     */
    public class FileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private ImageView selectIcon;
        private ImageView typeIcon;
        private FileDialogItem file;

        public FileHolder(@NonNull View itemView) {
            super(itemView);
            typeIcon = itemView.findViewById(IdRes.item_file_ico_type);
            selectIcon = itemView.findViewById(IdRes.item_file_ico_select);
            nameView = itemView.findViewById(IdRes.item_file_file_name);

            itemView.setOnClickListener(this);
            // The select icon has its own listener so that onClick can tell a tap on the icon from
            // a tap on the rest of the row through v.getId().
            selectIcon.setOnClickListener(this);
        }

        public void bind( FileDialogItem file ){
            this.file = file;

            if ( selectMode ){
                if ( selectIcon.getVisibility()!=View.VISIBLE ){
                    selectIcon.setVisibility(View.VISIBLE);
                }

                // With type 0, onItemLongPress answers whether this file is currently selected,
                // which decides the icon drawn.
                if ( selectionChecker.onItemLongPress(0, file) ){
                    selectIcon.setImageDrawable(selectedIcon);
                }else {
                    selectIcon.setImageDrawable(unselectedIcon);
                }
            }else {
                // Outside select mode the icon is INVISIBLE rather than GONE, so it keeps its
                // space and the row layout does not shift when the mode changes.
                if ( selectIcon.getVisibility()!= View.INVISIBLE) {
                    selectIcon.setVisibility(View.INVISIBLE);
                }
            }

            // Only an apk whose isValid() is false gets a red name. Every other row sets the
            // main_title colour explicitly, because a reused holder may still be showing red from
            // an earlier bind.
            if ( file.getType()== FileType.apk  ){
                if ( file.isValid() ){
                    nameView.setTextColor(nameView.getResources().getColor(ColorRes.main_title));
                }else {
                    nameView.setTextColor(Color.RED);
                }
            }else {
                nameView.setTextColor(nameView.getResources().getColor(ColorRes.main_title));
            }

            nameView.setText(file.getDisplayName());
            setTypeIcon(file, typeIcon);
        }

        /**
         * Maps the file type to its icon. An apk uses its own icon drawable when one exists and
         * the generic apk icon otherwise, and any type without a case gets ic_other.
         */
        private void setTypeIcon(FileDialogItem file, ImageView typeIcon) {
            switch (file.getType()) {
                case zip:
                    typeIcon.setImageResource(DrawableIds.ic_zip);
                    break;
                case apk:
                    if ( null!=file.getIconDrawable() ){
                        typeIcon.setImageDrawable(file.getIconDrawable());
                    }else {
                        typeIcon.setImageResource(DrawableIds.ic_apk);
                    }
                    break;
                case image:
                    typeIcon.setImageResource(DrawableIds.ic_image);
                    break;
                case video:
                    typeIcon.setImageResource(DrawableIds.ic_video);
                    break;
                case directory:
                    typeIcon.setImageResource(DrawableIds.ic_dir);
                    break;
                case music:
                    typeIcon.setImageResource(DrawableIds.ic_music);
                    break;
                case txt:
                    typeIcon.setImageResource(DrawableIds.ic_txt);
                    break;
                default:
                    typeIcon.setImageResource(DrawableIds.ic_other);
                    break;
            }
        }

        /**
         * Order of decisions for a valid file. A tap on the select icon, or on any non-directory
         * row, calls onItemSelect and stops. For a tap elsewhere on a directory row,
         * onItemLongPress(110, file) is asked, and a true result selects instead. Only when that
         * is false is the directory passed to listener.onData. Example: tapping the name of a
         * directory for which onItemLongPress(110, file) returns false calls onData(file) and
         * leaves the icon unchanged. The icon drawable is updated even while it is hidden outside
         * select mode.
         */
        @Override
        public void onClick(View v) {
            if ( file.getType()==FileType.apk ){
                //无效的apk不能被选择
                if ( file.isValid() ){
                    //仅点击多选icon或非目录时，执行选择
                    if ( v.getId()==IdRes.item_file_ico_select || file.getType()!=FileType.directory ){
                        //选中
                        if ( selectionChecker.onItemSelect(0, file) ){
                            selectIcon.setImageDrawable(selectedIcon);
                        }else {
                            selectIcon.setImageDrawable(unselectedIcon);
                        }
                        return;
                    }
                    //点击目录的其他区域时，按规则分配
                    if ( selectionChecker.onItemLongPress(110, file) ){
                        //选中
                        if ( selectionChecker.onItemSelect(0, file) ){
                            selectIcon.setImageDrawable(selectedIcon);
                        }else {
                            selectIcon.setImageDrawable(unselectedIcon);
                        }
                        return;
                    }

                    //点击目录的其他区域且未选择时，回调监听器
                    if ( null!=listener ){
                        listener.onData(file);
                    }
                }else {
                    // An invalid apk is never selected; instead a message bar with text cause_4
                    // appears at the top of parentView. Any exception while building or styling it
                    // is printed and swallowed, so the tap cannot crash the list.
                    try {
                        TSnackbar snackbar = TSnackbar.make(parentView, context.getString(StringRes.cause_4), 0);
                        View snackbarView = snackbar.getView();
                        snackbarView.setBackgroundColor(context.getResources().getColor(ColorRes.file_colorPrimaryDark));
                        // The message text view is found by the library's own id so that its
                        // colour can be changed.
                        TextView textView = (TextView) snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
                        textView.setTextColor(context.getResources().getColor(ColorRes.search_2));
                        snackbar.show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }else {
                //仅点击多选icon或非目录时，执行选择
                if ( v.getId()==IdRes.item_file_ico_select || file.getType()!=FileType.directory ){
                    //选中
                    if ( selectionChecker.onItemSelect(0, file) ){
                        selectIcon.setImageDrawable(selectedIcon);
                    }else {
                        selectIcon.setImageDrawable(unselectedIcon);
                    }
                    return;
                }

                //点击目录的其他区域时，按规则分配
                if ( selectionChecker.onItemLongPress(110, file) ){
                    //选中
                    if ( selectionChecker.onItemSelect(0, file) ){
                        selectIcon.setImageDrawable(selectedIcon);
                    }else {
                        selectIcon.setImageDrawable(unselectedIcon);
                    }

                    return;
                }

                //点击目录的其他区域且未选择时，回调监听器
                if ( null!=listener ){
                    listener.onData(file);
                }
            }
        }
    }
}
