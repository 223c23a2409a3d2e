/*
 * Shows file search results in a RecyclerView. The list given to the constructor is kept by
 * reference as the search source, and the filter copies each item whose file name contains the
 * query into the displayed list. Filtering runs off the main thread while holding the source
 * list's lock. publishResults then swaps in the new list, refreshes the view and posts a message
 * with what 533 to the supplied handler. Each row shows a name, an icon chosen by mode and file
 * type, and a button whose tap hands the row's item to the DataCallback.
 */
package com.galtator.filedialog.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galtator.filedialog.ResourceIds;
import com.galtator.filedialog.listener.DataCallback;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppFileItem;
import unnamed.FileScanUtils;
import com.galtator.filedialog.bean.FileType;
import unnamed.ImageOptions;
import unnamed.CacheStrategy;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private Context context;
    /**
     * Same list object the constructor received, never copied. The filter only reads it, but it
     * does write highlighted names onto the matching items.
     */
    private List<AppFileItem> sourceItems;
    /**
     * Rows currently shown. It starts empty, so nothing appears until addItems runs or a filter
     * result arrives.
     */
    private List<AppFileItem> items = new ArrayList<>();
    private LayoutInflater inflater;
    private DataCallback listener;
    /**
     * True gives the import label and APK-path icon loading. False gives the export label and the
     * item's own icon drawable or icon path.
     */
    private boolean showImport;
    private Handler handler;

    public void setItemClickListener(DataCallback listener) {
        this.listener = listener;
    }

    public SearchAdapter(Context context, Handler handler, boolean showImport, List<AppFileItem> allData) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.sourceItems = allData;
        this.handler = handler;
        this.showImport = showImport;
    }

    /**
     * Appends without clearing, so calling it after a filter adds to the filtered rows. The 533
     * message goes out before the add and carries no arg1 or text, the same form publishResults
     * sends when results exist.
     */
    public void addItems(List<AppFileItem> newItems) {
        Message msg = new Message();
        msg.what = 533;
        handler.sendMessage(msg);
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchItem(inflater.inflate(ResourceIds.LayoutIds.file_dialog_item_search_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AppFileItem item = items.get(position);
        SearchItem myViewHolder = (SearchItem) holder;
        myViewHolder.bind(item);
    }

    @Override
    public int getItemCount() {
        if (null != items) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence search) {
                FilterResults results = new FilterResults();
                List<AppFileItem> filteredList = new ArrayList<>();
                if (!TextUtils.isEmpty(search)) {
                    // The owner replaces the source list's contents from other threads under the
                    // same lock.
                    synchronized (sourceItems) {
                        for (AppFileItem item : sourceItems) {
                            // Case-sensitive substring test on the raw file name: query "Doc"
                            // matches "MyDoc.txt" but not "mydoc.txt". The highlighted name is
                            // stored on the shared item, so a later search overwrites it.
                            if (item.getFileName().contains(search)) {
                                item.setHighlightedName(FileScanUtils.highlightKeyword(item.getFileName(), search.toString()));
                                filteredList.add(item);
                            }
                        }
                    }
                }
                results.values = filteredList;
                results.count = filteredList.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence search, FilterResults results) {
                // Runs on the main thread. The cast holds because performFiltering always returns
                // an ArrayList.
                items = (ArrayList<AppFileItem>) results.values;
                notifyDataSetChanged();

                // Only a non-empty query with zero matches sends arg1 1 plus the no-data text. An
                // empty query or any match sends the bare 533 message.
                if (!TextUtils.isEmpty(search) && items.size() == 0) {
                    Message msg = new Message();
                    msg.what = 533;
                    msg.arg1 = 1;
                    msg.obj = context.getString(ResourceIds.StringRes.no_search_data);
                    handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 533;
                    handler.sendMessage(msg);
                }
            }
        };
    }

    public class SearchItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView fileNameView;
        private ImageView fileIconView;
        private TextView importButton;

        SearchItem(@NonNull View itemView) {
            super(itemView);
            fileNameView = itemView.findViewById(ResourceIds.IdRes.search_file_name);
            fileIconView = itemView.findViewById(ResourceIds.IdRes.search_fileIcon);
            importButton = itemView.findViewById(ResourceIds.IdRes.search_import_but);
            importButton.setOnClickListener(this);
        }

        public void bind(AppFileItem item) {
            // The display name is used when set, otherwise the raw file name.
            if (null != item.getDisplayName()) {
                fileNameView.setText(item.getDisplayName());
            } else {
                fileNameView.setText(item.getFileName());
            }

            importButton.setText(showImport ? context.getString(ResourceIds.StringRes.import_txt) : context.getString(ResourceIds.StringRes.export_txt));
            importButton.setTag(item);

            // Cancels any load still pending for this recycled view, so an earlier row's icon
            // cannot arrive late and replace this row's icon.
            Glide.with(context).clear(fileIconView);
            if (showImport) {
                // show apk icon
                if (item.getFileType() == FileType.apk) {
                    Glide.with(context).applyDefaultRequestOptions(ImageOptions.forCacheStrategy(CacheStrategy.ALL).placeholder(ResourceIds.DrawableIds.ic_apk)).load(item.getApkPath()).into(fileIconView);
                } else {
                    setFileIcon(item, fileIconView);
                }
            } else {
                // In export mode, an item with neither drawable nor path gets the type icon. A
                // non-empty path is loaded through Glide even when a drawable also exists, and the
                // drawable is used only when the path is empty.
                if (item.getIcon() == null && TextUtils.isEmpty(item.getIconPath())) {
                    setFileIcon(item, fileIconView);
                } else if (!TextUtils.isEmpty(item.getIconPath())) {
                    Glide.with(context).applyDefaultRequestOptions(ImageOptions.forCacheStrategy(CacheStrategy.ALL).placeholder(ResourceIds.DrawableIds.ic_apk)).load(item.getIconPath()).into(fileIconView);
                } else {
                    fileIconView.setImageDrawable(item.getIcon());
                }
            }
        }


        @Override
        public void onClick(View v) {
            // The tag is the item set in bind. Nothing happens until a listener has been set.
            if (null != listener && null != v.getTag()) {
                listener.onData(v.getTag());
            }
        }
    }

    /**
     * Maps each listed FileType to its bundled drawable. Any other type gets the generic ic_other
     * icon.
     */
    private void setFileIcon(AppFileItem item, ImageView fileIconView) {
        switch (item.getFileType()) {
            case directory:
                fileIconView.setImageResource(ResourceIds.DrawableIds.ic_dir);
                break;
            case txt:
                fileIconView.setImageResource(ResourceIds.DrawableIds.ic_txt);
                break;
            case video:
                fileIconView.setImageResource(ResourceIds.DrawableIds.ic_video);
                break;
            case music:
                fileIconView.setImageResource(ResourceIds.DrawableIds.ic_music);
                break;
            case image:
                fileIconView.setImageResource(ResourceIds.DrawableIds.ic_image);
                break;
            case apk:
                fileIconView.setImageResource(ResourceIds.DrawableIds.ic_apk);
                break;
            case zip:
                fileIconView.setImageResource(ResourceIds.DrawableIds.ic_zip);
                break;
            default:
                fileIconView.setImageResource(ResourceIds.DrawableIds.ic_other);
                break;
        }
    }
}
