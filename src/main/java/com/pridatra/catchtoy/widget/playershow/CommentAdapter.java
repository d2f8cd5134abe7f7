/*
 * Keeps its own list of comments, replaced wholesale by setComments or extended by addComments.
 * Each row's text comes from the comment_row string with the user name and content. A click on a
 * row passes that row's comment to the CommentClickListener given at construction.
 */
package com.pridatra.catchtoy.widget.playershow;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.playershow.PlayerShowCommitEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A player show's comments, one "name: text" row each.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    private final Activity activity;
    private final CommentClickListener listener;
    /**
     * The given items are copied into this list, so later changes to the caller's list do not show
     * until they are passed in again.
     */
    private final List<PlayerShowCommitEntity> comments = new ArrayList<>();

    public interface CommentClickListener {
        void onCommentClick(PlayerShowCommitEntity comment);
    }

    public CommentAdapter(Activity activity, CommentClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setComments(List<PlayerShowCommitEntity> newComments) {
        comments.clear();
        comments.addAll(newComments);
        notifyDataSetChanged();
    }

    public void addComments(List<PlayerShowCommitEntity> moreComments) {
        // Example: with 10 comments and 5 more, the insert is reported at position 10 for 5 rows,
        // so only the new rows bind.
        int preSize = comments.size();
        comments.addAll(moreComments);
        notifyItemRangeInserted(preSize, moreComments.size());
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_playershow_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        final PlayerShowCommitEntity comment = comments.get(position);
        holder.text.setText(activity.getString(R.string.comment_row, comment.getUserName(), comment.getContent()));
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the comment captured at bind time; appends never move existing rows, so
                // it stays the row's comment.
                listener.onCommentClick(comment);
            }
        });
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        CommentViewHolder(View view) {
            super(view);
            // The root of the item_playershow_comment layout must be a TextView for this cast.
            text = (TextView) view;
        }
    }
}
