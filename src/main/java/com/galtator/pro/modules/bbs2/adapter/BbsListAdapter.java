/*
 * Binds forum posts into a load-more RecyclerView list using two row layouts chosen per post. The
 * vote row has a stage progress bar and up to three position labels, and the picture row has up to
 * three thumbnails. getBaseItemViewType asks each post for its presentation type.
 * createItemViewHolder inflates the vote layout for type 2 and the picture layout for any other
 * type, and bindItemViewHolder passes the post to the holder's bind. Both holders forward taps on
 * the whole row to an optional ItemClickListener, passing the holder itself. Both also accept
 * refresh calls, which rebind only when the incoming post has the same id as the bound one.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galtator.ggp.R;
import com.galtator.pro.modules.widget.AutoSizeView;
import com.galtator.pro.modules.widget.PointProcessBar;
import com.galtator.pro.modules.widget.recyclerloadmore.RecyclerLoadMoreAdapater;

import java.util.ArrayList;
import java.util.List;

import unnamed.BbsPost;
import unnamed.ImageOptions;
import unnamed.RoundedCornersTransform;
import unnamed.VoteOption;
import unnamed.ModuleViewUtils;

public class BbsListAdapter extends RecyclerLoadMoreAdapater<BbsPost> {


    /**
     * Rebuilt by each vote-row bind that shows the progress bar and then passed to that row's bar;
     * being an adapter field, it holds whichever list was built last.
     */
    private List<String> voteOptions;

    /**
     * Receives the tapped holder rather than a post; the bound post is reachable through the
     * holder's getData.
     */
    public interface ItemClickListener {
        void onItemClick(MyViewHolder holder);
    }

    Context context;
    /**
     * Avatar options shared by both holder types: 12 dp rounded corners in pixels, with the head
     * icon as placeholder and on error.
     */
    ImageOptions requestOptions;
    /**
     * Null until setListener is called; row taps do nothing while it is null.
     */
    ItemClickListener listener;
    public BbsListAdapter(Context context) {
        this.context = context;
        requestOptions = (ImageOptions) ImageOptions.withTransform(new RoundedCornersTransform(ModuleViewUtils.dp2px(this.context, 12.0F))).placeholder(R.mipmap.icon_head).error(R.mipmap.icon_head);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is used for inflation and shadows the adapter field of the same
        // name; image loads in the holders still use the adapter's field.
        Context context = parent.getContext();
        // Type 2 comes from BbsPost.getPresentationType; every other value, including the base
        // class type used past the end of the list, gets the picture layout.
        if(viewType == 2){
            View view = LayoutInflater.from(context).inflate(R.layout.bbs_list_item2, parent, false);
            return new VoteViewHolder(view);
        }else{
            View view = LayoutInflater.from(context).inflate(R.layout.bbs_list_item, parent, false);
            return new PictureViewHolder(view);
        }
    }

    @Override
    public int getBaseItemViewType(int position) {
       // Positions at or beyond items.size() belong to the base class, so their type comes from
       // it.
       if(items != null && items.size() > position){
           return items.get(position).getPresentationType();
       }
       return super.getBaseItemViewType(position);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reads dataList with the passed position directly, with no header offset, unlike
        // the comment adapter.
        BbsPost item = items.get(position);
        ((MyViewHolder)holder).bind(item);
    }

    /**
     * Row for posts of presentation type 2: title, author, vote expiry text in the description
     * slot, counters, an optional stage progress bar and up to three position labels.
     */
    class VoteViewHolder extends MyViewHolder<BbsPost> implements View.OnClickListener{
        View rootView;
        View contentRoot;
        ImageView userAvatar;
        TextView userName;
        TextView timeText;
        TextView titleText;
        TextView descText;
        LinearLayout imageContainer;
        TextView position1Text;
        TextView position2Text;
        TextView position3Text;
        View line1;
        View line2;

        TextView replyText;
        TextView numText;

        ConstraintLayout progressLayout;
        PointProcessBar voteBar;

        BbsPost item;

        @Override
        public Object getData() {
            return getItem();
        }

        @Override
        public void refresh(Object boundItem) {
            refreshItem((BbsPost) boundItem);
        }

        public VoteViewHolder(View view) {
            super(view);
            rootView = view;
            contentRoot = view.findViewById(R.id.rl_root);
            userAvatar = view.findViewById(R.id.iv_user_img);
            userName = view.findViewById(R.id.tv_user_name);
            timeText= view.findViewById(R.id.tv_time);
            titleText= view.findViewById(R.id.tv_title);
            descText= view.findViewById(R.id.tv_desc);
            imageContainer= view.findViewById(R.id.ll_img);
            position1Text= view.findViewById(R.id.tv_1);
            position2Text= view.findViewById(R.id.tv_2);
            position3Text= view.findViewById(R.id.tv_3);

            line1= view.findViewById(R.id.v_line1);
            line2= view.findViewById(R.id.v_line2);

            // The entire item view forwards taps to onClick, so any tap in the row reaches the
            // listener.
            view.setOnClickListener(this);

            replyText = view.findViewById(R.id.tv_detail_reply);
            numText = view.findViewById(R.id.tv_detail_num);

            progressLayout = view.findViewById(R.id.cl_progress);
            voteBar = view.findViewById(R.id.bar_vote_status);

        }
        @Override
        public void bind(Object boundItem) {
            BbsPost item = (BbsPost) boundItem;
            this.item = item;
            titleText.setText(item.getPostTitle());
            Glide.with(context).load(item.getUserImg()).apply(requestOptions).into(userAvatar);
            userName.setText(item.getNickName());
            timeText.setText(item.getFormattedCreateTime());
            descText.setText(item.getVoteExpireTimeStr());

            // Concatenating with "" turns each count into a String, so the CharSequence overload
            // of setText is used; passing an int would make setText treat it as a string resource
            // id.
            numText.setText(""+item.getDetailCount());
            replyText.setText(""+item.getCommentCount());

            // A show flag of exactly 1 displays the progress bar, and 0 or any other value hides
            // it. The decision is stored as a Boolean tag on the bar, where true means hidden, and
            // read straight back below.
            if( item.getIsShowVoteStatus() != 1){
                voteBar.setTag(Boolean.valueOf(true));
            }else{
                voteBar.setTag(Boolean.valueOf(false));
            }

            if( ((Boolean)voteBar.getTag()).booleanValue()){
                progressLayout.setVisibility(View.GONE);
                voteBar.setVisibility(View.GONE);
            }else {
                // The four fixed stage labels go to the bar together with the post's current vote
                // status.
                voteOptions = new ArrayList<>();
                voteOptions.add("投票中");
                voteOptions.add("已立项");
                voteOptions.add("开发中");
                voteOptions.add("已上线");

                voteBar.setData(voteOptions,item.getVoteStatus());

                // Visibility is set in both branches because a holder is reused across posts with
                // and without a shown status.
                progressLayout.setVisibility(View.VISIBLE);
                voteBar.setVisibility(View.VISIBLE);

            }

            // At most the first three position results are shown, and any entries after the third
            // are ignored. line1 appears only with a second label and line2 only with a third, so
            // two results read label, divider, label. A null list and an empty list both hide
            // every label and divider.
            List<VoteOption> list = item.getBbsPostsPositionResults();
            if(list != null){
                if (list.size() >= 3){
                    position1Text.setVisibility(View.VISIBLE);
                    position2Text.setVisibility(View.VISIBLE);
                    position3Text.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.VISIBLE);

                    position1Text.setText(list.get(0).postPosition);
                    position2Text.setText(list.get(1).postPosition);
                    position3Text.setText(list.get(2).postPosition);

                }else if (list.size() == 2){
                    position1Text.setVisibility(View.VISIBLE);
                    position2Text.setVisibility(View.VISIBLE);
                    position3Text.setVisibility(View.GONE);
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.GONE);

                    position1Text.setText(list.get(0).postPosition);
                    position2Text.setText(list.get(1).postPosition);
                }else if (list.size() == 1){
                    position1Text.setVisibility(View.VISIBLE);
                    position2Text.setVisibility(View.GONE);
                    position3Text.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                    line2.setVisibility(View.GONE);

                    position1Text.setText(list.get(0).postPosition);
                }else{
                    position1Text.setVisibility(View.GONE);
                    position2Text.setVisibility(View.GONE);
                    position3Text.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                    line2.setVisibility(View.GONE);
                }
            }else{
                position1Text.setVisibility(View.GONE);
                position2Text.setVisibility(View.GONE);
                position3Text.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
            }
        }

        /**
         * Rebinds only when both posts exist and their ids match, so an update for one post is not
         * drawn into a holder since reused for another.
         */
        public void refreshItem(BbsPost bean) {
           if(bean != null && item != null && bean.getPostId() == item.getPostId()){
               bind(bean);
           }
        }

        public BbsPost getItem() {
            return item;
        }

        @Override
        public void onClick(View v) {
            if(listener != null){
                listener.onItemClick(this);
            }
        }
    }

    /**
     * Row for every other presentation type: title, author, short content, counters and up to
     * three thumbnails sized through AutoSizeView. A tap anywhere in the row, thumbnails included,
     * goes to the shared listener.
     */
    class PictureViewHolder extends MyViewHolder<BbsPost> implements View.OnClickListener{
        View rootView;
        View contentRoot;
        ImageView userAvatar;
        TextView userName;
        TextView timeText;
        TextView titleText;
        TextView descText;
        LinearLayout imageContainer;
        AutoSizeView autoSizeImages;
        ImageView image1;
        ImageView image2;
        ImageView image3;
        View line2;
        View line3;

        TextView replyText;
        TextView numText;

        BbsPost item;

        @Override
        public Object getData() {
            return getItem();
        }

        @Override
        public void bind(Object boundItem) {
            bindItem((BbsPost) boundItem);
        }

        @Override
        public void refresh(Object boundItem) {
            refreshItem((BbsPost) boundItem);
        }

        public PictureViewHolder(View view) {
            super(view);
            rootView = view;
            contentRoot = view.findViewById(R.id.rl_root);
            userAvatar = view.findViewById(R.id.iv_user_img);
            userName = view.findViewById(R.id.tv_user_name);
            timeText= view.findViewById(R.id.tv_time);
            titleText= view.findViewById(R.id.tv_title);
            descText= view.findViewById(R.id.tv_desc);
            imageContainer= view.findViewById(R.id.ll_img);
            autoSizeImages= view.findViewById(R.id.auto_size);
            image1= view.findViewById(R.id.iv_1);
            image2= view.findViewById(R.id.iv_2);
            image3= view.findViewById(R.id.iv_3);
            line2= view.findViewById(R.id.v_line2);
            line3= view.findViewById(R.id.v_line3);

            view.setOnClickListener(this);

            replyText = view.findViewById(R.id.tv_detail_reply);
            numText = view.findViewById(R.id.tv_detail_num);
        }

        public BbsPost getItem() {
            return item;
        }

        public void bindItem(BbsPost item) {
            this.item = item;
            titleText.setText(item.getPostTitle());
            Glide.with(context).load(item.getUserImg()).apply(requestOptions).into(userAvatar);
            userName.setText(item.getNickName());
            timeText.setText(item.getFormattedCreateTime());
            descText.setText(item.getShortContent());

            numText.setText(""+item.getDetailCount());
            replyText.setText(""+item.getCommentCount());

            // Each branch resets the second and third thumbnail and divider visibility because
            // holders are reused. split drops trailing empty strings, so "," gives an empty array
            // and hides the image block, and pictures after the third are not shown.
            if (!TextUtils.isEmpty(item.pictureUrls)) {
                String[] urls = item.pictureUrls.trim().split(",");
                if (urls != null && urls.length > 0) {
                    autoSizeImages.setVisibility(View.VISIBLE);
                    if (urls.length == 1) {
                        // The AutoSizeView scale depends only on the picture count: one, two, and
                        // three or more each use their own constant.
                        autoSizeImages.setScale(0.7289f);
                        Glide.with(context).load(urls[0]).into(image1);

                        image2.setVisibility(View.GONE);
                        image3.setVisibility(View.GONE);
                        line2.setVisibility(View.GONE);
                        line3.setVisibility(View.GONE);
                    } else if (urls.length == 2) {
                        autoSizeImages.setScale(0.4735f);
                        Glide.with(context).load(urls[0]).into(image1);
                        Glide.with(context).load(urls[1]).into(image2);

                        image2.setVisibility(View.VISIBLE);
                        image3.setVisibility(View.GONE);
                        line2.setVisibility(View.VISIBLE);
                        line3.setVisibility(View.GONE);

                    } else if (urls.length >= 3) {
                        autoSizeImages.setScale(0.3052f);
                        Glide.with(context).load(urls[0]).into(image1);
                        Glide.with(context).load(urls[1]).into(image2);
                        Glide.with(context).load(urls[2]).into(image3);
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

        /**
         * Same id check as the vote row, reached through refresh.
         */
        public void refreshItem(BbsPost bean) {
            if(bean != null && item != null && bean.getPostId() == item.getPostId()){
                bindItem(bean);
            }
        }

        @Override
        public void onClick(View v) {
            if(listener != null){
                listener.onItemClick(this);
            }
        }
    }
}
