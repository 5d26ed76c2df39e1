package com.selsatia.golive.data;

import android.content.Context;

import com.selsatia.golive.App;
import com.selsatia.golive.data.model.AppFeatures;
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
import com.selsatia.golive.data.service.AccountIdMessage;
import com.selsatia.golive.data.service.DataService;
import com.selsatia.golive.fragment.search.SearchListType;
import com.selsatia.golive.fragment.search.SearchState;
import com.selsatia.golive.model.BasToken;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.CheckVersionRequest;
import com.selsatia.golive.model.CheckVersionResponse;
import com.selsatia.golive.model.Device;
import com.selsatia.golive.model.LicenseServerUrl;
import com.selsatia.golive.model.LiveMode;
import com.selsatia.golive.model.PreAuthToken;
import com.selsatia.golive.model.Program;
import com.selsatia.golive.model.ServiceDevice;
import com.selsatia.golive.model.StartoverBehavior;
import com.selsatia.golive.model.Thumb;
import com.selsatia.golive.model.User;
import com.selsatia.golive.model.vod.Category;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * Singleton facade over DataService, Cache and SecureStorage. Login, logout and token calls lock
 * the dataService monitor so they do not interleave.
 */
public class DataManager {

    private static volatile DataManager instance;

    private Cache cache;
    protected DataService dataService;
    private Settings settings;
    private final SecureStorage secureStorage;
    private final ZoomThumbsCache zoomThumbsCache;
    /** used for limit parallel loading of images
     * for scrub images in zoom mode
     */
    private Semaphore zoomScrubImageSemaphore = new Semaphore(5);

    /**
     * Use getInstance() instead.
     * @param context Application context.
     */
    protected DataManager(Context context) {
        dataService = new DataService(context);
        this.secureStorage = new SecureStorage(context);
        // Restores the saved token so requests after a restart are authorized without a new login.
        BasToken basToken = secureStorage.loadBasToken();
        dataService.setBasToken(basToken);
        // If the native library cannot load, cache stays null, so callers of getCache() must
        // handle null.
        try {
            cache = new Cache(context);
        } catch (UnsatisfiedLinkError e) {
            Log.e(DataManager.class.getName(), "error in constructor", e);
        }
        settings = Settings.getInstance(context);
        zoomThumbsCache = new ZoomThumbsCache();
    }

    /**
     * Double-checked locking. It relies on instance being volatile so other threads see a fully
     * built object. The context is only used on the first call.
     */
    public static DataManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager(context);
                }
            }
        }
        return instance;
    }

    public Cache getCache() {
        return cache;
    }

    /**
     * Recreates dataService so that an updated
     * backend url is used
     */
    public void updateBackendUrl() {
        DataService newDataService = new DataService(App.getContext());
        newDataService.setBasToken(secureStorage.loadBasToken());
        dataService = newDataService;
    }

    public boolean isAuthorized() {
        return getSavedBasToken() != null;
    }

    /**
     * @return saved bas token or null
     */
    public BasToken getSavedBasToken() {
        return secureStorage.loadBasToken();
    }

    /**
     * @return saved user id or null
     */
    public AccountIdMessage getCurrentUserId() {
        return secureStorage.loadAccountIdData();
    }

    public void login(User user) throws LoadDataException {
        // Data of the previous user is wiped before the new login. The user name is saved only if
        // login does not throw, otherwise it stays empty.
        synchronized (dataService) {
            cleanData();
            dataService.login(user);

            settings.saveCurrentUserName(user.name);
        }
    }

    public void login(String baslessToken) throws LoadDataException {
        synchronized (dataService) {
            cleanData();
            dataService.login(baslessToken);
        }
    }

    public String generateTransaction(String basToken, String url) throws LoadDataException {
        synchronized (dataService) {
            return dataService.generateTransaction(basToken, url);
        }
    }

    /**
     * Sign in user in backend.
     */
    public BasToken login(String username, String password, String gcmToken, String deviceType) throws LoadDataException {
        synchronized (dataService) {
            cleanData();
            // The returned token is not persisted here; saveCurrentBasToken() does that.
            return dataService.login(username, password, gcmToken, deviceType);
        }
    }

    /**
     * Saves unsaved BasToken in cache.
     */
    public void saveCurrentBasToken() {
        synchronized (dataService) {
            secureStorage.save(dataService.getCurrentBasToken());
        }
    }

    /**
     * Refreshes user's credentials with the given refresh token.
     */
    public void refreshToken(String refreshToken) throws LoadDataException {
        synchronized (dataService) {
            BasToken basToken = dataService.refreshToken(refreshToken);
            secureStorage.updateIfExist(basToken);
        }
    }

    public void refreshCurrentToken() throws LoadDataException {
        BasToken basToken = dataService.refreshCurrentToken();
        secureStorage.updateIfExist(basToken);
    }

    /**
     * get data about available features from BE
     * it is used for checking availability of D2G, VOD and Live
     */
    public void cacheAppFeatures() throws LoadDataException {
        AppFeatures appFeatures = dataService.getAppFeatures();
        // Without a feature list, the flags keep their previous values. D2G availability follows
        // vod.offline.
        if (appFeatures.list != null) {
            FeatureConfig.setFeatureLiveEnabled(appFeatures.list.live.enabled);
            FeatureConfig.setFeatureVodEnabled(appFeatures.list.vod.enabled);
            FeatureConfig.setFeatureD2gEnabled(appFeatures.list.vod.offline);
        }
    }

    /**
     * Init device on BE.
     * @param device device info which was sent in the request
     * @return details of created device on BE
     */
    public DeviceListResponse initDevice(Device device) throws LoadDataException {
        return dataService.initDevice(device);
    }

    public ArrayList<Channel> getChannels(boolean forceSync) throws LoadDataException {
        // The backend is hit only when the cached channels are not valid or a sync is forced;
        // otherwise the cached list is returned as is.
        if (!cache.isContainValidChannels() || forceSync) {
            ArrayList<Channel> newChannels = dataService.getChannels();
            // The stored count covers entitled channels only.
            Settings.getInstance(App.getContext()).setChannelCount(newChannels.size());

            // CATCHUP channels are treated as STARTOVER.
            for (Channel channel : newChannels) {
                // CATCHUP must become STARTOVER before the next loop, so that those channels also
                // receive a default behavior.
                if (channel.getLiveMode() == LiveMode.CATCHUP) {
                    channel.setLiveMode(LiveMode.STARTOVER);
                }
            }

            // Default startover behavior is INCREASING.
            for (Channel channel : newChannels) {
                // Any STARTOVER channel without INCREASING or CONSTANT behavior falls back to
                // INCREASING.
                if (channel.getLiveMode() == LiveMode.STARTOVER &&
                        channel.getStartoverBehavior() != StartoverBehavior.INCREASING &&
                        channel.getStartoverBehavior() != StartoverBehavior.CONSTANT) {
                    channel.setStartoverBehavior(StartoverBehavior.INCREASING);
                }
            }

            for (Channel channel : newChannels) {
                ImageDownloadManager.preloadChannelLogo(App.getContext(), channel.getLogoImageUrl());
            }

            // all loaded channels are entitled
            for (Channel channel : newChannels) {
                channel.setEntitled(true);
            }

            // Saved only after normalization, and the result is read back from the cache, so
            // callers always get the normalized list.
            cache.saveChannels(newChannels);
        }
        return cache.getChannels();
    }

    /**
     * get non-entitled channels
     * only id and logo are used, other channel fields are stubs
     * the list is reloaded from BE only if sync is true,
     * otherwise the cached list is returned
     */
    public ArrayList<Channel> getNonEntitledChannels(boolean sync) throws LoadDataException {
        // Without sync, the cached list is returned unchanged, whatever it holds.
        if (sync) {
            ArrayList<NonEntitledChannelResponse> nonEntitledList = dataService.getNonEntitledChannels();
            ArrayList<Channel> nonEntitledChannels = new ArrayList<>(nonEntitledList.size());
            for (NonEntitledChannelResponse response: nonEntitledList) {
                Channel channel = new Channel();
                channel.setId(response.getId());
                channel.setLogoImageUrl(response.getLogoUrl());
                //stub values
                channel.setName("stubName");
                channel.setDashUrl("stubUrl");
                channel.setDescription("stubDescription");
                channel.setLiveMode(LiveMode.BASIC);
                channel.setStartoverBehavior(StartoverBehavior.NONE);
                nonEntitledChannels.add(channel);
                channel.setEntitled(false);
            }
            // don't change the stored count if NE list doesn't have items
            if (!nonEntitledChannels.isEmpty()) {
                Settings.getInstance(App.getContext()).setNonEntitledChannelCount(nonEntitledChannels.size());
            }
            for (Channel channel : nonEntitledChannels) {
                ImageDownloadManager.preloadChannelLogo(App.getContext(), channel.getLogoImageUrl());
            }
            // Saved even when empty, which replaces the previous cached list while the stored
            // count keeps its old value.
            cache.saveNonEntitledChannels(nonEntitledChannels);
        }
        return cache.getNonEntitledChannels();
    }

    /**
     * Returns search result.
     * The method uses caching to reduce a number of requests to BE.
     * Additional checks can be found by comparison SearchRequest & cached SearchState
     *
     * @param searchRequest Search request
     * @param sync          If true, then result will be reloaded
     * @return Response with result.
     * @throws LoadDataException If an error occurred during loading.
     */
    public SearchResponse search(SearchRequest searchRequest, boolean sync) throws LoadDataException {
        // ALL, EPG and VOD each have their own cache slot. Other types are neither read from nor
        // saved to the cache.
        SearchListType type = SearchListType.getType(searchRequest.getType());

        SearchState state = null;
        if (SearchListType.ALL == type) {
            if (!sync) {
                state = cache.load("search_state_all", SearchState.class);
                // return the cached page if present
                if (isSearchResultCached(state, searchRequest)) {
                    return state.getResponse(searchRequest.getPageNum());
                }
            } else {
                // Sync clears the slot, so state stays null and a fresh SearchState is built
                // below.
                cache.clean("search_state_all");
            }
        } else if (SearchListType.EPG == type) {
            if (!sync) {
                state = cache.load("search_state_epg", SearchState.class);
                if (isSearchResultCached(state, searchRequest)) {
                    return state.getResponse(searchRequest.getPageNum());
                }
            } else {
                cache.clean("search_state_epg");
            }
        } else if (SearchListType.VOD == type) {
            if (!sync) {
                state = cache.load("search_state_vod", SearchState.class);
                if (isSearchResultCached(state, searchRequest)) {
                    return state.getResponse(searchRequest.getPageNum());
                }
            } else {
                cache.clean("search_state_vod");
            }
        }

        SearchResponse response = dataService.search(searchRequest);
        // A different query starts a new state and drops the old query's pages. The same query
        // adds pages to the existing state; for example, cached pages 0 and 1 plus a request for
        // page 2 leave pages 0 to 2 stored.
        if (null == state || !state.getQuery().equals(searchRequest.getSearch())) {
            state = new SearchState();
            state.setQuery(searchRequest.getSearch());
        }
        state.addResponse(searchRequest.getPageNum(), response);

        if (SearchListType.ALL == type) {
            cache.save("search_state_all", state);
        } else if (SearchListType.EPG == type) {
            cache.save("search_state_epg", state);
        } else if (SearchListType.VOD == type) {
            cache.save("search_state_vod", state);
        }
        return response;
    }

    /**
     * Checks that page from search request is cached
     *
     * @param searchState   cached search state
     * @param searchRequest current search request
     * @return true, if page from search request is cached, otherwise false
     */
    private boolean isSearchResultCached(SearchState searchState, SearchRequest searchRequest) {
        return searchState != null
                && searchState.containsPageNumber(searchRequest.getPageNum())
                && searchState.getQuery().equals(searchRequest.getSearch());
    }

    /**
     * Checks if a list with only passed type is cached
     *
     * @param query Actual query
     * @param type  One type from {@link SearchListType}
     * @return true, if cached list exists, otherwise false
     */
    public boolean isSearchResultCached(String query, SearchListType type) {
        SearchState searchState = null;
        if (SearchListType.ALL == type) {
            searchState = cache.load("search_state_all", SearchState.class);
        } else if (SearchListType.EPG == type) {
            searchState = cache.load("search_state_epg", SearchState.class);
        } else if (SearchListType.VOD == type) {
            searchState = cache.load("search_state_vod", SearchState.class);
        }

        // Compares only the query, not which pages are stored.
        return searchState != null && searchState.getQuery().equals(query);
    }

    /**
     * Remove cached values of search results.
     */
    public void cleanCachedSearchResult() {
        cache.clean("search_state_all");
        cache.clean("search_state_epg");
        cache.clean("search_state_vod");
    }

    /**
     * Get Pre-Auth token for particular channel.
     *
     * @param drmTokenRequest data for request
     * @return PreAuthToken
     * @throws LoadDataException if request fails
     */
    public PreAuthToken getDrmToken(DrmTokenRequest drmTokenRequest) throws LoadDataException {
        return dataService.getDrmToken(drmTokenRequest);
    }

    /**
     * Get Offline Pre-Auth token for particular channel.
     *
     * @param drmTokenRequest data for request
     * @return PreAuthToken
     * @throws LoadDataException if request fails
     */
    public PreAuthToken getOfflineDrmToken(DrmTokenRequest drmTokenRequest) throws LoadDataException {
        return dataService.getOfflineDrmToken(drmTokenRequest);
    }

    /**
     * Provides stored channel entitlements for given channel id.
     *
     * @param channelId channel id
     * @return channel entitlements
     */
    public Channel getChannel(String channelId) {
        // Returns null for a null id or when the cache holds no channels.
        if (channelId == null) return null;

        if (cache.isContainNotnullChannels()) return cache.getChannel(channelId);
        else return null;
    }

    public boolean containUnexpiredChannels() {
        return cache.isContainValidChannels();
    }

    /**
     * Provides stored channel with epg program entitlements for given channel id.
     *
     * @param channelId channel id
     * @return return channel entitlements with epg entitlements
     */
    public Program getProgram(String channelId, String eventId) {
        Channel channel = getChannel(channelId);
        if (channel != null) {
            return channel.getProgram(eventId);
        }
        return null;
    }

    /**
     * Cleans data associated with any existed user
     */
    private void cleanData() {
        // Callers hold the dataService lock. The token is cleared in memory as well as in secure
        // storage, so later requests go out without it.
        settings.saveCurrentUserName("");
        secureStorage.clearUserData();
        cache.clean();
        dataService.setBasToken(null);
        zoomThumbsCache.clean();
        settings.setWasGetChannelsErrorDialogShown(false);
    }

    /**
     * Signs out user from backend.
     */
    public void logout() {
        synchronized (dataService) {
            cleanData();
        }
    }

    public String getPreviewImageUrl(String packageItemId)
            throws LoadDataException {
        return dataService.getPreviewImageUrl(packageItemId);
    }

    public Thumb getThumb(String thumbId)
            throws LoadDataException {
        return dataService.getThumb(thumbId);
    }

    public ArrayList<Thumb> getThumbs(String packageItemId, int width, long beginTime, long endTime)
            throws LoadDataException {
        // tryAcquire never blocks. The release in finally frees the permit even when the service
        // throws. The list is sorted by the natural order of Thumb.
        if (!zoomScrubImageSemaphore.tryAcquire()) {
            throw new LoadDataException(com.selsatia.golive.model.Error.Codes.RESOURCE_NOT_FOUND);
        }
        ArrayList<Thumb> response;
        try {
            response = dataService.getThumbs(packageItemId, width, beginTime, endTime);
            if (response != null) {
                Collections.sort(response);
            }
        } finally {
            zoomScrubImageSemaphore.release();
        }
        return response;
    }

    public DeviceListResponse getDevices() throws LoadDataException {
        return dataService.getDevices();
    }

    public void deleteDevice(ServiceDevice device) throws LoadDataException {
        dataService.deleteDevice(device.getCxDeviceId());
    }

    public CheckVersionResponse checkVersion(CheckVersionRequest checkVersionRequest) throws LoadDataException {
        return dataService.checkVersion(checkVersionRequest);
    }

    public void channelsPositionsUpdated() {
        cache.channelsPositionsUpdated();
    }

    public void loadLicenseServerUrl() throws LoadDataException {
        LicenseServerUrl licenseServerUrl = dataService.getLicenseServerUrl();
        // Assumes the response is non-null; a null response throws here.
        secureStorage.saveLicenseServerUrl(licenseServerUrl.licenseServerUrl);
    }

    public String getLicenseServerUrl() {
        return secureStorage.loadLicenseServerUrl();
    }

    /**
     * get EPG for the passed channel IDs
     *
     * @param channelIds list of channel ids
     * @return Object with responses with event data
     */
    public EpgResponse getEpg(List<String> channelIds) throws LoadDataException {
        return dataService.getEpg(new EpgRequest(channelIds));
    }

    /**
     * get epg event details
     * @return Object with event details
     */
    public EpgEventResponse getEpgEvent(String channelId, String eventId) throws LoadDataException {
        return dataService.getEpgEvent(channelId, eventId);
    }

    public ArrayList<Category> getVodCategories(int offset, int limit, boolean sync) throws LoadDataException {
        return dataService.getVodCategories(offset, limit, sync);
    }

    public Category getCategoryVods(String categoryId, int offset, int limit) throws LoadDataException {
        return dataService.getCategoryVods(categoryId, offset, limit);
    }

    public VodDetailsResponse getVodDetails(String vodId) throws LoadDataException {
        return dataService.getVodDetails(vodId);
    }

    public FcmTopicsResponse getFcmTopics() throws LoadDataException {
        return dataService.getFcmTopics();
    }

    public void changePassword(String oldPassword, String newPassword) throws LoadDataException {
        dataService.changePassword(oldPassword, newPassword);
    }
}
