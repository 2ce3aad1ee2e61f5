/*
 * Shows a list of reply comments in a RecyclerView, one row per reply, with avatar, name, text and
 * like and dislike counts. When a row is bound, its click handlers are set up. Tapping the name or
 * avatar opens a profile screen. Tapping like or dislike changes that comment object in place,
 * redraws the row, and passes the comment id to the optional CommentReaction callback. addComment
 * appends to the list given by the caller, so the caller sees the change; update replaces the
 * list.
 */
package com.rallerel.news.us.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rallerel.news.us.CommentReaction;
import com.rallerel.news.us.R;
import com.rallerel.news.us.SharedPrefUtils;
import com.rallerel.news.us.activity.ProfileFollowersActivity;
import com.rallerel.news.us.activity.SomeOneProfileActivity;
import com.rallerel.news.us.model.CommentsResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AdapterReplies extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CommentsResponse.Comment> comments;
    private Activity context;
    private CommentReaction commentReaction;

    /**
     * The context must be an Activity because it loads images and starts the profile activities.
     */
    public AdapterReplies(Activity context, List<CommentsResponse.Comment> comments, CommentReaction commentReaction) {
        this.comments = comments;
        this.context = context;
        this.commentReaction = commentReaction;
        SharedPreferences prefs = context.getSharedPreferences("App", Context.MODE_PRIVATE);
        prefs.edit().apply();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderParent) {
            ViewHolderParent viewHolderParent = (ViewHolderParent) holder;
            CommentsResponse.Comment item = comments.get(position);

            Glide.with(context).load(item.getUser().getImage())
                    .placeholder(R.drawable.man)
                    .into(viewHolderParent.circleImage);
            viewHolderParent.tvComment.setText(item.getComment());
            viewHolderParent.tvUsername.setText(item.getUser().getName());
            viewHolderParent.tvUsername.setOnClickListener(view -> {
                // The reply's user id is turned into a string and compared with the stored id. A
                // match means the reply belongs to the signed-in user, who is sent to their own
                // profile screen.
                if (String.valueOf(item.getUser().getId()).equals(new SharedPrefUtils().getId(context))) {
                    Intent intent = new Intent(context, ProfileFollowersActivity.class);
                    // CLEAR_TOP together with NEW_TASK reuses an existing profile activity instead
                    // of stacking another copy on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, SomeOneProfileActivity.class);
                    // Other users' profiles get the author id under the "ID" extra key.
                    intent.putExtra("ID", item.getUser().getId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

            // The avatar simply performs the name's click, so both lead to the same screen.
            viewHolderParent.circleImage.setOnClickListener(view -> viewHolderParent.tvUsername.performClick());
            viewHolderParent.tvLike.setOnClickListener(view -> {
                // A blank token, after trimming, means no one is signed in. The user sees a toast
                // and the comment stays unchanged.
                if (new SharedPrefUtils().getRegToken(context).trim().isEmpty()) {
                    Toast.makeText(context, context.getResources().getString(R.string.need_login), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The getters return booleans, while the setters take 0 or 1. Liking toggles or
                // switches the reaction. If already liked, the like is removed. If disliked, the
                // reaction moves across: with likes 5 and dislikes 2, the result is likes 6 and
                // dislikes 1. Otherwise a new like is added.
                if (item.getIsLiked()) {
                    item.setIsLiked(0);
                    item.setLikes(item.getLikes() - 1);
                } else if (item.getIsDisliked()) {
                    item.setIsDisliked(0);
                    item.setIsLiked(1);
                    item.setDislikes(item.getDislikes() - 1);
                    item.setLikes(item.getLikes() + 1);
                } else {
                    item.setIsLiked(1);
                    item.setLikes(item.getLikes() + 1);
                }

                // The row position is the one captured when the row was bound. Rebinding it
                // updates the selected state and the counts from the changed object.
                notifyItemChanged(position);
                // The counts change locally before the callback runs, and the callback gets only
                // the comment id, not the new state.
                if (commentReaction != null)
                    commentReaction.addLikeToNews(item.getId());
            });

            viewHolderParent.tvDislike.setOnClickListener(view -> {
                if (new SharedPrefUtils().getRegToken(context).trim().isEmpty()) {
                    Toast.makeText(context, context.getResources().getString(R.string.need_login), Toast.LENGTH_SHORT).show();
                    return;
                }

                // This mirrors the like handler. An existing dislike is removed, a like is
                // switched to a dislike with both counts adjusted, and otherwise a dislike is
                // added.
                if (item.getIsDisliked()) {
                    item.setIsDisliked(0);
                    item.setDislikes(item.getDislikes() - 1);
                } else if (item.getIsLiked()) {
                    item.setIsDisliked(1);
                    item.setIsLiked(0);
                    item.setDislikes(item.getDislikes() + 1);
                    item.setLikes(item.getLikes() - 1);
                } else {
                    item.setIsDisliked(1);
                    item.setDislikes(item.getDislikes() + 1);
                }
                notifyItemChanged(position);
                if (commentReaction != null)
                    commentReaction.addDisLikeToNews(item.getId());
            });

            // The selected state marks which reaction, if any, the current user has, and it is
            // refreshed each time the row is bound.
            viewHolderParent.tvLike.setSelected(item.getIsLiked());
            viewHolderParent.tvDislike.setSelected(item.getIsDisliked());
            viewHolderParent.tvLikes.setText(String.valueOf(item.getLikes()));
            viewHolderParent.tvDislikes.setText(String.valueOf(item.getDislikes()));
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int listType) {
        // Because getItemViewType returns the position, listType here is a position. Both branches
        // inflate the same item_comment layout, so every row looks alike.
        if (listType == 0)
            return new ViewHolderParent(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_comment,
                            parent, false));
        else
            return new ViewHolderParent(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_comment,
                            parent, false));
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addComment(CommentsResponse.Comment comment) {
        comments.add(comment);
        // The new item's index is the old size; for example, a list of 3 gets the new comment at
        // index 3.
        notifyItemInserted(comments.size() - 1);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void update(List<CommentsResponse.Comment> comments) {
        // The new list takes the old one's place, and later addComment calls append to it.
        this.comments = comments;
        notifyDataSetChanged();
    }

    // Each position gets its own view type, so rows are never recycled into other positions.
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Each holder finds its views once per inflated row. Only some of these views are used when
     * binding.
     */
    static class ViewHolderParent extends RecyclerView.ViewHolder {
        final CircleImageView civProfileRep;
        final TextView tvReply;
        final LinearLayout tvRepliesLayout;
        final CircleImageView circleImage;
        final TextView tvUsername;
        final TextView tvLikes;
        final TextView tvDislikes;
        final TextView tvLike;
        final TextView tvDislike;
        final TextView tvComment;
        final TextView tvAddReply;
        final TextView tvLikesCount;
        final TextView tvDislikesCount;
        final TextView tvCommentsCount;

        ViewHolderParent(View itemView) {
            super(itemView);
            tvReply = itemView.findViewById(R.id.tv_reply);
            tvRepliesLayout = itemView.findViewById(R.id.tv_reply_layout);
            civProfileRep = itemView.findViewById(R.id.civ_profile_rep);
            circleImage = itemView.findViewById(R.id.circle_image);
            tvUsername = itemView.findViewById(R.id.tv_username);
            tvLikes = itemView.findViewById(R.id.tv_likes);
            tvDislikes = itemView.findViewById(R.id.tv_dislikes);
            tvLike = itemView.findViewById(R.id.tv_like);
            tvDislike = itemView.findViewById(R.id.tv_dislike);
            tvComment = itemView.findViewById(R.id.tv_comment);
            tvAddReply = itemView.findViewById(R.id.tv_add_reply);
            tvLikesCount = itemView.findViewById(R.id.tv_likes_count);
            tvDislikesCount = itemView.findViewById(R.id.tv_dislikes_count);
            tvCommentsCount = itemView.findViewById(R.id.tv_comments_count);
            // The reply section inside the layout is hidden in every row that this adapter shows.
            tvRepliesLayout.setVisibility(View.GONE);
        }
    }
}
