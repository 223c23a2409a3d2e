/*
 * A horizontal scrolling strip of image tiles that keeps mediaList in step with the tiles shown.
 * addImage records the media, makes the strip visible and appends a 125dp square tile. Each tile
 * holds the image, loaded with Glide, and a delete icon at its top right. Tapping the icon removes
 * that tile and its media entry, and hides the strip once no tiles are left. getMediaList hands
 * out the live list itself.
 */
package com.galtator.pro.modules.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.galtator.ggp.R;

import java.util.ArrayList;

import unnamed.ModuleViewUtils;

public class ReplyImgView extends HorizontalScrollView {
    Context context;
    ArrayList<LocalMedia> mediaList;

    /**
     * A HorizontalScrollView holds a single child, so every tile goes into this one horizontal
     * container. Each constructor calls this method.
     */
    public void init(){
        mediaList = new ArrayList<>();

        container = new LinearLayout(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
    }

    public ReplyImgView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ReplyImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ReplyImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public ReplyImgView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    LinearLayout container;
    public ArrayList<LocalMedia> getMediaList() {
        return mediaList;
    }

    public void addImage(LocalMedia localMedia){
        mediaList.add(localMedia);
        setVisibility(VISIBLE);

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ModuleViewUtils.dpToPx(context,125),ModuleViewUtils.dpToPx(context,125)));

        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(layoutParams);

        ImageView existImage = new ImageView(context);
        FrameLayout.LayoutParams existImageLayout = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        existImageLayout.gravity = Gravity.RIGHT | Gravity.TOP;
        existImage.setLayoutParams(existImageLayout);
        existImage.setImageResource(R.mipmap.ic_post_img_del);
        existImage.setPadding(20,20,20,20);
        // The icon carries its own media, so a click removes the right entry no matter how many
        // other tiles have already been removed.
        existImage.setTag(localMedia);
        existImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalMedia localMedia1 = (LocalMedia) v.getTag();
                // The icon's parent is its tile, so this removes the whole tile from the row.
                container.removeView((View) v.getParent());
                // List.remove(Object) removes only the first entry equal to this media.
                mediaList.remove(localMedia1);
                if(container.getChildCount() == 0){
                    setVisibility(GONE);
                }
            }
        });

        // Uses the compressed file when there is one, and falls back to the original path when the
        // compressed path is null or empty.
        String path = localMedia.getCompressPath();
        if (TextUtils.isEmpty(path)) {
            path = localMedia.getPath();
        }

        Glide.with(this).load(path).into(imageView);

        // The icon is added after the image, so it is drawn on top of it.
        frameLayout.addView(imageView);
        frameLayout.addView(existImage);
        container.addView(frameLayout);
    }
}
