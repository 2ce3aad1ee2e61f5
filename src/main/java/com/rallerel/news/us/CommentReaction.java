package com.rallerel.news.us;

/**
 * What a comment row asks of the screen that shows it: votes and replies on a comment.
 */
public interface CommentReaction {
    void addLikeToNews(int commentID);

    void addDisLikeToNews(int commentID);

    void addCommentToComment(int commentID, String body);

    void removeLike(int commentID);
}
