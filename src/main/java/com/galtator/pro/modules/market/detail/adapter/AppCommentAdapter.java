/*
 * Displays a list of user comments, one row per CommentInfo, showing avatar, nickname, score bar
 * and comment text. The avatar load reuses a single rounded-corner ImageOptions built in the
 * constructor.
 */
package com.galtator.pro.modules.market.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galtator.ggp.R;
import com.galtator.pro.modules.widget.ScoreBar;

import java.util.List;

import unnamed.CommentInfo;
import unnamed.ImageOptions;
import unnamed.RoundedCornersTransform;
import unnamed.ViewUtils;

/**
 * Raw adapter type: onCreateViewHolder always returns a CommentHolder, so the cast in
 * onBindViewHolder relies on that being the only holder type.
 */
public class AppCommentAdapter extends RecyclerView.Adapter {
    private List<CommentInfo> comments;
    private Context context;
    ImageOptions imageOptions;

    public AppCommentAdapter(Context context, List<CommentInfo> comments) {
        // The list is kept by reference, so callers that change it afterwards must notify the
        // adapter themselves.
        this.comments = comments;
        this.context = context;
        // The transform and options are built once here and reused for every bind, rather than
        // recreated per row.
        RoundedCornersTransform transform = new RoundedCornersTransform(ViewUtils.dp2px(this.context, 100.0F));
        imageOptions = ImageOptions.create(transform);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((CommentHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public CommentHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_comment, parent, false);
        return new CommentHolder(view);
    }

    public void bindHolder(@NonNull CommentHolder holder, int position) {
        // Position comes from RecyclerView and is below getItemCount(), which is exactly the list
        // size here.
        CommentInfo info = comments.get(position);
        // Glide.with(context) ties the avatar request to the context's lifecycle, and into()
        // replaces any pending load on a recycled view.
        Glide.with(context).load(info.userImg).apply(imageOptions).into(holder.avatar);
        holder.nameText.setText(info.nickName);
        holder.contentText.setText(info.appComment);
        holder.scoreBar.setScore(info.getScore());
    }


    @Override
    public int getItemCount() {
        return comments.size();
    }


    static class CommentHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        ScoreBar scoreBar;
        TextView nameText;
        TextView contentText;

        public CommentHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_head);
            scoreBar = (ScoreBar) itemView.findViewById(R.id.sc_score);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

}
