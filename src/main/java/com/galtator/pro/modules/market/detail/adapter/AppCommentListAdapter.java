/*
 * Displays a paged comment list followed by one blank footer row that keeps the last comment clear
 * of whatever overlays the list bottom. Rows are comment items, and the footer is told apart
 * purely by being the last position. New pages are appended into the same list the adapter was
 * created with, and the "wonderful" flag label is toggled per row.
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

public class AppCommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CommentInfo> comments;
    private Context context;
    ImageOptions imageOptions;

    public AppCommentListAdapter(Context context, List<CommentInfo> comments) {
        this.comments = comments;
        this.context = context;
        RoundedCornersTransform transform = new RoundedCornersTransform(ViewUtils.dp2px(this.context, 100.0F));
        imageOptions = ImageOptions.create(transform);
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty list still reports 1 item (just the footer).
        return comments.size() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        // With 3 comments the count is 4, so position 3 is the footer and positions 0 to 2 use the
        // default type 0.
        if (position == getItemCount() - 1) {
            // A value no comment row can produce, since super.getItemViewType returns 0, so it
            // safely tags the footer.
            return Integer.MIN_VALUE | 1;
        }
        return super.getItemViewType(position);
    }

    public List<CommentInfo> getComments() {
        return comments;
    }

    public void appendComments(List<CommentInfo> comments) {
        // Adds into the list passed to the constructor, which callers share. A full refresh
        // rebinds every row and moves the footer to the new end.
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The footer is a bare View 76 dp tall and full width; it has no layout or content.
        if (viewType == (Integer.MIN_VALUE | 1)) {
            View view = new View(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(context, 76.0F)));
            return new FooterHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_comment_list, parent, false);
        return new CommentListHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer has nothing to bind, and returning before the cast avoids casting a
        // FooterHolder to CommentListHolder.
        if (position == getItemCount() - 1) {
            return;
        }
        CommentListHolder commentHolder = (CommentListHolder) holder;
        CommentInfo info = comments.get(position);
        Glide.with(context).load(info.userImg).apply(imageOptions).into(commentHolder.avatar);
        commentHolder.nameText.setText(info.nickName);
        commentHolder.scoreBar.setScore(info.getScore());
        commentHolder.contentText.setText(info.appComment);
        // Only the value 1 shows the flag. The else branch must hide it because holders are
        // recycled and may still show a previous row's flag.
        if (info.isWonderful == 1) {
            commentHolder.flagText.setVisibility(View.VISIBLE);
        } else {
            commentHolder.flagText.setVisibility(View.GONE);
        }

    }

    static class CommentListHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        ScoreBar scoreBar;
        TextView nameText;
        TextView contentText;
        TextView flagText;

        public CommentListHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_head);
            scoreBar = (ScoreBar) itemView.findViewById(R.id.sc_score);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            flagText = (TextView) itemView.findViewById(R.id.tv_flag);
        }
    }

    private class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
