package com.rallerel.news.us.remote;

import com.rallerel.news.us.model.Category;
import com.rallerel.news.us.model.CategoryNewsModel;
import com.rallerel.news.us.model.CommentsFgResponse;
import com.rallerel.news.us.model.CommentsResponse;
import com.rallerel.news.us.model.FriendsResponse;
import com.rallerel.news.us.model.InboxResponse;
import com.rallerel.news.us.model.LoginResponse;
import com.rallerel.news.us.model.Message2Response;
import com.rallerel.news.us.model.MessageResponse;
import com.rallerel.news.us.model.PostsResponse;
import com.rallerel.news.us.model.Profile2Response;
import com.rallerel.news.us.model.UserAccountResponse;
import com.rallerel.news.us.model.UserProfileResponse;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The news server's API: form posts, answered with JSON.
 */
public interface RetrofitServices {

    @GET("api/categories")
    Call<List<Category>> categories();

    @FormUrlEncoded
    @POST("api/news")
    Call<CategoryNewsModel> getNews(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("api/latest_news")
    Call<CategoryNewsModel> latestNews(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("api/very_important")
    Call<CategoryNewsModel> veryImportant(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("api/storedevicetoken")
    Call<MessageResponse> storedevicetoken(@Field("token") String token, @Field("platform") String platform,
                                           @Field("device_id") String deviceId);

    @FormUrlEncoded
    @POST("api/share")
    Call<MessageResponse> share(@Field("token") String token, @Field("new_id") int newId);

    @FormUrlEncoded
    @POST("api/add_like")
    Call<MessageResponse> addLike(@Field("new_id") String newId, @Field("comment_id") String commentId,
                                  @Field("token") String token, @Field("like") String like, @Field("type") String type);

    @FormUrlEncoded
    @POST("api/add_comment")
    Call<MessageResponse> addComment(@Field("comment") String comment, @Field("new_id") String newId,
                                     @Field("token") String token, @Field("comment_id") String commentId);

    @FormUrlEncoded
    @POST("api/comments")
    Call<CommentsResponse> getComments(@Field("new_id") String newId, @Field("token") String token,
                                       @Field("user_id") String userId);

    @FormUrlEncoded
    @POST("api/interest")
    Call<MessageResponse> interest(@Field("token") String token, @Field("category_id") int categoryId);

    @FormUrlEncoded
    @POST("api/login")
    Call<LoginResponse> login(@Field("email") String email, @Field("password") String password);

    @FormUrlEncoded
    @POST("api/user_account")
    Call<UserAccountResponse> userAccount(@Field("token") String token);

    @FormUrlEncoded
    @POST("api/update_profile")
    Call<Message2Response> updateProfile(@Field("token") String token, @Field("name") String name,
                                         @Field("email") String email, @Field("phone") String phone,
                                         @Field("gender") String gender, @Field("birthday") String birthday,
                                         @Field("bio") String bio, @Field("country") String country,
                                         @Field("city") String city, @Field("education") String education,
                                         @Field("work") String work, @Field("hobbies") String hobbies,
                                         @Field("releationship_status") String releationshipStatus);

    @Multipart
    @POST("api/change_photo")
    Call<Message2Response> changePhoto(@Part("token") RequestBody token, @Part MultipartBody.Part image);

    @FormUrlEncoded
    @POST("api/user_profile")
    Call<UserProfileResponse> userProfile(@Field("token") String token);

    @FormUrlEncoded
    @POST("api/my_profile")
    Call<Profile2Response> myProfile(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("api/sidebar_conversations")
    Call<InboxResponse> sidebar_conversations(@Field("token") String token);

    @FormUrlEncoded
    @POST("api/sidebar_comments")
    Call<CommentsFgResponse> sidebar_comments(@Field("token") String token);

    @FormUrlEncoded
    @POST("api/sidebar_friends")
    Call<FriendsResponse> sidebarFriends(@Field("token") String token, @Field("user_id") String userId);

    @GET("api/wall")
    Call<PostsResponse> wall();

    @FormUrlEncoded
    @POST("api/add_post")
    Call<MessageResponse> addPost(@Field("token") String token, @Field("post") String post);
}
