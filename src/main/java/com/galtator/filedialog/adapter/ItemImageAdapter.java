/*
 * Shows FileDialogItem images as tiles loaded through Glide with the options for
 * CacheStrategy.ALL, using either the content URI or the file path as the source. Each row's
 * position is stored as a tag on its view at bind time and read back on a tap to find the image.
 * Selection is queried and changed through ItemActionListener with this adapter's selectionType. A
 * selected image is drawn with a visible marker and at half alpha. setSelectionChecker must be
 * called before rows are bound or tapped, since both paths call the listener without a null check.
 */
package com.galtator.filedialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galtator.filedialog.ResourceIds.DrawableIds;
import com.galtator.filedialog.ResourceIds.IdRes;
import com.galtator.filedialog.ResourceIds.LayoutIds;
import com.galtator.filedialog.listener.ItemActionListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.CacheStrategy;
import unnamed.FileDialogItem;
import unnamed.ImageOptions;

public class ItemImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<FileDialogItem> images;
    private Context context;
    private boolean useContentUri;
    private int selectionType;
    private ItemActionListener selectionChecker;

    public void setSelectionChecker(ItemActionListener selectionChecker) {
        this.selectionChecker = selectionChecker;
    }

    public ItemImageAdapter(Context context, boolean useContentUri, int selectionType) {
        super();
        images = new ArrayList<>();
        this.context = context;
        this.useContentUri = useContentUri;
        this.selectionType = selectionType;
    }

    public void setImages(List<FileDialogItem> images) {
        if (this.images.size() > 0) this.images.clear();
        this.images.addAll(images);
        notifyDataSetChanged();
    }

    /**
     * Notifies only if something was removed, so clearing an empty list causes no redraw.
     */
    public void clearImages() {
        if (this.images.size() > 0) {
            this.images.clear();
            notifyDataSetChanged();
        }
    }

    public List<FileDialogItem> getImages() {
        return images;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.file_dialog_item_image_layout, parent, false);
        return new PicturedItem(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FileDialogItem image = images.get(position);
        PicturedItem picturedItem = (PicturedItem) holder;
        // Saves the position for onClick; since notifyDataSetChanged rebinds every holder, the tag
        // is refreshed after any data change.
        picturedItem.itemView.setTag(position);

        if (selectionChecker.onItemLongPress(selectionType, image)) {
            picturedItem.selectIcon.setVisibility(View.VISIBLE);
            picturedItem.imageView.setAlpha(0.5f);
        } else {
            picturedItem.selectIcon.setVisibility(View.INVISIBLE);
            picturedItem.imageView.setAlpha(1.0f);
        }

        // The content URI is always stored on the image view under the tag_second key, whichever
        // source is loaded below.
        picturedItem.imageView.setTag(IdRes.tag_second, image.getContentUri());

        // Example: with useContentUri false, the file path is loaded while the tag above still
        // holds the content URI.
        String target = useContentUri ? image.getContentUri() : image.getPath();

        Glide.with(context)
                .applyDefaultRequestOptions(ImageOptions.forCacheStrategy(CacheStrategy.ALL).placeholder(DrawableIds.ic_image))
                .load(target)
                .into(picturedItem.imageView);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class PicturedItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        ImageView selectIcon;

        PicturedItem(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(IdRes.item_image);
            selectIcon = itemView.findViewById(IdRes.but_select_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // v is always the item view, the only view with this listener, so its tag is the
            // Integer position set in onBindViewHolder.
            int position = (int) v.getTag();
            FileDialogItem image = images.get(position);
            if (selectionChecker.onItemSelect(selectionType, image)) {
                selectIcon.setVisibility(View.VISIBLE);
                imageView.setAlpha(0.5f);
            } else {
                selectIcon.setVisibility(View.INVISIBLE);
                imageView.setAlpha(1.0f);
            }
        }
    }
}
