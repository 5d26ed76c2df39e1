/*
 * Retrofit declaration of the backend calls the app makes, covering devices, channels and their
 * images, DRM, the EPG grid, features, VOD, notifications, search and passwords. With no callback
 * parameter, each call is synchronous and blocks its caller. Most replies are typed as Answer, the
 * wrapper AnswerDeserializer builds from either a value or an error code and message. The rest
 * bind straight to their model class.
 */
package com.selsatia.golive.data.service;

import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.model.AppFeatures;
import com.selsatia.golive.data.model.ChannelsResponse;
import com.selsatia.golive.data.model.DeviceListResponse;
import com.selsatia.golive.data.model.DrmTokenRequest;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.data.model.EpgRequest;
import com.selsatia.golive.data.model.EpgResponse;
import com.selsatia.golive.data.model.FcmTopicsResponse;
import com.selsatia.golive.data.model.NonEntitledChannelResponse;
import com.selsatia.golive.data.model.VodDetailsResponse;
import com.selsatia.golive.data.model.search.SearchRequest;
import com.selsatia.golive.data.model.search.SearchResponse;
import com.selsatia.golive.model.CheckVersionRequest;
import com.selsatia.golive.model.CheckVersionResponse;
import com.selsatia.golive.model.Device;
import com.selsatia.golive.model.LicenseServerUrl;
import com.selsatia.golive.model.PreAuthToken;
import com.selsatia.golive.model.Thumb;
import com.selsatia.golive.model.vod.Category;

import java.util.ArrayList;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface BasApiData {
    String API_VERSION = "1.0";

    /**
     * When the reply holds both devices and ottAccountId, AnswerDeserializer binds only the
     * devices field into DeviceListResponse.
     */
    @GET("/api/devices")
    Answer<DeviceListResponse> devices() throws LoadDataException;

    @POST("/api/devices")
    Answer<DeviceListResponse> initDevice(@Body Device device) throws LoadDataException;

    /**
     * The content type is set explicitly because the request has no body to take it from; the
     * {device_id} placeholder must keep matching its Path name.
     */
    @DELETE("/api/devices/{device_id}")
    @Headers("Content-Type: application/json")
    Void deleteDevice(@Path("device_id") String device_id) throws LoadDataException;

    @GET("/api/devices/channels")
    Answer<ChannelsResponse> channels() throws LoadDataException;

    /**
     * Both token calls post the same DrmTokenRequest and differ only in path, online versus
     * offline.
     */
    @POST("/api/devices/token")
    PreAuthToken getDrmToken(@Body DrmTokenRequest config) throws LoadDataException;

    @POST("/api/devices/token/offline")
    PreAuthToken getOfflineDrmToken(@Body DrmTokenRequest config) throws LoadDataException;

    @GET("/api/drm/widevine/config")
    LicenseServerUrl licenseServerUrl() throws LoadDataException;

    @GET("/api/channels/{channel_id}/images/preview")
    Answer<Thumb> getPreview(@Path("channel_id") String channelId) throws LoadDataException;

    @GET("/api/channels/{channel_id}/images/thumb")
    Answer<Thumb> getThumb(@Path("channel_id") String channelId) throws LoadDataException;

    /**
     * All three values go into the query string; Retrofit 1 leaves out a query parameter whose
     * value is null, so a null start or end time is simply not sent.
     */
    @GET("/api/channels/{channel_id}/images/thumbs")
    Answer<ArrayList<Thumb>> getThumbs(@Path("channel_id") String channelId,
                                    @Query("count") int count,
                                    @Query("startTime") String startTime,
                                    @Query("endTime") String endTime) throws LoadDataException;

    /**
     * A reply carrying epgGridCacheTimeMins is parsed by EpgDeserializer rather than bound by
     * Gson.
     */
    @POST("/api/epg/grid")
    Answer<EpgResponse> getEpg(@Body EpgRequest config) throws LoadDataException;

    @GET("/api/epg/grid/{channelId}/{programId}")
    Answer<EpgEventResponse> getEpgEvent(@Path("channelId") String channelId,
                                         @Path("programId") String programId) throws LoadDataException;

    @GET("/api/features")
    Answer<AppFeatures> features() throws LoadDataException;

    @GET("/api/devices/channels/notEntitled")
    Answer<ArrayList<NonEntitledChannelResponse>> nonEntitledChannels() throws LoadDataException;

    /**
     * Categories are fetched page by page through pageNum and pageSize, and hideVod is sent as
     * true or false.
     */
    @GET("/api/devices/categories")
    Answer<ArrayList<Category>> getVodCategories(@Query("pageNum") int pageNum,
                                                 @Query("pageSize") int pageSize,
                                                 @Query("hideVod") boolean hideVod) throws LoadDataException;

    /**
     * Placeholders such as {categoryId} must match their Path annotation names exactly, or
     * Retrofit rejects the method when it is first used.
     */
    @GET("/api/devices/categories/{categoryId}")
    Answer<Category> getCategoryVods(@Path("categoryId") String categoryId,
                                     @Query("pageNum") int pageNum,
                                     @Query("pageSize") int pageSize) throws LoadDataException;

    @GET("/api/devices/vod/{vodId}")
    Answer<VodDetailsResponse> getVodDetails(@Path("vodId") String vodId) throws LoadDataException;

    @POST("/api/notification/checkversion")
    CheckVersionResponse checkVersion(@Body CheckVersionRequest checkVersionRequest) throws LoadDataException;

    @GET("/api/notification/topics")
    FcmTopicsResponse getFcmTopics() throws LoadDataException;

    @POST("/api/v2/search")
    Answer<SearchResponse> search(@Body SearchRequest config);

    /**
     * Sent form-encoded to an oauth path, with the old and new passwords as plain fields of the
     * body.
     */
    @FormUrlEncoded
    @POST("/oauth/change/password")
    Void changePassword(@Field("oldpassword") String oldPassword, @Field("newpassword") String newPassword)
        throws LoadDataException;
}
