/*
 * Wraps an AdapterReplies built over a copy of the same comments. View creation, view types and
 * the base binding of each row are delegated to it, and this adapter then adds the parts that only
 * top comments have. Each bound row gets a nested RecyclerView with its own AdapterReplies for
 * that comment's replies, the reply count, the current user's picture beside a reply box, and a
 * send action. The send action passes non-blank text to CommentReaction.addCommentToComment. The
 * two adapters hold separate lists, so update feeds both, and change notifications from the inner
 * adapter are forwarded to this one.
 */
package com.rallerel.news.us.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rallerel.news.us.CommentReaction;
import com.rallerel.news.us.R;
import com.rallerel.news.us.SharedPrefUtils;
import com.rallerel.news.us.model.CommentsResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The top comments of a news item. Each row is an AdapterReplies row (text, author, votes) that
 * also shows its replies and a box to reply.
 */
public class AdapterComments extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final CommentReaction commentReaction;
    /**
     * Does the shared row work. It is not attached to any RecyclerView here and is used only
     * through its methods.
     */
    private final AdapterReplies rows;
    /**
     * Kept in step with rows' list by position: index i here and index i in rows refer to the same
     * comment.
     */
    private List<CommentsResponse.Result> comments;

    public AdapterComments(Activity activity, List<CommentsResponse.Result> comments, CommentReaction commentReaction, int newsId) {
        this.activity = activity;
        this.comments = comments;
        this.commentReaction = commentReaction;
        // AdapterReplies gets its own ArrayList, so changes it makes to that list's structure do
        // not alter comments.
        rows = new AdapterReplies(activity, new ArrayList<>(comments), commentReaction);
        // A vote rebinds its row in AdapterReplies; the change is passed on to this list.
        rows.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }
        });
    }

    public void update(List<CommentsResponse.Result> comments) {
        this.comments = comments;
        // rows gets a fresh copy of the same list, so both adapters keep the same order of
        // comments.
        rows.update(new ArrayList<>(comments));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return rows.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Runs first so AdapterReplies fills the shared row content. The lines below then add to
        // the same holder.
        rows.onBindViewHolder(holder, position);
        AdapterReplies.ViewHolderParent row = (AdapterReplies.ViewHolderParent) holder;
        CommentsResponse.Result item = comments.get(position);
        // A null reply list counts as no replies: the count reads 0 and the nested list is empty.
        List<CommentsResponse.Comment> replies = item.getReplies() == null ? new ArrayList<>() : item.getReplies();

        row.tvRepliesLayout.setVisibility(View.VISIBLE);
        row.tvCommentsCount.setText(String.valueOf(replies.size()));
        RecyclerView repliesRV = row.itemView.findViewById(R.id.rv_replies);
        // A new nested adapter is created on every bind, so a recycled row never shows another
        // comment's replies.
        repliesRV.setAdapter(new AdapterReplies(activity, replies, commentReaction));
        // The picture beside the reply box belongs to the logged-in user, not to the comment's
        // author.
        Glide.with(activity).load(new SharedPrefUtils().getImage(activity)).placeholder(R.drawable.man).into(row.civProfileRep);
        row.tvAddReply.setOnClickListener(view -> {
            String body = row.tvReply.getText().toString();
            // A blank or whitespace-only reply is ignored. Otherwise the untrimmed text is sent
            // and the box is cleared.
            if (!body.trim().isEmpty()) {
                // item is captured when the row is bound, so the reply goes to the comment this
                // row showed at that time.
                commentReaction.addCommentToComment(item.getId(), body);
                row.tvReply.setText("");
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return rows.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }
}
