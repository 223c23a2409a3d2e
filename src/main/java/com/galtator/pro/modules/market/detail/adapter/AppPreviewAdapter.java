/*
 * Shows a horizontal strip of preview images loaded from an array of URLs. Tapping any image opens
 * ImagePagerActivity with the tapped index and the whole URL list wrapped in ImageBean objects, so
 * the pager can page through every image starting at the tapped one.
 */
package com.galtator.pro.modules.market.detail.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galtator.ggp.R;
import com.galtator.pro.modules.market.detail.img.ImageBean;
import com.galtator.pro.modules.market.detail.img.ImagePagerActivity;

import java.util.ArrayList;

/**
 * Raw adapter type: createHolder is the only holder source, so every holder bound here is a
 * PreviewHolder.
 */
public class AppPreviewAdapter extends RecyclerView.Adapter {
    private String[] imageUrls;
    private Context context;

    public AppPreviewAdapter(Context context, String[] imageUrls) {
        this.imageUrls = imageUrls;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((PreviewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public PreviewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview, parent, false);
        return new PreviewHolder(view);
    }

    public void bindHolder(@NonNull PreviewHolder holder, int position) {
        // Only the first image shows the leading spacer. Others hide it explicitly because a
        // recycled holder may have been position 0 before.
        if (position == 0) {
            holder.leftMarginView.setVisibility(View.VISIBLE);
        } else {
            holder.leftMarginView.setVisibility(View.GONE);
        }
        // The position is stored on the image view on every bind so the click listener, created
        // once per holder, reads the current index after recycling.
        holder.imageView.setTag(position);
        Glide.with(context).load(imageUrls[position]).into(holder.imageView);
    }


    @Override
    public int getItemCount() {
        // Item count equals the URL array length; an empty array shows nothing.
        return imageUrls.length;
    }


    class PreviewHolder extends RecyclerView.ViewHolder {
        View leftMarginView;
        ImageView imageView;

        public PreviewHolder(View itemView) {
            super(itemView);
            leftMarginView = itemView.findViewById(R.id.v_left_m);
            imageView = (ImageView) itemView.findViewById(R.id.iv);
            // One listener per holder, set at creation; it reads the index from the view's tag at
            // click time rather than capturing a position.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (int) view.getTag();
                    Intent intent = new Intent(context, ImagePagerActivity.class);
                    intent.putExtra("image_index", index);
                    // Every URL is wrapped, not just the tapped one, so the pager receives the
                    // full set and uses "image_index" to choose the starting page.
                    ArrayList imageBeans = new ArrayList();
                    for (String imageUrl : imageUrls) {
                        ImageBean imageBean = new ImageBean();
                        imageBean.setUrl(imageUrl);
                        imageBeans.add(imageBean);
                    }
                    intent.putExtra("imagebeans", imageBeans);
                    context.startActivity(intent);
                }
            });
        }
    }

}
