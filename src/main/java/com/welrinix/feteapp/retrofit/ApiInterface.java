/*
 * Declares the backend endpoints for Retrofit, which Api turns into an implementation. Each method
 * only returns a Call, and nothing is sent until the caller enqueues or executes it. Most calls
 * post form-encoded fields and carry the Authorization header that ConstantMember.getHeader builds
 * from the stored token_type and accessToken. Gson parses replies into the bean classes, except
 * for the two Call<String> methods, which the scalars converter returns as raw text. Paths are
 * relative and resolve against the base URL that Api sets.
 */
package com.welrinix.feteapp.retrofit;

import com.welrinix.feteapp.bean.CountryList;
import com.welrinix.feteapp.bean.FeaturedResponse;
import com.welrinix.feteapp.bean.GetStreamRequest;
import com.welrinix.feteapp.bean.Model;
import com.welrinix.feteapp.bean.RemovePlaylist;
import com.welrinix.feteapp.bean.SignUpResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Backend calls. Calls that send no value of their own take a "data" field, since a form needs
 * at least one.
 */
public interface ApiInterface {

    /**
     * The reply's token_type and access_token correspond to the two session values that getHeader
     * joins with a space.
     */
    @FormUrlEncoded
    @POST("api/login")
    Call<SignUpResponse> loginUser(@Field("email") String email, @Field("password") String password,
                                   @Field("device_token") String device_token, @Field("device_type") String device_type);

    /**
     * Every field goes as text, including age and country_id. This call sends no Authorization
     * header.
     */
    @FormUrlEncoded
    @POST("api/register")
    Call<SignUpResponse> registerUser(@Field("email") String email, @Field("name") String name,
                                      @Field("password") String password, @Field("age") String age,
                                      @Field("relationship_status") String relationship_status,
                                      @Field("favorite_soca_genre") String favorite_soca_genre,
                                      @Field("country_id") String country_id,
                                      @Field("device_token") String device_token, @Field("device_type") String device_type);

    /**
     * This is the only GET call. It sends no header and no fields, so it needs no session.
     */
    @GET("api/countries")
    Call<CountryList> getCountryList();

    /**
     * This is the first step of the two-step reset. updateForgotPassword then sends user_id,
     * forgot_token and the new password.
     */
    @FormUrlEncoded
    @POST("api/forgot-password")
    Call<SignUpResponse> forgotPassword(@Field("email") String email);

    @FormUrlEncoded
    @POST("api/update-forgot-password")
    Call<SignUpResponse> updateForgotPassword(@Field("user_id") String user_id, @Field("forgot_token") String forgot_token,
                                              @Field("password") String password);

    /**
     * The header parameter takes the whole Authorization value, so pass getHeader's result and not
     * the bare token; the same holds for every call with a header.
     */
    @FormUrlEncoded
    @POST("api/featured")
    Call<FeaturedResponse> getFeaturedList(@Header("Authorization") String header, @Field("data") String data);

    /**
     * page is an int here but a String in getSearchResult and the media calls. A form field is
     * written as text either way.
     */
    @FormUrlEncoded
    @POST("api/featured-more")
    Call<FeaturedResponse> getFeaturedListMore(@Header("Authorization") String header, @Field("data") String data,
                                               @Field("page") int page, @Field("section") String section);

    @FormUrlEncoded
    @POST("api/search")
    Call<FeaturedResponse> getSearchResult(@Header("Authorization") String header, @Field("text") String text,
                                           @Field("page") String page);

    /**
     * getVideoMedia and getMedia post to the same api/media path with the same fields. They differ
     * only in the class Gson parses the reply into: FeaturedResponse here, SignUpResponse with its
     * mediaList there.
     */
    @FormUrlEncoded
    @POST("api/media")
    Call<FeaturedResponse> getVideoMedia(@Header("Authorization") String header, @Field("type") String type,
                                         @Field("is_favourite") String is_favourite, @Field("artist_id") String artist_id,
                                         @Field("page") String page);

    @FormUrlEncoded
    @POST("api/media")
    Call<SignUpResponse> getMedia(@Header("Authorization") String header, @Field("type") String type,
                                  @Field("is_favourite") String is_favourite, @Field("artist_id") String artist_id,
                                  @Field("page") String page);

    @FormUrlEncoded
    @POST("api/live-users")
    Call<FeaturedResponse> apiGetLiveUser(@Header("Authorization") String header, @Field("type") String type,
                                          @Field("data") String data);

    /**
     * All three fields are text. streaming_req_id is text even though
     * GetStreamRequest.CurrentRequest keeps ids as int, so the caller converts the id first.
     */
    @FormUrlEncoded
    @POST("api/broadcast-id")
    Call<FeaturedResponse> apiUpdateBroadCastId(@Header("Authorization") String header,
                                                @Field("streaming_type") String streaming_type,
                                                @Field("roomname") String roomname,
                                                @Field("streaming_req_id") String streaming_req_id);

    /**
     * The reply is a SignUpResponse, whose is_favorite field is the one that carries a favourite
     * flag.
     */
    @FormUrlEncoded
    @POST("api/favorite")
    Call<SignUpResponse> addToFavorite(@Header("Authorization") String header, @Field("media_id") String media_id);

    /**
     * Each page of playlists arrives in SignUpResponse.playList, which is null when the reply
     * lacks it.
     */
    @FormUrlEncoded
    @POST("api/playlists")
    Call<SignUpResponse> getUserPlayList(@Header("Authorization") String header, @Field("page") int page);

    @FormUrlEncoded
    @POST("api/playlist/create")
    Call<SignUpResponse> createUserPlayList(@Header("Authorization") String header, @Field("title") String title);

    /**
     * playlist_id is text, while PlayListData keeps id as an int, so the caller converts it.
     */
    @FormUrlEncoded
    @POST("api/playlist/add")
    Call<SignUpResponse> addToPlayList(@Header("Authorization") String header, @Field("playlist_id") String playlist_id,
                                       @Field("media_id") String media_id);

    @FormUrlEncoded
    @POST("api/playlist/media")
    Call<SignUpResponse> getPlayListMedia(@Header("Authorization") String header, @Field("playlist_id") String playlist_id,
                                          @Field("type") String type, @Field("page") String page);

    /**
     * This is the only call that replies with RemovePlaylist, a status and message pair.
     */
    @FormUrlEncoded
    @POST("api/playlist/delete")
    Call<RemovePlaylist> deletePlaylist(@Header("Authorization") String header, @Field("id") String id);

    /**
     * The upper-case method names here and below don't matter, since Retrofit builds the request
     * from the annotations alone.
     */
    @FormUrlEncoded
    @POST("api/streaming-request")
    Call<GetStreamRequest> GetStreamingRequest(@Header("Authorization") String header, @Field("data") String data);

    /**
     * is_paid is sent as an int, while LiveVdeoData reads is_paid back as a String.
     */
    @FormUrlEncoded
    @POST("api/streaming-request/create")
    Call<Model> CreatestreamingRequest(@Header("Authorization") String header, @Field("title") String title,
                                       @Field("date") String date, @Field("time") String time,
                                       @Field("description") String description, @Field("is_paid") int is_paid);

    /**
     * The body arrives as unparsed text through the scalars converter, so the caller parses it
     * itself; the same applies to callPaymentAPI.
     */
    @FormUrlEncoded
    @POST("api/advertisement")
    Call<String> getAdvertisement(@Header("Authorization") String header, @Field("data") String data);

    @FormUrlEncoded
    @POST("api/payment")
    Call<String> callPaymentAPI(@Header("Authorization") String header, @Field("streaming_id") String streaming_id,
                                @Field("token") String token);
}
