/*
 * Wraps every backend call the app makes behind blocking methods that return model objects or
 * throw LoadDataException. The constructor builds two Retrofit proxies over one OkHttp client and
 * the same Gson setup. basApiData has an interceptor that attaches the current token as a bearer
 * header; authApiData serves login and refresh and gets no such header. LoginService handles the
 * separate JSON login and OTP endpoints over its own OkHttp3 client. Each login, and each refresh
 * that runs, stores the returned token in basToken, so a login must succeed before basApiData
 * calls are authorised. Replies wrapped in Answer pass through checkError, which turns a null or
 * error-flagged answer into an exception.
 */
package com.selsatia.golive.data.service;

import android.content.Context;
import android.util.Base64;
import android.webkit.URLUtil;

import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.model.AppFeatures;
import com.selsatia.golive.data.model.ChannelsResponse;
import com.selsatia.golive.data.model.DeviceListResponse;
import com.selsatia.golive.data.model.DrmTokenRequest;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.data.model.EpgRequest;
import com.selsatia.golive.data.model.EpgResponse;
import com.selsatia.golive.data.model.ErrorResponse;
import com.selsatia.golive.data.model.FcmTopicsResponse;
import com.selsatia.golive.data.model.NonEntitledChannelResponse;
import com.selsatia.golive.data.model.StubResponse;
import com.selsatia.golive.data.model.VodDetailsResponse;
import com.selsatia.golive.data.model.search.SearchRequest;
import com.selsatia.golive.data.model.search.SearchResponse;
import com.selsatia.golive.model.BasToken;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.CheckVersionRequest;
import com.selsatia.golive.model.CheckVersionResponse;
import com.selsatia.golive.model.Device;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.LicenseServerUrl;
import com.selsatia.golive.model.PreAuthToken;
import com.selsatia.golive.model.Program;
import com.selsatia.golive.model.Thumb;
import com.selsatia.golive.model.User;
import com.selsatia.golive.model.vod.Category;
import com.selsatia.golive.player.AndroidDeviceIdentifier;
import com.selsatia.golive.player.PlayerFactory;
import com.selsatia.golive.utils.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * Class which allow to communicate with the sever
 */
public class DataService {

    private static final String TAG = DataService.class.getName();

    /**
     * Shared between the login and refresh methods, which write it, and the request interceptor,
     * which reads it on every basApiData request; null means no Authorization header is sent.
     */
    private BasToken basToken;
    /**
     * Used only to build the Basic header for password login; LoginService gets its own id from
     * PlayerFactory instead.
     */
    private String deviceId;
    /**
     * Proxy for token-protected endpoints; stays null when the constructor returns early on a
     * blank endpoint, which is why several methods test it before calling.
     */
    private BasApiData basApiData;
    /**
     * Proxy for the token endpoints, built without the interceptor so login and refresh requests
     * never carry an existing bearer token; null together with basApiData on a blank endpoint.
     */
    private AuthApiData authApiData;
    private LoginService loginService;

    /**
     * Initialize {@see BasApiData}
     *
     * @param context  is the main information about current state of application
     * @param endPoint endpoint of our server
     */
    private DataService(Context context, String endPoint) {
        // A null or whitespace-only endpoint only logs and returns, leaving every field null, so
        // the instance exists but methods that test basApiData throw before any request is made.
        if (endPoint == null || endPoint.trim().length() == 0) {
            Log.e(TAG, "DataService() creation error: endPoint == null or endPoint is empty string");
            return;
        }
        // One client from ServiceConstants is wrapped once and shared by both adapters, so they
        // use the same connection settings.
        OkHttpClient okHttpClient = ServiceConstants.getOkHttpClient(context);
        OkClient client = new OkClient(okHttpClient);
        //basApiData
        RestAdapter basRestAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endPoint)
                .setRequestInterceptor(requestInterceptor)
                .setErrorHandler(this::handleError)
                .setConverter(initConverter())
                .setClient(client)
                .build();
        // requestInterceptor is a field initializer, so it is already set when this constructor
        // body runs even though it is declared further down; each adapter gets its own converter
        // from a separate initConverter call.
        basApiData = basRestAdapter.create(BasApiData.class);

        //authApiData
        RestAdapter authRestAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endPoint)
                .setErrorHandler(this::handleError)
                .setConverter(initConverter())
                .setClient(client)
                .build();
        // Same endpoint, client, error handler and converter setup as the bas adapter, minus the
        // interceptor.
        authApiData = authRestAdapter.create(AuthApiData.class);

        // Assigned only after both proxies exist; a blank endpoint leaves it null as well.
        deviceId = AndroidDeviceIdentifier.getUniqueDeviceIdentifier(context);
        loginService = new LoginService(PlayerFactory.getDeviceId(context));
    }

    public DataService(Context context) {
        // Reads the backend base URL from Settings; a blank value yields an instance with no
        // proxies.
        this(context, Settings.getInstance(context).getBackendBaseUrl());
    }

    /**
     * Prepare the converter
     *
     * @return the created converter
     */
    private GsonConverter initConverter() {
        // Generic arguments are erased at runtime, so each Answer<T> and its payload type T are
        // captured as Type objects through anonymous TypeToken subclasses; each pair is registered
        // below so the AnswerDeserializer for Answer<T> knows which type to decode the data into.
        Type channelsRequestType = new TypeToken<Answer<ChannelsResponse>>() {
        }.getType();
        Type channelsResponseType = new TypeToken<ChannelsResponse>() {
        }.getType();
        Type searchRequestType = new TypeToken<Answer<SearchResponse>>() {
        }.getType();
        Type searchResponseType = new TypeToken<SearchResponse>() {
        }.getType();
        Type deviceListRequestType = new TypeToken<Answer<DeviceListResponse>>() {
        }.getType();
        Type deviceListResponseType = new TypeToken<DeviceListResponse>() {
        }.getType();
        Type epgRequestType = new TypeToken<Answer<EpgResponse>>() {
        }.getType();
        Type epgResponseType = new TypeToken<EpgResponse>() {
        }.getType();

        Type epgEventRequestType = new TypeToken<Answer<EpgEventResponse>>() {
        }.getType();
        Type epgEventResponseType = new TypeToken<EpgEventResponse>() {
        }.getType();

        Type categoriesRequestType = new TypeToken<Answer<ArrayList<Category>>>() {
        }.getType();

        Type categoriesResponseType = new TypeToken<ArrayList<Category>>() {
        }.getType();

        Type categoryRequestType = new TypeToken<Answer<Category>>() {
        }.getType();

        Type categoryResponseType = new TypeToken<Category>() {
        }.getType();

        Type vodDetailsRequestType = new TypeToken<Answer<VodDetailsResponse>>() {
        }.getType();

        Type vodDetailsResponseType = new TypeToken<VodDetailsResponse>() {
        }.getType();

        Type previewRequestType = new TypeToken<Answer<Thumb>>() {
        }.getType();

        Type previewResponseType = new TypeToken<Thumb>() {
        }.getType();

        Type thumbsRequestType = new TypeToken<Answer<ArrayList<Thumb>>>() {
        }.getType();

        Type thumbsResponseType = new TypeToken<ArrayList<Thumb>>() {
        }.getType();

        Type stubRequestType = new TypeToken<Answer<StubResponse>>() {}.getType();
        Type stubResponseType = new TypeToken<StubResponse>() {}.getType();

        Type nonEntitledChannelRequestType = new TypeToken<Answer<ArrayList<NonEntitledChannelResponse>>>() {}.getType();
        Type nonEntitledChannelResponseType = new TypeToken<ArrayList<NonEntitledChannelResponse>>() {}.getType();

        Type appFeaturesRequestType = new TypeToken<Answer<AppFeatures>>() {}.getType();
        Type appFeaturesResponseType = new TypeToken<AppFeatures>() {}.getType();

        // Types not registered here, such as the BasToken that login returns, go through Gson's
        // default reflection. Dates are parsed with this pattern, so a value needs seconds
        // followed by a zone in SimpleDateFormat's Z form such as +0000.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .registerTypeAdapter(channelsRequestType, new AnswerDeserializer<ChannelsResponse>(channelsResponseType))
                .registerTypeAdapter(searchRequestType, new AnswerDeserializer<SearchResponse>(searchResponseType))
                .registerTypeAdapter(deviceListRequestType, new AnswerDeserializer<DeviceListResponse>(deviceListResponseType))
                .registerTypeAdapter(epgRequestType, new AnswerDeserializer<EpgResponse>(epgResponseType))
                .registerTypeAdapter(epgEventRequestType, new AnswerDeserializer<EpgEventResponse>(epgEventResponseType))
                .registerTypeAdapter(categoriesRequestType, new AnswerDeserializer<ArrayList<Category>>(categoriesResponseType))
                .registerTypeAdapter(categoryRequestType, new AnswerDeserializer<Category>(categoryResponseType))
                .registerTypeAdapter(vodDetailsRequestType, new AnswerDeserializer<VodDetailsResponse>(vodDetailsResponseType))
                .registerTypeAdapter(previewRequestType, new AnswerDeserializer<Thumb>(previewResponseType))
                .registerTypeAdapter(thumbsRequestType, new AnswerDeserializer<ArrayList<Thumb>>(thumbsResponseType))
                .registerTypeAdapter(stubRequestType, new AnswerDeserializer<StubResponse>(stubResponseType))
                .registerTypeAdapter(nonEntitledChannelRequestType, new AnswerDeserializer<ArrayList<NonEntitledChannelResponse>>(nonEntitledChannelResponseType))
                .registerTypeAdapter(appFeaturesRequestType, new AnswerDeserializer<AppFeatures>(appFeaturesResponseType))
                .create();

        return new GsonConverter(gson);
    }

    /**
     * Allows to intercept every request before it is executed in order to add
     * additional data to the request.
     */
    private RequestInterceptor requestInterceptor = new RequestInterceptor() {
        // Runs before each basApiData request and never for authApiData ones.
        @Override
        public void intercept(RequestFacade request) {
            //Add authorization header
            BasToken token = basToken;
            if (token != null) {
                request.addHeader("Authorization", "Bearer " + token.token);
                // Accept-Version is sent only together with Authorization, so a request made
                // before login carries neither header.
                request.addHeader("Accept-Version", "1.0");
            }
        }
    };

    /**
     * Handle error responses from the API related to a retrofit issue
     *
     * @param error an object containing details of the error
     * @return a {@see LoadDataException} with detailed error code
     */
    private LoadDataException handleError(RetrofitError error) {

        // Retrofit hands network, conversion and HTTP-status failures here and throws the returned
        // exception in place of the RetrofitError; the cause is logged when present because it
        // names the underlying I/O or parse problem.
        if (error != null) {
            Throwable cause = error.getCause();
            if (cause != null) {
                Log.e(TAG, cause.toString());
            } else {
                Log.e(TAG, error.toString());
            }

            return new LoadDataException(error);
        }
        // Only a null error falls back to the generic code.
        return new LoadDataException(Error.Codes.UNSPECIFIED_ERROR);
    }

    /**
     * Set {@see BasToken} for future request
     * After setting the token, it will be used in Authorization header of future requests
     *
     * @param basToken current {@see BasToken}
     */
    public void setBasToken(BasToken basToken) {
        // Takes effect on the very next basApiData request; passing null stops the Authorization
        // header.
        this.basToken = basToken;
    }

    /**
     * Get current {@see BasToken}, which is used in requests
     *
     * @return current {@see BasToken}
     */
    public BasToken getCurrentBasToken() {
        return basToken;
    }

    /**
     * Login to the server and get the bas token
     *
     * @param user user credentials
     * @return bas token
     */
    public BasToken login(User user) throws LoadDataException {
        // Password grant on the auth proxy, authenticated with the Basic header built from the
        // device id; if the call throws, the assignment never happens and basToken keeps its old
        // value.
        basToken = authApiData.login(getTokenAuthHeader(),
                AuthApiData.GrantType.PASSWORD.value,
                user.name, user.password,
                AuthApiData.Scope.CLIENT.getScope()
        );
        return basToken;
    }

    /**
     * Posts the device id to the given URL through LoginService; an HTTP error status becomes a
     * LoadDataException carrying the server's error body, and basToken changes only after the
     * reply parses.
     */
    public BasToken login(String url) throws LoadDataException {
        try {
            Response response = loginService.setHost(url)
                    .getIspResponse();
            checkResponse(response);
            ResponseBody body = response.body();
            // With assertions off, a null body reaches body.string() as a NullPointerException,
            // which the catch below maps to SERVER_NOT_REACHABLE like any IOException.
            assert body != null;
            basToken = new Gson().fromJson(body.string(), BasToken.class);
            return basToken;
        } catch (IOException | NullPointerException e) {
            Log.e(TAG, "Login is failed by host = " + url, e);
            throw new LoadDataException(Error.Codes.SERVER_NOT_REACHABLE);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Login is failed by host = " + url, e);
            throw new LoadDataException(Error.Codes.UNSPECIFIED_ERROR);
        }
    }

    /**
     * First OTP step: asks the server at url to handle msisdn and returns the transaction id,
     * which the caller passes with the received code to the four-argument login.
     */
    public String generateTransaction(String url, String msisdn) throws LoadDataException {
        try {
            Response response = loginService.setHost(url)
                    .getGenerationOtpResponse(msisdn);
            checkResponse(response);
            ResponseBody body = response.body();
            assert body != null;

            // A reply without transaction_id makes get return null, and the resulting
            // NullPointerException is reported as SERVER_NOT_REACHABLE.
            return new Gson().fromJson(body.string(), JsonObject.class)
                    .get("transaction_id")
                    .getAsString();
        } catch (IOException | NullPointerException e) {
            Log.e(TAG, "Login is failed by host = " + url, e);
            throw new LoadDataException(Error.Codes.SERVER_NOT_REACHABLE);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Login is failed by host = " + url, e);
            throw new LoadDataException(Error.Codes.UNSPECIFIED_ERROR);
        }
    }

    /**
     * Second OTP step: posts msisdn, code, transaction id and the LoginService device id, then
     * stores and returns the parsed token; failures map to the same codes as the other login
     * methods.
     */
    public BasToken login(String url, String msisdn, String otpCode, String transactionId) throws LoadDataException {
        try {
            Response response = loginService.setHost(url).getValidationOtpResponse(msisdn, otpCode, transactionId);
            checkResponse(response);
            ResponseBody body = response.body();
            assert body != null;
            basToken = new Gson().fromJson(body.string(), BasToken.class);
            return basToken;
        } catch (IOException | NullPointerException e) {
            Log.e(TAG, "Login is failed by host = " + url, e);
            throw new LoadDataException(Error.Codes.SERVER_NOT_REACHABLE);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Login is failed by host = " + url, e);
            throw new LoadDataException(Error.Codes.UNSPECIFIED_ERROR);
        }
    }

    /**
     * Successful statuses return without touching the body so the caller can still read it;
     * otherwise the error body is read, which also closes it, and parsed into an ErrorResponse,
     * leaving any JsonSyntaxException for the caller to map.
     */
    private void checkResponse(Response response) throws IOException, LoadDataException {
        if (!response.isSuccessful()) {
            ResponseBody body = response.body();
            assert body != null;
            String bodyString = body.string();
            ErrorResponse errorResponse = new Gson().fromJson(bodyString, ErrorResponse.class);
            throw new LoadDataException(errorResponse);
        }
    }

    /**
     * Try to refresh bas token
     *
     * @param refreshToken token which should be converted to the new bas token
     * @return new bas token
     */
    public BasToken refreshToken(String refreshToken) throws LoadDataException {
        // Both proxies are set together or not at all, so a blank-endpoint instance fails here
        // with NOT_AUTHENTICATED. The refresh uses the given refresh token rather than the stored
        // one, and its result replaces basToken.
        if (basApiData == null) {
            throw new LoadDataException(Error.Codes.NOT_AUTHENTICATED);
        }

        //silent refresh
        basToken = authApiData.refreshToken(
                AuthApiData.GrantType.REFRESH_TOKEN.value,
                refreshToken,
                AuthApiData.Scope.CLIENT.getScope()
        );
        return basToken;
    }

    /**
     * Uses the refresh token inside the stored token; with no stored token nothing is sent and
     * null is returned.
     */
    public BasToken refreshCurrentToken() throws LoadDataException {
        if (basToken != null) {
            // Read first because the assignment below overwrites basToken; if the call throws, the
            // old token stays in place.
            String oldRefreshToken = basToken.refreshToken;
            //silent refresh
            basToken = authApiData.refreshToken(
                    AuthApiData.GrantType.REFRESH_TOKEN.value,
                    oldRefreshToken,
                    AuthApiData.Scope.CLIENT.getScope()
            );
        }
        return basToken;
    }

    /**
     * Encode device_id like the first part and empty string like a second part
     *
     * @return basic auth header
     */
    private String getTokenAuthHeader() {
        // The password part after the colon is empty. For a device id abc, the string abc: encodes
        // to YWJjOg==, giving the header Basic YWJjOg==.
        String s = deviceId + ":";
        String encodedString = Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
        String string = "Basic " + encodedString;
        // Base64.DEFAULT ends its output with a newline and breaks long output into lines;
        // removing each \n and \r keeps the header on one line.
        return string.replaceAll("\\n|\\r|\\r\\n", "");
    }

    public AppFeatures getAppFeatures() throws LoadDataException {
        // Feature flags come back as the Answer's data once checkError passes.
        Answer<AppFeatures> answer = basApiData.features();
        checkError(answer);
        return answer.getData();
    }

    /**
     * Get channels list
     *
     * @return the list of channels and programs for each channel
     */
    public ArrayList<Channel> getChannels() throws LoadDataException {

        // A blank-endpoint instance fails here with UNSPECIFIED_ERROR before any request is made.
        if (basApiData == null) {
            Log.d(getClass().getName(), "getChannels() failed because basApiData = null || device = null");
            throw new LoadDataException(Error.Codes.UNSPECIFIED_ERROR);
        }

        Answer<ChannelsResponse> response = basApiData.channels();
        checkError(response);
        // Normalises every channel and program in place before the list is handed out, so callers
        // only see values after fixNullFields; this expects each channel's program list to be
        // non-null.
        removeNullsOnDateFields(response.getData().getChannels());
        return response.getData().getChannels();
    }

    private void removeNullsOnDateFields(ArrayList<Channel> channels) {
        for (Channel channel :
                channels) {
            // Each channel is fixed before its own programs.
            channel.fixNullFields();
            for (Program program :
                    channel.getPrograms()) {
                program.fixNullFields();
            }
        }
    }

    /**
     * Get list of non-entitled channels
     * @return the list of non-entitled channels
     */
    public ArrayList<NonEntitledChannelResponse> getNonEntitledChannels() throws LoadDataException {
        // The list from the Answer is returned as-is once the error check passes.
        Answer<ArrayList<NonEntitledChannelResponse>> response = basApiData.nonEntitledChannels();
        checkError(response);
        return response.getData();
    }

    /**
     * Search programs
     *
     * @param searchRequest the search query
     * @return the channels and programs according to the search query
     */
    public SearchResponse search(SearchRequest searchRequest) throws LoadDataException {

        // Failures from handleError can arrive wrapped in UndeclaredThrowableException by the Java
        // proxy behind basApiData. The cause is unwrapped so callers get the original
        // LoadDataException; any other cause becomes UNSPECIFIED_ERROR.
        try {
            Answer<SearchResponse> response = basApiData.search(searchRequest);
            checkError(response);
            return response.getData();
        } catch (UndeclaredThrowableException e) {
            Throwable cause = e.getCause();
            if (cause instanceof LoadDataException) {
                throw (LoadDataException) cause;
            }
            throw new LoadDataException(Error.Codes.UNSPECIFIED_ERROR);
        }
    }

    public DeviceListResponse initDevice(Device device) throws LoadDataException {
        // Sends the device to the server and returns the DeviceListResponse carried in the reply.
        Answer<DeviceListResponse> answer = basApiData.initDevice(device);
        checkError(answer);
        return answer.getData();
    }

    public DeviceListResponse getDevices() throws LoadDataException {
        Answer<DeviceListResponse> answer = basApiData.devices();
        checkError(answer);
        return answer.getData();
    }

    public void deleteDevice(String deviceId) throws LoadDataException {
        // Any reply is ignored, so failure is reported only through the LoadDataException from
        // handleError.
        basApiData.deleteDevice(deviceId);
    }

    /**
     * Get preauth token from server
     *
     * @return preauth token in case of success
     * @throws LoadDataException in case of failure
     */
    public PreAuthToken getDrmToken(DrmTokenRequest drmTokenRequest) throws LoadDataException {

        // A blank-endpoint instance fails here before any request.
        if (basApiData == null) {
            Log.e(TAG, "#getDrmToken() call failed because basApiData = null || device = null");
            throw new LoadDataException(Error.Codes.UNSPECIFIED_ERROR);
        }

        PreAuthToken preAuthToken = basApiData.getDrmToken(drmTokenRequest);

        // This reply is not wrapped in Answer, so success is judged by a non-null token field
        // instead of checkError.
        if (preAuthToken.token == null) {
            Log.e(TAG, "#getDrmToken() call failed: null token in response");
            throw new LoadDataException(Error.Codes.UNSPECIFIED_ERROR);
        }
        return preAuthToken;
    }

    /**
     * Same guard and null-token check as getDrmToken, against the offline-token endpoint.
     */
    public PreAuthToken getOfflineDrmToken(DrmTokenRequest drmTokenRequest) throws LoadDataException {

        if (basApiData == null) {
            Log.e(TAG, "#getOfflineDrmToken() call failed because basApiData = null || device = null");
            throw new LoadDataException(Error.Codes.UNSPECIFIED_ERROR);
        }

        PreAuthToken preAuthToken = basApiData.getOfflineDrmToken(drmTokenRequest);

        if (preAuthToken.token == null) {
            Log.e(TAG, "#getOfflineDrmToken() call failed: null token in response");
            throw new LoadDataException(Error.Codes.UNSPECIFIED_ERROR);
        }
        return preAuthToken;
    }

    public CheckVersionResponse checkVersion(CheckVersionRequest request) throws LoadDataException {
        // A null request returns null without any network call, so callers must handle a null
        // result.
        if (request != null) {
            return basApiData.checkVersion(request);
        }
        return null;
    }

    public LicenseServerUrl getLicenseServerUrl() throws LoadDataException {
        LicenseServerUrl serverUrl = basApiData.licenseServerUrl();
        // Only a non-null reply whose URL passes URLUtil.isValidUrl is returned; a missing or
        // malformed URL becomes UNSPECIFIED_ERROR.
        if (serverUrl != null && URLUtil.isValidUrl(serverUrl.licenseServerUrl)) {
            return serverUrl;
        } else {
            Log.e(TAG, "#getLicenseServerUrl() failed: url is invalid");
            throw new LoadDataException(Error.Codes.UNSPECIFIED_ERROR);
        }
    }

    public EpgResponse getEpg(EpgRequest epgRequest) throws LoadDataException {
        Answer<EpgResponse> answer = basApiData.getEpg(epgRequest);
        checkError(answer);
        return answer.getData();
    }

    public EpgEventResponse getEpgEvent(String channelId, String eventId) throws LoadDataException {
        Answer<EpgEventResponse> answer = basApiData.getEpgEvent(channelId, eventId);
        checkError(answer);
        return answer.getData();
    }

    public String getPreviewImageUrl(String channelId) throws LoadDataException {
        Answer<Thumb> answer = basApiData.getPreview(channelId);
        checkError(answer);

        // Only the url field of the returned Thumb is passed on.
        return answer.getData().url;
    }

    public ArrayList<Thumb> getThumbs(String channelId, int maxThumbs, long startDate, long endDate) throws LoadDataException {
        // Epoch-millisecond bounds are read in the default time zone and have their seconds field
        // set to 0 before formatting, so a start at 10:15:42 is sent as 10:15:00, in whatever text
        // OUTPUT_DATE_FORMATTER produces.
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(startDate);
        calendar.set(Calendar.SECOND, 0);
        final String startDateStr = ServiceConstants.OUTPUT_DATE_FORMATTER.get().format(calendar.getTime());
        // Reusing the calendar is possible because setTimeInMillis resets every field, so nothing
        // from the start value carries over to the end value.
        calendar.setTimeInMillis(endDate);
        calendar.set(Calendar.SECOND, 0);
        final String endDateStr = ServiceConstants.OUTPUT_DATE_FORMATTER.get().format(calendar.getTime());
        Answer<ArrayList<Thumb>> answer = basApiData.getThumbs(channelId, maxThumbs, startDateStr, endDateStr);
        checkError(answer);
        return answer.getData();
    }

    public Thumb getThumb(String thumbId) throws LoadDataException
    {
        Answer<Thumb> answer = basApiData.getThumb(thumbId);
        checkError(answer);
        return answer.getData();
    }

    public ArrayList<Category> getVodCategories( int offset, int size, boolean includeChildren ) throws LoadDataException {
        // Offset, size and includeChildren go to the server unchanged; the list comes from the
        // Answer after checkError.
        Answer<ArrayList<Category>> answer = basApiData.getVodCategories(offset, size, includeChildren);
        checkError(answer);
        return answer.getData();
    }

    public Category getCategoryVods( String categoryId, int offset, int size) throws LoadDataException {
        Answer<Category> answer = basApiData.getCategoryVods(categoryId, offset, size);
        checkError(answer);
        return answer.getData();
    }


    public VodDetailsResponse getVodDetails( String vodId ) throws LoadDataException {
        Answer<VodDetailsResponse> answer = basApiData.getVodDetails(vodId);
        checkError(answer);
        return answer.getData();
    }

    public FcmTopicsResponse getFcmTopics() throws LoadDataException {
        // Returned as received, with no Answer check; failures reach the caller only through
        // handleError.
        FcmTopicsResponse response = basApiData.getFcmTopics();
        return response;
    }

    public void changePassword(String oldPassword, String newPassword) throws LoadDataException {
        // Nothing is returned, so success means only that handleError raised nothing.
        basApiData.changePassword(oldPassword, newPassword);
    }

    /**
     * The raw Answer type lets one check serve every payload type; a null answer is still passed
     * to Error.getError to build the exception.
     */
    private void checkError(Answer answer) throws LoadDataException {
        if (answer == null || answer.hasError()) {
            throw new LoadDataException(Error.getError(answer));
        }
    }
}
