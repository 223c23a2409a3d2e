/*
 * Binds forum comments into a load-more RecyclerView list. Each row shows the author avatar, name,
 * time, text and up to three picture thumbnails, and tapping a thumbnail opens a full-screen image
 * pager. bindItemViewHolder skips any header rows to find the comment, then hands it to a
 * CommentViewHolder. The holder stores the comma-separated picture string as the tag of each
 * visible thumbnail, so a later tap can rebuild the URL list and measure each thumbnail's screen
 * position. The Activity is kept apart from the Context because the pager transition is set on the
 * Activity.
 */
package com.galtator.pro.modules.bbs2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galtator.ggp.R;
import com.galtator.pro.modules.market.detail.img.ImageBean;
import com.galtator.pro.modules.market.detail.img.ImagePagerActivity;
import com.galtator.pro.modules.widget.AutoSizeView;
import com.galtator.pro.modules.widget.recyclerloadmore.RecyclerLoadMoreAdapater;

import java.util.ArrayList;

import unnamed.BbsComment;
import unnamed.ImageOptions;
import unnamed.RoundedCornersTransform;
import unnamed.ModuleViewUtils;

public class BbsCommentListAdapter extends RecyclerLoadMoreAdapater<BbsComment> {
    Context context;
    /**
     * Used only to set the pager's enter animation after the launch in openImagePreview.
     */
    Activity activity;

    /**
     * Shared by every holder for avatar loads: 12 dp rounded corners converted to pixels for this
     * context, with the head icon shown while loading and on failure.
     */
    ImageOptions requestOptions;

    public BbsCommentListAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        requestOptions = (ImageOptions) ImageOptions.withTransform(new RoundedCornersTransform(ModuleViewUtils.dp2px(context, 12.0F))).placeholder(R.mipmap.icon_head).error(R.mipmap.icon_head);

    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bbs_comment_list_item, parent, false);
        return new CommentViewHolder(view);
    }

    /**
     * Adapter positions count the header rows of the base class, so they are subtracted before
     * indexing items; with one header, position 1 reads items[0]. The cast holds because
     * createItemViewHolder only builds CommentViewHolder.
     */
    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyViewHolder)holder).bind(items.get(position-getHeaderCount()));
    }

    class CommentViewHolder extends MyViewHolder<BbsComment> implements View.OnClickListener{

        View rootView;
        View contentLayout;
        ImageView userAvatar;
        TextView userName;
        TextView timeText;
        TextView descText;
        LinearLayout imageContainer;
        AutoSizeView autoSizeImages;
        ImageView image1;
        ImageView image2;
        ImageView image3;
        View line2;
        View line3;
        View descTag;

        /**
         * The comment last passed to bindComment, returned through getData.
         */
        BbsComment comment;


        @Override
        public Object getData() {
            return getComment();
        }

        @Override
        public void bind(Object boundItem) {
            bindComment((BbsComment) boundItem);
        }

        @Override
        public void refresh(Object boundItem) {
            recycle((BbsComment)boundItem);
        }

        public CommentViewHolder(View view) {
            super(view);
            rootView = view;
            contentLayout = view.findViewById(R.id.rl_content);
            userAvatar = view.findViewById(R.id.iv_user_img);
            userName = view.findViewById(R.id.tv_user_name);
            timeText= view.findViewById(R.id.tv_time);
            descText= view.findViewById(R.id.tv_desc);
            imageContainer= view.findViewById(R.id.ll_img);
            autoSizeImages= view.findViewById(R.id.auto_size);
            image1= view.findViewById(R.id.iv_1);
            image2= view.findViewById(R.id.iv_2);
            image3= view.findViewById(R.id.iv_3);
            line2= view.findViewById(R.id.v_line2);
            line3= view.findViewById(R.id.v_line3);
            descTag = view.findViewById(R.id.tv_desc_tag);

            // Thumbnail taps all reach onClick, which tells them apart by view id; the content
            // layout also registers here, but its id matches no case in onClick.
            contentLayout.setOnClickListener(this);
            image1.setOnClickListener(this);
            image2.setOnClickListener(this);
            image3.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Each thumbnail passes its fixed slot, 0 to 2, as the pager's start index, together
            // with its tag, which is the full comma-joined URL string rather than a single URL.
            switch (view.getId()) {
                case R.id.iv_1:
                    openImagePreview(view,0, (String) view.getTag());
                    break;
                case R.id.iv_2:
                    openImagePreview(view,1, (String) view.getTag());
                    break;
                case R.id.iv_3:
                    openImagePreview(view,2, (String) view.getTag());
                    break;

            }
        }
        public void bindComment(BbsComment comment) {
            this.comment = comment;

            Glide.with(context).load(comment.getUserImg()).apply(requestOptions).into(userAvatar);
            userName.setText(comment.getNickName());
            timeText.setText(comment.getFormattedCreateTime());
            descText.setText(comment.getContent());
            contentLayout.setTag(comment);

            // Every branch sets the visibility of the second and third thumbnails and dividers
            // because holders are reused: a row that last showed three pictures must hide two of
            // them when rebound with one.
            if (!TextUtils.isEmpty(comment.pictureUrls)) {
                // split drops trailing empty strings, so "a,b," yields two URLs, and a value of
                // just "," yields an empty array, which takes the hidden branch. URLs past the
                // third are not displayed.
                String[] urls = comment.pictureUrls.trim().split(",");
                if (urls != null && urls.length > 0) {
                    autoSizeImages.setVisibility(View.VISIBLE);
                    if (urls.length == 1) {
                        autoSizeImages.setScale(0.7289f);
                        Glide.with(context).load(urls[0]).into(image1);
                        // The tag holds the whole list, not urls[0], so openImagePreview can page
                        // through every picture, starting from the tapped one.
                        image1.setTag(comment.pictureUrls);
                        image2.setVisibility(View.GONE);
                        image3.setVisibility(View.GONE);
                        line2.setVisibility(View.GONE);
                        line3.setVisibility(View.GONE);
                    } else if (urls.length == 2) {
                        autoSizeImages.setScale(0.4735f);
                        Glide.with(context).load(urls[0]).into(image1);
                        Glide.with(context).load(urls[1]).into(image2);
                        image1.setTag(comment.pictureUrls);
                        image2.setTag(comment.pictureUrls);
                        image2.setVisibility(View.VISIBLE);
                        image3.setVisibility(View.GONE);
                        line2.setVisibility(View.VISIBLE);
                        line3.setVisibility(View.GONE);

                    } else if (urls.length >= 3) {
                        autoSizeImages.setScale(0.3052f);
                        Glide.with(context).load(urls[0]).into(image1);
                        Glide.with(context).load(urls[1]).into(image2);
                        Glide.with(context).load(urls[2]).into(image3);
                        image1.setTag(comment.pictureUrls);
                        image2.setTag(comment.pictureUrls);
                        image3.setTag(comment.pictureUrls);
                        image2.setVisibility(View.VISIBLE);
                        image3.setVisibility(View.VISIBLE);
                        line2.setVisibility(View.VISIBLE);
                        line3.setVisibility(View.VISIBLE);
                    }
                } else {
                    autoSizeImages.setVisibility(View.GONE);
                }
            } else {
                autoSizeImages.setVisibility(View.GONE);
            }

        }


        public BbsComment getComment() {
            return comment;
        }

        public void recycle(BbsComment boundItem) {

        }

        /**
         * Returns without launching when the tag is empty or splits to nothing, as with ",";
         * otherwise the pager gets at most three images, one per thumbnail slot.
         */
        public void openImagePreview(View srcView, int index, String imgUrlString) {
            if (TextUtils.isEmpty(imgUrlString)) {
                return;
            }
            String[] urls = imgUrlString.trim().split(",");
            if (urls == null || urls.length <= 0) {
                return;
            }
            ArrayList<ImageBean> imageBeans = new ArrayList<>();
            ViewGroup parent = (ViewGroup) srcView.getParent();
            for (int i = 0; i < urls.length && i < 3; i++) {
                ImageBean imageBean = new ImageBean();
                imageBean.setUrl(urls[i]);
                imageBeans.add(imageBean);
            }
            // 记录每张缩略图在屏幕上的位置
            int index_1 = 0;
            // Walks the tapped thumbnail's siblings in child order and gives each ImageView found
            // its on-screen rect, filling the beans in that same order. With two URLs, the first
            // two ImageView children are measured, and the loop breaks at the next one.
            // getGlobalVisibleRect covers only the visible part, so a thumbnail partly scrolled
            // off yields a clipped rect.
            for (int i = 0; i < parent.getChildCount(); i++) {
                Rect frame = new Rect();
                View view = parent.getChildAt(i);
                if (view instanceof ImageView) {
                    view.getGlobalVisibleRect(frame);
                    if (index_1 < imageBeans.size()) {
                        imageBeans.get(index_1).setBounds(frame);
                        index_1++;
                    } else {
                        break;
                    }

                }

            }
            // The pager is started from the stored Context, and the animations are then set on the
            // stored Activity; overridePendingTransition applies to the transition just requested,
            // so it has to follow startActivity.
            Intent intent = new Intent(context, ImagePagerActivity.class);
            // 图片索引（当前点击第几个图片）
            intent.putExtra("image_index", index);
            // 图片信息（序列化数据）
            intent.putExtra("imagebeans", imageBeans);
            // 开启Activity
            context.startActivity(intent);
            // 开启动画
            activity.overridePendingTransition(R.anim.picture_anim_enter, R.anim.picture_anim_fade_in);
        }
    }

}
