/*
 * Builds one image block for the post editor: a frame sized from the image, the image view itself
 * and, for the LocalMedia, size-and-path and setImageUrl setters, a delete button that asks the
 * owning PostSimpleActivity to remove this frame. Local pictures enter through setImage with a
 * LocalMedia or with an explicit size and path; remote ones enter through setImageUrl or through
 * setImage with a URL. Each setter creates imageView, so getVisibleRect, setImgTag and
 * setImgOnClickListener depend on one of them having run. Widths are capped at the screen width
 * minus the parent's padding, with height scaled in proportion, and buildImageItem later packs the
 * stored path, url and media size into a span record.
 */
package com.galtator.pro.modules.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.luck.picture.lib.entity.LocalMedia;
import com.galtator.core.utils.DisplayUtils;
import com.galtator.ggp.R;
import com.galtator.pro.modules.post.PostSimpleActivity;
import com.galtator.utillibrary.ScreenUtils;

import unnamed.ImageTarget;
import unnamed.ResourceCallback;
import unnamed.RichTextSpanData;
import unnamed.ModuleViewUtils;

public class MyEtImgFrame extends FrameLayout {

    /**
     * Screen size is read once here; every width cap and the long-image test use these cached
     * values.
     */
    public MyEtImgFrame(@NonNull Context context, PostSimpleActivity activity) {
        super(context);
        this.context = context;
        this.activity = activity;
        screenWidth = DisplayUtils.getScreenWidth(this.context);
        screenHeight = ScreenUtils.getScreenHeight(this.context);
    }

    ImageView imageView;
    String url;
    /**
     * Local file shown in the frame, taken from the compressed path when that is non-empty and
     * from the original path otherwise.
     */
    String imagePath;
    Context context;
    int screenWidth;
    int screenHeight;
    PostSimpleActivity activity;
    /**
     * Source of the width and height reported by buildImageItem. The LocalMedia setters store it,
     * and setImage with a LocalMedia fills in its size once the bitmap has been measured.
     */
    LocalMedia media;

    /**
     * Lays out an image of known size. It scales the image to fit, sizes this frame, centres the
     * image in an inner frame 10 dp larger on each axis, adds the delete button and then loads
     * imagePath, which the caller must already have set.
     */
    private void addImageView(LocalMedia media, ViewGroup imgParent){

        int width = media.getWidth();
        int height = media.getHeight();

        // Example: screen 1080 px with parent padding of 30 px on each side gives a cap of 1020
        // px; the parent's measured width is not consulted.
        int maxImgWidth = screenWidth - imgParent.getPaddingLeft() - imgParent.getPaddingRight();

        if (width > maxImgWidth) {
            float scale = (float) maxImgWidth / width;
            width = maxImgWidth;
            // Example: a 2040 x 1000 image gives scale 0.5, so it becomes 1020 x 500; the int cast
            // truncates any fraction.
            height = (int) (height * scale);
        }

        // This frame is 10 dp taller than the scaled image, matching the inner frame's extra
        // height so the image has its border.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ModuleViewUtils.dp2px(context, 10) + height));

        FrameLayout fl = new FrameLayout(context);
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(ModuleViewUtils.dp2px(context, 10) + width, ModuleViewUtils.dp2px(context, 10) + height);
        flParams.gravity = Gravity.CENTER;
        fl.setLayoutParams(flParams);

        imageView = new ImageView(context);
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(width, height);
        imgParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(imgParams);
        fl.addView(imageView);

        ImageView delImg = new ImageView(context);
        FrameLayout.LayoutParams delParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        delParams.gravity = Gravity.RIGHT;
        delImg.setLayoutParams(delParams);
        delImg.setImageResource(R.mipmap.ic_post_img_del);
        // The 20 px padding enlarges the tap area of the delete icon without moving it from the
        // top-right corner.
        delImg.setPadding(20, 20, 20, 20);
        fl.addView(delImg);

        delImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is delegated to the activity; this view does not detach itself.
                activity.removeImageFrame(MyEtImgFrame.this);
            }
        });

        addView(fl, flParams);

        Glide.with(this).load(imagePath).into(imageView);
    }

    /**
     * Entry point for a picked local picture. When the picker reported no usable size, the bitmap
     * is decoded first and layout happens later in the load callback; otherwise layout happens
     * immediately.
     */
    public void setImage(LocalMedia media, ViewGroup imgParent){

        this.media = media;

        String path = media.getCompressPath();
        // The path returned by getCompressPath() is used first; when it is empty, the value from
        // getPath() is used instead.
        imagePath = TextUtils.isEmpty(path) ? media.getPath() : path;

        // Zero or negative sizes cannot be scaled, so the real size is read from the decoded
        // bitmap and written back into media, where buildImageItem reads it later.
        if (media.getWidth() <= 0 || media.getHeight() <= 0){
            ImageTarget imageTarget = new ImageTarget() {
                @Override
                public void onResourceReady(@NonNull Object resource, ResourceCallback glideAnimation) {
                    onBitmapLoaded((Bitmap) resource, glideAnimation);
                }

                public void onBitmapLoaded(@NonNull Bitmap resource, ResourceCallback<? super Bitmap> arg1) {
                    if (resource == null){
                        return;
                    }
                    media.setWidth(resource.getWidth());
                    media.setHeight(resource.getHeight());
                    addImageView(media, imgParent);
                }
            };

            // dontTransform asks Glide to apply no transformation such as cropping to the bitmap
            // that is measured here.
            RequestBuilder bitmapRequestBuilder = (RequestBuilder)
                    Glide.with(this)
                            .asBitmap()
                            .load(imagePath)
                            .dontTransform();

            bitmapRequestBuilder.into(imageTarget);

        } else {
            addImageView(media, imgParent);
        }

    }

    /**
     * Used when size and path are already known. It wraps them in a new LocalMedia with the path
     * as the compressed path, lays out synchronously with the same steps as addImageView and then
     * loads the image.
     */
    public void setImage(int imageWidth, int imageHeight, String imagePath, ViewGroup imgParent){

        media = new LocalMedia();
        media.setWidth(imageWidth);
        media.setHeight(imageHeight);
        media.setCompressPath(imagePath);

        int width = media.getWidth();
        int height = media.getHeight();

        int maxImgWidth = screenWidth - imgParent.getPaddingLeft() - imgParent.getPaddingRight();

        if (width > maxImgWidth) {
            float scale = (float) maxImgWidth / width;
            width = maxImgWidth;
            height = (int) (height * scale);
        }

        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ModuleViewUtils.dp2px(context, 10) + height));

        FrameLayout fl = new FrameLayout(context);
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(ModuleViewUtils.dp2px(context, 10) + width, ModuleViewUtils.dp2px(context, 10) + height);
        flParams.gravity = Gravity.CENTER;
        fl.setLayoutParams(flParams);

        imageView = new ImageView(context);
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(width, height);
        imgParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(imgParams);
        fl.addView(imageView);

        ImageView delImg = new ImageView(context);
        FrameLayout.LayoutParams delParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        delParams.gravity = Gravity.RIGHT;
        delImg.setLayoutParams(delParams);
        delImg.setImageResource(R.mipmap.ic_post_img_del);
        delImg.setPadding(20, 20, 20, 20);
        fl.addView(delImg);

        delImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.removeImageFrame(MyEtImgFrame.this);
            }
        });

        addView(fl, flParams);

        String path = media.getCompressPath();
        // The path was stored as the compressed path above, so imagePath ends up as that path
        // unless it was empty.
        this.imagePath = TextUtils.isEmpty(path) ? media.getPath() : path;

        Glide.with(this).load(this.imagePath).into(imageView);
    }

    /**
     * Same layout as the size-and-path variant but for a remote image. It stores url and leaves
     * imagePath unchanged, so the record from buildImageItem carries the url.
     */
    public void setImageUrl(int imageWidth, int imageHeight, String url, ViewGroup imgParent){

        media = new LocalMedia();
        media.setWidth(imageWidth);
        media.setHeight(imageHeight);

        int width = media.getWidth();
        int height = media.getHeight();

        int maxImgWidth = screenWidth - imgParent.getPaddingLeft() - imgParent.getPaddingRight();

        if (width > maxImgWidth) {
            float scale = (float) maxImgWidth / width;
            width = maxImgWidth;
            height = (int) (height * scale);
        }

        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ModuleViewUtils.dp2px(context, 10) + height));

        FrameLayout fl = new FrameLayout(context);
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(ModuleViewUtils.dp2px(context, 10) + width, ModuleViewUtils.dp2px(context, 10) + height);
        flParams.gravity = Gravity.CENTER;
        fl.setLayoutParams(flParams);

        imageView = new ImageView(context);
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(width, height);
        imgParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(imgParams);
        fl.addView(imageView);

        ImageView delImg = new ImageView(context);
        FrameLayout.LayoutParams delParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        delParams.gravity = Gravity.RIGHT;
        delImg.setLayoutParams(delParams);
        delImg.setImageResource(R.mipmap.ic_post_img_del);
        delImg.setPadding(20, 20, 20, 20);
        fl.addView(delImg);

        delImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.removeImageFrame(MyEtImgFrame.this);
            }
        });

        addView(fl, flParams);

        this.url = url;

        Glide.with(this).load(url).into(imageView);

    }

    public String getUrl() {
        return url;
    }

    /**
     * Screen-space bounds of the visible part of the image; requires a setter to have created
     * imageView first.
     */
    public Rect getVisibleRect(){
        Rect rect = new Rect();
        imageView.getGlobalVisibleRect(rect);
        return rect;
    }

    /**
     * Display-only variant for a remote image of unknown size: it has no delete button and uses
     * wrap-content sizing. The frame is appended to parent at once, and the image view is filled,
     * and shrunk if needed, only when the bitmap arrives.
     */
    public void setImage(String url, ViewGroup parent){

        this.url = url;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        FrameLayout fl = new FrameLayout(context);
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flParams.gravity = Gravity.CENTER;
        fl.setLayoutParams(flParams);

        imageView = new ImageView(context);
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(imgParams);
        fl.addView(imageView);

        addView(fl, flParams);

        ImageTarget imageTarget = new ImageTarget() {
            @Override
            public void onResourceReady(@NonNull Object resource, ResourceCallback glideAnimation) {
                onBitmapLoaded((Bitmap) resource, glideAnimation);
            }

            public void onBitmapLoaded(@NonNull Bitmap resource, ResourceCallback<? super Bitmap> arg1) {

                if (resource == null) {
                    return;
                }

                // The cap is computed inside the callback, from the parent's padding at load time.
                int maxImgWidth = screenWidth - parent.getPaddingLeft() - parent.getPaddingRight();

                int bWidth = resource.getWidth();
                int bHeight = resource.getHeight();

                int reWidth = bWidth;
                int reHeight = bHeight;

                if (resource.getWidth() > maxImgWidth){
                    reWidth = (int) maxImgWidth;
                    // Integer arithmetic keeps the aspect ratio. Example: a 2160 x 9000 bitmap
                    // with a 1080 px cap gives 1080 x (1080 * 9000 / 2160) = 1080 x 4500.
                    reHeight = reWidth * bHeight / bWidth;

                    Matrix matrix = new Matrix();
                    matrix.postScale((float) reWidth / bWidth,(float) reHeight / bHeight);

                    // createBitmap with the scale matrix returns a scaled bitmap, so the pixels
                    // handed to the view already match the capped width; filtering smooths the
                    // downscale.
                    resource = Bitmap.createBitmap(resource, 0, 0, bWidth, bHeight, matrix, true);
                }

                // very tall images are cut off and marked with a tag
                if (isLongImage(reWidth, reHeight)){
                    // Height is clamped to the screen height minus 200 px. MATRIX scale type draws
                    // the bitmap with the view's image matrix, unscaled by default from the
                    // top-left, so only the upper part of the image shows.
                    imageView.getLayoutParams().height = screenHeight - 200;
                    imageView.setScaleType(ImageView.ScaleType.MATRIX);
                    TextView longImgTag = new TextView(context);
                    FrameLayout.LayoutParams tagParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tagParams.gravity = Gravity.RIGHT;
                    longImgTag.setLayoutParams(tagParams);
                    longImgTag.setText(R.string.bbs_notify1);
                    longImgTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    longImgTag.setBackgroundResource(R.drawable.bg_long_img_tag);
                    longImgTag.setTextColor(Color.WHITE);
                    longImgTag.setPadding(ModuleViewUtils.dp2px(context, 15), ModuleViewUtils.dp2px(context, 10), ModuleViewUtils.dp2px(context, 15), ModuleViewUtils.dp2px(context, 10));
                    fl.addView(longImgTag);
                }

                imageView.setImageBitmap(resource);


            }
        };

        RequestBuilder bitmapRequestBuilder = (RequestBuilder)
                Glide.with(this)
                        .asBitmap()
                        .load(url)
                        .dontTransform();

        bitmapRequestBuilder.into(imageTarget);

        int index = parent.indexOfChild(this);

        // Appends this frame as the last child of parent, so the caller must not add it again.
        parent.addView(this);

    }

    /**
     * True only when the image is more than three times taller than wide and also taller than the
     * screen. Example: 1080 x 4500 on a 2340 px screen gives 4500 > 3240 and 4500 > 2340, so true;
     * 1080 x 2000 fails both tests.
     */
    public boolean isLongImage(int width, int height){
        return height > width * 3 && height > screenHeight;
    }

    /**
     * No-op until a setter has created imageView; the tag goes on the image, not on this frame.
     */
    public void setImgTag(Object tag){
        if (imageView == null){
            return;
        }
        imageView.setTag(tag);
    }

    /**
     * Like setImgTag, this is ignored before imageView exists, and the listener covers only the
     * image, not the delete button.
     */
    public void setImgOnClickListener(OnClickListener listener){
        if (imageView == null){
            return;
        }
        imageView.setOnClickListener(listener);
    }

    /**
     * Packs this image into a span record with type 2. url is copied only when non-empty, and
     * width and height come from media, so for a LocalMedia without a size they are correct only
     * after its bitmap has loaded.
     */
    public RichTextSpanData buildImageItem(){
        RichTextSpanData itemBean = new RichTextSpanData();
        itemBean.setType(2);
        itemBean.setImagePath(imagePath);
        if (!TextUtils.isEmpty(url)) {
            itemBean.setUrl(url);
        }
        itemBean.setWidth(media.getWidth());
        itemBean.setHeight(media.getHeight());
        return itemBean;
    }

}
