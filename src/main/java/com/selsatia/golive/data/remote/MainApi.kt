/*
 * Declares the main backend's Retrofit endpoints as RxJava types: Single where the response body
 * is converted into a model, and Completable where only success or failure matters. Paths are
 * relative to the base URL given when the Retrofit instance is built. Each {name} placeholder is
 * filled from the matching @Path argument, and @Query arguments are appended to the query string.
 * A call is only sent when its returned Single or Completable is subscribed.
 */
package com.selsatia.golive.data.remote

import com.selsatia.golive.data.model.AppFeatures
import com.selsatia.golive.data.model.ChannelsResponse
import com.selsatia.golive.data.model.DeviceListResponse
import com.selsatia.golive.data.model.EpgEventResponse
import com.selsatia.golive.data.model.EpgRequest
import com.selsatia.golive.data.model.EpgResponse
import com.selsatia.golive.data.model.FcmTopicsResponse
import com.selsatia.golive.data.model.NonEntitledChannelResponse
import com.selsatia.golive.data.model.drm.DrmPlaybackInfoRequest
import com.selsatia.golive.data.model.drm.DrmPlaybackInfoResponse
import com.selsatia.golive.data.model.search.SearchRequest
import com.selsatia.golive.data.model.search.SearchResponse
import com.selsatia.golive.data.model.vod.TvSeriesCategory
import com.selsatia.golive.data.model.vod.TvSeriesDetailsResponse
import com.selsatia.golive.data.model.vod.TvSeriesEpisodeListResponse
import com.selsatia.golive.data.model.vod.VodCategoryResponse
import com.selsatia.golive.data.model.vod.VodDetailsResponse
import com.selsatia.golive.model.Device
import com.selsatia.golive.model.Thumb

import io.reactivex.Completable
import io.reactivex.Single

import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Extending CheckAppVersionApi means one MainApi instance can also make the version check, with no
 * separate service.
 */
interface MainApi : CheckAppVersionApi {

    @GET("api/devices")
    fun devices(): Single<DeviceListResponse>

    /**
     * The device id is placed in the URL path, and the response body is ignored. The Completable
     * completes on a 2xx status and errors on any other status.
     */
    @DELETE("api/devices/{device_id}")
    @Headers("Content-Type: application/json")
    fun deleteDevice(@Path("device_id") deviceId: String): Completable

    @GET("api/devices/channels")
    fun channels(): Single<ChannelsResponse>

    /**
     * The server must reply with a bare JSON array, because it is converted straight into a list
     * and not into a wrapper object.
     */
    @GET("api/devices/channels/notEntitled")
    fun nonEntitledChannels(): Single<ArrayList<NonEntitledChannelResponse>>

    /**
     * The EpgRequest is serialized to JSON by the Gson converter that ServiceBuilder installs.
     */
    @POST("api/epg/grid")
    fun getEpg(@Body ids: EpgRequest): Single<EpgResponse>

    /**
     * Both ids go into the path in the order channel, then program.
     */
    @GET("api/epg/grid/{channelId}/{programId}")
    fun getEpgEvent(@Path("channelId") channelId: String, @Path("programId") programId: String): Single<EpgEventResponse>

    @GET("api/channels/{channel_id}/images/preview")
    fun getPreview(@Path("channel_id") channelId: String): Single<Thumb>

    @GET("api/channels/{channel_id}/images/thumb")
    fun getThumb(@Path("channel_id") channelId: String): Single<Thumb>

    /**
     * The startTime and endTime strings are passed through unchanged, so the caller must supply
     * them in the format the server expects.
     */
    @GET("api/channels/{channel_id}/images/thumbs")
    fun getThumbs(@Path("channel_id") channelId: String, @Query("count") count: Int, @Query("startTime") startTime: String, @Query("endTime") endTime: String): Single<ArrayList<Thumb>>

    @POST("api/devices")
    fun initDevice(@Body device: Device): Single<DeviceListResponse>

    @POST("api/devices/playbackinfo")
    fun drmPlaybackInfo(@Body request: DrmPlaybackInfoRequest): Single<DrmPlaybackInfoResponse>

    @GET("api/notification/topics")
    fun getFcmTopics(): Single<FcmTopicsResponse>

    @GET("api/features")
    fun features(): Single<AppFeatures>

    /**
     * Paging uses pageNum and pageSize. The Boolean flag is sent as the text "true" or "false".
     */
    @GET("api/devices/categories")
    fun getVodCategories(@Query("pageNum") pageNumber: Int, @Query("pageSize") pageSize: Int, @Query("hideVod") isHideVod: Boolean): Single<ArrayList<VodCategoryResponse>>

    @GET("api/devices/seriescategories")
    fun getSeriesCategories(@Query("pageNum") pageNumber: Int, @Query("pageSize") pageSize: Int, @Query("hideSeries") isHideSeries: Boolean): Single<ArrayList<TvSeriesCategory>>

    @GET("api/devices/categories/{categoryId}")
    fun getCategoryVods(@Path("categoryId") categoryId: String, @Query("pageNum") pageNumber: Int, @Query("pageSize") pageSize: Int): Single<VodCategoryResponse>

    @GET("api/devices/vod/{vodId}")
    fun getVodDetails(@Path("vodId") vodId: String): Single<VodDetailsResponse>

    @GET("api/devices/seriescategories/{categoryId}")
    fun getCategorySeries(@Path("categoryId") categoryId: String, @Query("pageNum") pageNumber: Int, @Query("pageSize") pageSize: Int): Single<TvSeriesCategory>

    @GET("api/devices/series/{seriesId}")
    fun getTvSeriesDetails(@Path("seriesId") seriesId: String): Single<TvSeriesDetailsResponse>

    /**
     * The parameter order here is pageSize before pageNumber, which is the reverse of the other
     * paged calls. Positional callers must follow this order. The season number is sent as a path
     * String.
     */
    @GET("api/devices/series/{seriesId}/seasons/{seasonNumber}/episodes")
    fun getTvSeriesEpisodes(@Path("seriesId") seriesId: String, @Path("seasonNumber") seasonNumber: String, @Query("pageSize") pageSize: Int, @Query("pageNum") pageNumber: Int): Single<TvSeriesEpisodeListResponse>

    /**
     * The two fields are sent as an application/x-www-form-urlencoded body under the keys
     * oldpassword and newpassword. The path is under oauth rather than api.
     */
    @FormUrlEncoded
    @POST("oauth/change/password")
    fun changePassword(@Field("oldpassword") oldPassword: String, @Field("newpassword") newPassword: String): Completable

    @POST("api/v2/search")
    fun search(@Body requestBody: SearchRequest): Single<SearchResponse>

    companion object {
        // RequestInterceptor sends this value as the Accept-Version header, but only on requests
        // where a stored token exists.
        const val API_VERSION = "1.0"
    }
}
