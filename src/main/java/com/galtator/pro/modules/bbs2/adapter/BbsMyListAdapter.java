/*
 * Shows BbsPost items in a RecyclerView through a load-more base adapter, using one of two row
 * holders per post. getBaseItemViewType reads each post's presentation type, and
 * createItemViewHolder uses that type to choose a layout. Type 2 rows list up to three text vote
 * options; every other type lists up to three pictures. Both holders show the poster's avatar,
 * name, time, title, text and an audit-status label, plus a reason line when the status is 2. A
 * tap on a row's content area passes the holder to the registered OnItemClickListener. refresh
 * rebinds a holder only when the new post has the same id as the bound one.
 */
package com.galtator.pro.modules.bbs2.adapter;

import android.content.Context;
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
import com.galtator.pro.modules.widget.AutoSizeView;
import com.galtator.pro.modules.widget.recyclerloadmore.RecyclerLoadMoreAdapater;

import java.util.List;

import unnamed.BbsPost;
import unnamed.ImageOptions;
import unnamed.RoundedCornersTransform;
import unnamed.VoteOption;
import unnamed.ModuleViewUtils;

public class BbsMyListAdapter extends RecyclerLoadMoreAdapater<BbsPost> {
    OnItemClickListener listener;
    Context context;
    /**
     * Shared by every holder for avatars: 12 dp rounded corners, with icon_head shown while
     * loading and on failure.
     */
    ImageOptions imageOptions;

    public BbsMyListAdapter(Context context) {
        this.context = context;
        this.imageOptions = (ImageOptions) ImageOptions.transformOf(
                new RoundedCornersTransform(ModuleViewUtils.dp2px(this.context, 12.0F)))
                .placeholder(R.mipmap.icon_head)
                .error(R.mipmap.icon_head);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // view type 2 shows the text options layout, everything else the picture layout
        if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.bbs_my_list_item2, parent, false);
            return new PostTextViewHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.bbs_my_list_item, parent, false);
        return new PostImageViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getBaseItemViewType(int position) {
        // A position past the end of items, or a null list, falls back to the base class's view
        // type instead of reading a post.
        if (items != null && items.size() > position) {
            return items.get(position).getPresentationType();
        }
        return super.getBaseItemViewType(position);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The post is looked up by the holder's layout position, not by the position argument. The
        // raw cast means either holder type can be bound through the same call.
        BbsPost item = items.get(holder.getLayoutPosition());
        ((MyViewHolder) holder).bind(item);
    }

    /**
     * Row for type 2 posts. It shows the full post content and up to three vote option labels,
     * with divider views between them.
     */
    class PostTextViewHolder extends MyViewHolder<BbsPost> implements View.OnClickListener {
        BbsPost post;
        View rootView;
        View contentLayout;
        ImageView userAvatar;
        TextView userName;
        TextView timeText;
        TextView titleText;
        TextView descText;

        LinearLayout imageContainer;
        AutoSizeView autoSizeView;
        TextView text1;
        TextView text2;
        TextView text3;
        View line1;
        View line2;

        TextView tagText;
        TextView whyText;

        public PostTextViewHolder(View view) {
            super(view);
            rootView = view;
            contentLayout = view.findViewById(R.id.rl_content);
            userAvatar = (ImageView) view.findViewById(R.id.iv_user_img);
            userName = (TextView) view.findViewById(R.id.tv_user_name);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            descText = (TextView) view.findViewById(R.id.tv_desc);
            imageContainer = (LinearLayout) view.findViewById(R.id.ll_img);
            autoSizeView = (AutoSizeView) view.findViewById(R.id.auto_size);
            text1 = (TextView) view.findViewById(R.id.tv_1);
            text2 = (TextView) view.findViewById(R.id.tv_2);
            text3 = (TextView) view.findViewById(R.id.tv_3);
            line1 = view.findViewById(R.id.v_line1);
            line2 = view.findViewById(R.id.v_line2);
            tagText = (TextView) view.findViewById(R.id.tv_tag);
            whyText = (TextView) view.findViewById(R.id.tv_why);
            // Only the content layout is clickable, so taps elsewhere in the row do nothing.
            contentLayout.setOnClickListener(this);
        }


        public void bind(BbsPost post) {
            this.post = post;
            titleText.setText(post.getPostTitle());
            Glide.with(context)
                    .load(post.getUserImg())
                    .apply(imageOptions)
                    .into(userAvatar);
            userName.setText(post.getNickName());
            timeText.setText(post.getFormattedCreateTime());
            // This holder shows the full content; the picture holder uses getShortContent instead.
            descText.setText(post.getPostContent());
            contentLayout.setTag(post);


            // Each branch sets the visibility of all five option views. A recycled holder would
            // otherwise keep labels from its previous post. For example, two options show tv_1,
            // tv_2 and v_line1, and hide tv_3 and v_line2.
            List<VoteOption> bbsPostsPositionResults = post.getBbsPostsPositionResults();
            if (bbsPostsPositionResults != null) {
                // Options beyond the third are not shown; only the first three postPosition values
                // are read.
                if (bbsPostsPositionResults.size() >= 3) {
                    text1.setVisibility(View.VISIBLE);
                    text2.setVisibility(View.VISIBLE);
                    text3.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.VISIBLE);
                    text1.setText(bbsPostsPositionResults.get(0).postPosition);
                    text2.setText(bbsPostsPositionResults.get(1).postPosition);
                    text3.setText(bbsPostsPositionResults.get(2).postPosition);
                } else if (bbsPostsPositionResults.size() == 2) {
                    text1.setVisibility(View.VISIBLE);
                    text2.setVisibility(View.VISIBLE);
                    text3.setVisibility(View.GONE);
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.GONE);
                    text1.setText(bbsPostsPositionResults.get(0).postPosition);
                    text2.setText(bbsPostsPositionResults.get(1).postPosition);
                } else if (bbsPostsPositionResults.size() == 1) {
                    text1.setVisibility(View.VISIBLE);
                    text2.setVisibility(View.GONE);
                    text3.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                    line2.setVisibility(View.GONE);
                    text1.setText(bbsPostsPositionResults.get(0).postPosition);
                } else {
                    text1.setVisibility(View.GONE);
                    text2.setVisibility(View.GONE);
                    text3.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                    line2.setVisibility(View.GONE);
                }
            } else {
                text1.setVisibility(View.GONE);
                text2.setVisibility(View.GONE);
                text3.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
            }
            // Only status 2 shows the remark line. Other statuses hide it so a recycled row does
            // not keep an old reason.
            int auditStatus = post.getAuditStatus();
            if(auditStatus == 2){
                whyText.setVisibility(View.VISIBLE);
                whyText.setText(post.getRemark());
            }else {
                whyText.setVisibility(View.GONE);
            }
            // The label comes from getTypeNameRes, so a status of 0, 1 or anything else maps to
            // one of three strings.
            tagText.setText(context.getResources().getString(getTypeNameRes(auditStatus)));
        }

        @Override
        public Object getData() {
            return getPost();
        }

        @Override
        public void bind(Object o) {
            bind((BbsPost) o);
        }

        public BbsPost getPost() {
            return post;
        }

        /**
         * Rebinds only when both posts are non-null and have the same post id. Otherwise the call
         * does nothing, which keeps a recycled holder from taking another post's data.
         */
        public void refreshPost(BbsPost post) {
            if (post == null
                    || this.post == null
                    || post.getPostId() != this.post.getPostId()) {

            } else {
                bind(post);
            }
        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps are ignored.
            if (listener != null)
                listener.onItemClick(this);
        }

        @Override
        public void refresh(Object o) {
            refreshPost((BbsPost) o);
        }
    }

    /**
     * Row for every presentation type other than 2. It shows the short content and up to three
     * pictures from the comma-separated pictureUrls.
     */
    class PostImageViewHolder extends MyViewHolder<BbsPost> implements View.OnClickListener {
        BbsPost post;
        View rootView;
        View contentLayout;
        ImageView userAvatar;
        TextView userName;
        TextView timeText;
        TextView titleText;
        TextView descText;

        LinearLayout imageContainer;
        AutoSizeView autoSizeView;
        ImageView image1;
        ImageView image2;
        ImageView image3;
        View line2;
        View line3;
        TextView tagText;
        TextView whyText;
        public PostImageViewHolder(View view) {
            super(view);
            rootView = view;
            contentLayout = view.findViewById(R.id.rl_content);
            userAvatar = (ImageView) view.findViewById(R.id.iv_user_img);
            userName = (TextView) view.findViewById(R.id.tv_user_name);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            descText = (TextView) view.findViewById(R.id.tv_desc);
            imageContainer = (LinearLayout) view.findViewById(R.id.ll_img);
            autoSizeView = (AutoSizeView) view.findViewById(R.id.auto_size);
            image1 = (ImageView) view.findViewById(R.id.iv_1);
            image2 = (ImageView) view.findViewById(R.id.iv_2);
            image3 = (ImageView) view.findViewById(R.id.iv_3);
            line2 = view.findViewById(R.id.v_line2);
            line3 = view.findViewById(R.id.v_line3);
            tagText = (TextView) view.findViewById(R.id.tv_tag);
            whyText = (TextView) view.findViewById(R.id.tv_why);
            contentLayout.setOnClickListener(this);
        }


        public void bind(BbsPost post) {
            this.post = post;
            titleText.setText(post.getPostTitle());
            Glide.with(context)
                    .load(post.getUserImg())
                    .apply(imageOptions)
                    .into(userAvatar);
            userName.setText(post.getNickName());
            timeText.setText(post.getFormattedCreateTime());
            descText.setText(post.getShortContent());
            contentLayout.setTag(post);
            // A null or empty URL string hides the whole picture area.
            if (TextUtils.isEmpty(post.pictureUrls)) {
                autoSizeView.setVisibility(View.GONE);
            } else {
                // split never returns null, so only the length branches matter. An input such as "
                // , " splits to an empty array, which hides the area like an empty string.
                String[] pictures = post.pictureUrls.trim()
                        .split(",");
                // Only the whole string is trimmed, not each piece. For example, "a.jpg, b.jpg"
                // gives two entries, and the second keeps its leading space.
                if (pictures != null && pictures.length > 0) {
                    autoSizeView.setVisibility(View.VISIBLE);
                    if (pictures != null && pictures.length == 1) {
                        // The scale passed to the picture area depends on the picture count:
                        // 0.7289 for one, 0.47350 for two and 0.3052 for three or more.
                        autoSizeView.setScale(0.7289f);
                        Glide.with(context)
                                .load(pictures[0])
                                .into(image1);
                        // Unused image slots and dividers are hidden explicitly because a recycled
                        // row may have shown them for an earlier post.
                        image2.setVisibility(View.GONE);
                        image3.setVisibility(View.GONE);
                        line2.setVisibility(View.GONE);
                        line3.setVisibility(View.GONE);
                    } else if (pictures != null && pictures.length == 2) {
                        autoSizeView.setScale(0.47350f);
                        Glide.with(context)
                                .load(pictures[0])
                                .into(image1);
                        Glide.with(context)
                                .load(pictures[1])
                                .into(image2);
                        image2.setVisibility(View.VISIBLE);
                        image3.setVisibility(View.GONE);
                        line2.setVisibility(View.VISIBLE);
                        line3.setVisibility(View.GONE);

                    } else if (pictures != null && pictures.length >= 3) {
                        autoSizeView.setScale(0.3052f);
                        Glide.with(context)
                                .load(pictures[0])
                                .into(image1);
                        Glide.with(context)
                                .load(pictures[1])
                                .into(image2);
                        Glide.with(context)
                                .load(pictures[2])
                                .into(image3);
                        image2.setVisibility(View.VISIBLE);
                        image3.setVisibility(View.VISIBLE);
                        line2.setVisibility(View.VISIBLE);
                        line3.setVisibility(View.VISIBLE);
                    }
                } else {
                    autoSizeView.setVisibility(View.GONE);
                }
            }
            // Same audit handling as the text row: status 2 shows the remark, anything else hides
            // it.
            int auditStatus = post.getAuditStatus();
            if(auditStatus == 2){
                whyText.setVisibility(View.VISIBLE);
                whyText.setText(post.getRemark());
            }else {
                whyText.setVisibility(View.GONE);
            }
            tagText.setText(context.getResources().getString(getTypeNameRes(auditStatus)));
        }

        @Override
        public Object getData() {
            return getPost();
        }

        @Override
        public void bind(Object o) {
            bind((BbsPost) o);
        }

        public BbsPost getPost() {
            return post;
        }

        /**
         * Same guard as the text row's refreshPost. It rebinds only when the incoming post has the
         * same id as the one already bound.
         */
        @Override
        public void refresh(Object o) {
            BbsPost post = (BbsPost) o;
            if (post == null
                    || this.post == null
                    || post.getPostId() != this.post.getPostId()) {

            } else {
                bind(post);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onItemClick(this);
        }
    }

    /**
     * Maps a status of 0 to bbs_my_post_n1 and 1 to bbs_my_post_n2. Every other value, including 2
     * and negatives, maps to bbs_my_post_n3.
     */
    public int getTypeNameRes(int auditStatus) {
        if(auditStatus == 0) {
            return R.string.bbs_my_post_n1;
        }else if(auditStatus == 1) {
            return R.string.bbs_my_post_n2;
        }else {
            return R.string.bbs_my_post_n3;
        }
    }
    /**
     * Receives the clicked holder itself. getData on that holder returns the post it currently
     * shows.
     */
    public interface OnItemClickListener {
        void onItemClick(MyViewHolder view);
    }
}
