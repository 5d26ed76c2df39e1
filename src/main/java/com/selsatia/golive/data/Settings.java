/*
 * Stores app settings in one private SharedPreferences file and exposes them through a
 * process-wide singleton, with a nested RemoteResources object for server-supplied branding. Most
 * getters and setters read or write a single key with apply(); several keys get the current user
 * name appended, so those values are kept per user and follow whichever name saveCurrentUserName
 * last stored. Two TV guide flags live only in fields and are never written to the file.
 * RemoteResources keeps colors, image URLs and a version in an in-memory map loaded from the same
 * file. Its map method compares a remote version with the local one and, when the remote one is
 * newer, validates the values, waits for the images to be cached, then updates the map and writes
 * it back.
 */
package com.selsatia.golive.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.core.graphics.ColorUtils;

import com.selsatia.golive.R;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.image.ImageDownloadManager;
import com.selsatia.golive.utils.image.background.BackgroundImage;
import com.selsatia.golive.utils.image.background.BackgroundImageSelector;
import com.selsatia.golive.utils.remote.exception.EmptyValueException;
import com.selsatia.golive.utils.remote.exception.IllegalColorException;
import com.selsatia.golive.utils.remote.exception.IllegalUrlException;
import com.selsatia.golive.utils.remote.exception.RemoteResourcesException;

import fr.prcaen.externalresources.ExternalResources;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Settings {

    private static final String SETTINGS_FILE_NAME = "settings";

    private static final String SUBTITLES_SCALE = "subtitles_scale";
    private static final String SUBTITLE_TRACK = "subtitles_track";
    private static final String AUDIO_TRACK = "audio_track";

    private static final String SETTINGS_CURRENT_USER_NAME = "curr_user_name";
    private static final String CHANNELS_REORDERED = "channels_reordered";

    private static final String FULL_SCREEN_MENU_NEED_RESTORE = "full_screen_menu_need_restore";

    private static final String WAS_CHANNELS_ERROR_DIALOG_SHOWN = "was_get_channels_error_dialog_shown";
    private static final String DENY_VERSION_CHECK = "deny_version_check";
    private static final String IS_PRIVACY_POLICY_ACCEPTED = "IS_PRIVACY_POLICY_ACCEPTED";

    private static final String KEY_D2G_VIDEO_QUALITY = "D2G_VIDEO_QUALITY";
    private static final String KEY_D2G_WIFI_ONLY = "D2G_WIFI_ONLY";
    private static final String KEY_LOW_VIDEO_QUALITY_IN_MOBILE_NETWORK = "KEY_LOW_VIDEO_QUALITY_IN_MOBILE_NETWORK";

    private static final String KEY_BACKEND_BAS_URL = "KEY_BACKEND_BAS_URL";
    private static final String KEY_NOTIFICATION_ID = "KEY_NOTIFICATION_ID";
    private static final String KEY_INTERNAL_APP_RATING = "KEY_INTERNAL_APP_RATING";
    private static final String KEY_APP_RATED_ON_MARKET = "KEY_APP_RATED_ON_MARKET";
    private static final String KEY_RATE_APP_TIMESTAMP = "KEY_RATE_APP_TIMESTAMP";
    private static final String KEY_CHANNEL_COUNT = "KEY_CHANNEL_COUNT";
    private static final String KEY_NON_ENTITLED_CHANNEL_COUNT = "NON_ENTITLED_CHANNEL_COUNT";

    private static final String KEY_FCM_TOPICS = "KEY_FCM_TOPICS";

    private static final String KEY_LOCALE = "KEY_LOCALE";

    private static final String KEY_LOGIN = "KEY_LOGIN";

    private static final String KEY_TV_GUIDE_FILTER = "TV_GUIDE_FILTER";

    private static final String KEY_SIGNOUT_BUTTON_VISIBLE = "logout_button_visible";
    private static final String KEY_CHANGE_PASSWORD_BUTTON_VISIBLE = "change_password_button_visible";

    private static final String KEY_WARNING_FOR_DOWNLOAD_IN_CELLULAR = "WARNING_FOR_DOWNLOAD_IN_CELLULAR";

    private SharedPreferences preferences;
    private RemoteResources remoteResources;

    /**
     * Held only in this singleton's memory, not in preferences, so it is false again whenever the
     * process starts.
     */
    private boolean shouldTvGuideRestoredOnBackClick = false;

    /**
     * Memory-only like the flag above; nothing persists it across process restarts.
     */
    private boolean shouldTvGuideShowError = false;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile Settings instance = null;

    private Settings(Context context) {
        preferences = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        // Must follow the preferences assignment, because the RemoteResources constructor reads
        // the enclosing preferences field to load or seed its map.
        remoteResources = new RemoteResources(context);
    }

    /**
     * Only the first call's context is used; once the instance exists, later contexts are ignored.
     * The inner null check stops two threads that both passed the outer check from each creating
     * an instance.
     */
    public static Settings getInstance(Context context) {

        if (instance == null) {
            synchronized (Settings.class) {
                if (instance == null) {
                    instance = new Settings(context);
                }
            }
        }
        return instance;
    }

    public void saveLogin(String login) {
        preferences.edit().putString(KEY_LOGIN, login).apply();
    }

    public String getLogin() {
        return preferences.getString(KEY_LOGIN, "");
    }

    public RemoteResources getRemoteResources() {
        return remoteResources;
    }

    public void saveCurrentLocale(String locale) {
        // Uses commit rather than apply, so the locale is written synchronously before this method
        // returns.
        preferences
                .edit()
                .putString(KEY_LOCALE, locale)
                .commit();
    }

    public String getCurrentLocale(final String defaultLocale) {
        return preferences.getString(KEY_LOCALE, defaultLocale);
    }

    public boolean isPrivacyPolicyAccepted() {
        return preferences.getBoolean(IS_PRIVACY_POLICY_ACCEPTED, false);
    }

    public void setPrivacyPolicyAccepted(boolean isAccepted) {
        preferences.edit().putBoolean(IS_PRIVACY_POLICY_ACCEPTED, isAccepted).apply();
    }

    public void denyVersionCheck(boolean isDenied) {
        preferences.edit().putBoolean(DENY_VERSION_CHECK, isDenied).apply();
    }

    public boolean isDenyCheckVersion() {
        return preferences.getBoolean(DENY_VERSION_CHECK, false);
    }

    public void setWasGetChannelsErrorDialogShown(boolean isShown) {
        preferences.edit().putBoolean(WAS_CHANNELS_ERROR_DIALOG_SHOWN, isShown).apply();
    }

    public boolean wasGetChannelsErrorDialogShown() {
        return preferences.getBoolean(WAS_CHANNELS_ERROR_DIALOG_SHOWN, false);
    }

    public Set<String> getFcmTopics() {
        // The key carries the current user name as a suffix, e.g. KEY_FCM_TOPICS plus user1 gives
        // KEY_FCM_TOPICSuser1; with no user saved the suffix is empty and the bare key is used. An
        // absent key returns a new empty set.
        return preferences.getStringSet(KEY_FCM_TOPICS + getCurrentUserName(), new HashSet<>(0));
    }

    public void setFcmTopics(Set<String> topics) {
        preferences.edit().putStringSet(KEY_FCM_TOPICS + getCurrentUserName(), topics).apply();
    }

    public boolean isReorderedChannels() {
        // Per-user like the other suffixed keys, so changing the saved user name makes this read a
        // different entry.
        return preferences.getBoolean(CHANNELS_REORDERED + getCurrentUserName(), false);
    }

    public void setReorderedChannelsFlag(boolean isReordered) {
        preferences.edit().putBoolean(CHANNELS_REORDERED + getCurrentUserName(), isReordered).apply();
    }

    /**
     * Changes the suffix used by every per-user key from now on; values stored under the previous
     * name stay in the file untouched.
     */
    public void saveCurrentUserName(String username) {
        preferences.edit().putString(SETTINGS_CURRENT_USER_NAME, username).apply();
    }

    public String getCurrentUserName() {
        return preferences.getString(SETTINGS_CURRENT_USER_NAME, "");
    }

    public boolean isFullScreenMenuNeedRestore() {
        return preferences.getBoolean(FULL_SCREEN_MENU_NEED_RESTORE, false);
    }

    public void saveFullScreenMenuNeedRestore(boolean needRestore) {
        preferences.edit().putBoolean(FULL_SCREEN_MENU_NEED_RESTORE, needRestore).apply();
    }

    public void saveSubtitlesScale(int value) {
        preferences.edit().putInt(SUBTITLES_SCALE + getCurrentUserName(), value).apply();
    }

    public int getSubtitlesScale(int defaultValue) {
        return preferences.getInt(SUBTITLES_SCALE + getCurrentUserName(), defaultValue);
    }

    public void saveSubtitleTrackLangCode(String lang) {
        preferences.edit().putString(SUBTITLE_TRACK + getCurrentUserName(), lang).apply();
    }

    public String getSubtitleTrackLangCode(String defaultLangCode) {
        return preferences.getString(SUBTITLE_TRACK + getCurrentUserName(), defaultLangCode);
    }

    public void saveAudioTrackLangCode(String lang) {
        preferences.edit().putString(AUDIO_TRACK + getCurrentUserName(), lang).apply();
    }

    public String getAudioTrackLangCode(String defaultLangCode) {
        return preferences.getString(AUDIO_TRACK + getCurrentUserName(), defaultLangCode);
    }

    public void saveD2gQuality(String quality) {
        preferences.edit().putString(KEY_D2G_VIDEO_QUALITY, quality).apply();
    }

    public String getD2gQuality(String defaultQuality) {
        return preferences.getString(KEY_D2G_VIDEO_QUALITY, defaultQuality);
    }

    public void setD2gWifiOnly(boolean isWiFiOnly) {
        preferences.edit().putBoolean(KEY_D2G_WIFI_ONLY, isWiFiOnly).apply();
    }

    public boolean isD2gWifiOnly(boolean defaultIsWifiOnly) {
        return preferences.getBoolean(KEY_D2G_WIFI_ONLY, defaultIsWifiOnly);
    }

    public void setWarningForDownloadInCellularShow(boolean isShow) {
        preferences.edit().putBoolean(KEY_WARNING_FOR_DOWNLOAD_IN_CELLULAR, isShow).apply();
    }

    public boolean isWarningForDownloadInCellularShow() {
        return preferences.getBoolean(KEY_WARNING_FOR_DOWNLOAD_IN_CELLULAR, false);
    }

    public boolean isLowVideoQualityInMobileNetwork() {
        return preferences.getBoolean(KEY_LOW_VIDEO_QUALITY_IN_MOBILE_NETWORK + getCurrentUserName(), false);
    }

    public void setLowVideoQualityInMobileNetwork(boolean isQualityLow) {
        preferences.edit().putBoolean(KEY_LOW_VIDEO_QUALITY_IN_MOBILE_NETWORK + getCurrentUserName(), isQualityLow).apply();
    }

    /**
     * The key is used exactly as given, with no user suffix, so it shares one namespace with this
     * class's own key constants.
     */
    public void setFeatureEnabled(String key, boolean enabled) {
        preferences.edit().putBoolean(key, enabled).apply();
    }

    public boolean isFeatureEnabled(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void saveBackendBaseUrl(String url) {
        preferences.edit().putString(KEY_BACKEND_BAS_URL, url).apply();
    }

    public String getBackendBaseUrl() {
        // Falls back to a built-in default when no URL has been saved.
        return preferences.getString(KEY_BACKEND_BAS_URL, "https://backend.example/client/");
    }

    /**
     * Starting point for notification ids; the first id handed out is one above it.
     */
    private static final int NOTIFICATION_ID_DEFAULT = 5;

    private void saveNotificationId(int id) {
        preferences.edit().putInt(KEY_NOTIFICATION_ID, id).apply();
    }

    /**
     * Reads the last id, adds one and stores the result, e.g. nothing stored gives 5 + 1 = 6, then
     * 7 on the next call. When the sum reaches Integer.MAX_VALUE the id restarts at the default,
     * so a stored value never exceeds MAX_VALUE - 1 and the next + 1 cannot overflow.
     */
    public int incrementAndGetNotificationId() {
        int id = preferences.getInt(KEY_NOTIFICATION_ID, NOTIFICATION_ID_DEFAULT) + 1;
        if (id >= Integer.MAX_VALUE)
            id = NOTIFICATION_ID_DEFAULT;
        saveNotificationId(id);
        return id;
    }

    public void setShouldTvGuideRestoredOnBackClick(boolean shouldTvGuideRestoredOnBackClick) {
        this.shouldTvGuideRestoredOnBackClick = shouldTvGuideRestoredOnBackClick;
    }

    public boolean isShouldTvGuideRestoredOnBackClick() {
        return shouldTvGuideRestoredOnBackClick;
    }

    public void setTvGuideMenuFilterSelectedItemId(int selectedItemId) {
        preferences.edit().putInt(KEY_TV_GUIDE_FILTER + getCurrentUserName(), selectedItemId).apply();
    }

    public int getTvGuideMenuFilterSelectedItemId() {
        // Defaults to the subscription channels filter menu item id when nothing has been stored
        // for the current user.
        return preferences.getInt(KEY_TV_GUIDE_FILTER + getCurrentUserName(), R.id.tvguide_filter_menu_item_subscription_channels);
    }

    public void setShouldTvGuideShowError(boolean shouldTvGuideShowError) {
        this.shouldTvGuideShowError = shouldTvGuideShowError;
    }

    public boolean isShouldTvGuideShowError() {
        return shouldTvGuideShowError;
    }

    public void setInternalAppRating(int rating) {
        preferences.edit().putInt(KEY_INTERNAL_APP_RATING, rating).apply();
    }

    public int getInternalAppRating() {
        return preferences.getInt(KEY_INTERNAL_APP_RATING, 0);
    }

    public void setThatAppRatedOnMarket() {
        preferences.edit().putBoolean(KEY_APP_RATED_ON_MARKET, true).apply();
    }

    public boolean isAppRatedOnMarket() {
        return preferences.getBoolean(KEY_APP_RATED_ON_MARKET, false);
    }

    public void setShowRateAppTimestamp(long timestamp) {
        preferences.edit().putLong(KEY_RATE_APP_TIMESTAMP, timestamp).apply();
    }

    public long getShowRateAppTimestamp() {
        return preferences.getLong(KEY_RATE_APP_TIMESTAMP, 0);
    }

    public void setChannelCount(int channelCount) {
        preferences.edit().putInt(KEY_CHANNEL_COUNT, channelCount).apply();
    }

    public int getChannelCount() {
        return preferences.getInt(KEY_CHANNEL_COUNT, 0);
    }

    public void setNonEntitledChannelCount(int channelCount) {
        preferences.edit().putInt(KEY_NON_ENTITLED_CHANNEL_COUNT, channelCount).apply();
    }

    public int getNonEntitledChannelCount() {
        return preferences.getInt(KEY_NON_ENTITLED_CHANNEL_COUNT, 0);
    }

    public void setSignOutButtonVisible(boolean visible) {
        preferences.edit().putBoolean(KEY_SIGNOUT_BUTTON_VISIBLE, visible).apply();
    }

    public boolean isSignOutButtonVisible() {
        // Defaults to visible when no value has been stored; the change password flag below
        // follows the same rule.
        return preferences.getBoolean(KEY_SIGNOUT_BUTTON_VISIBLE, true);
    }

    public void setChangePasswordButtonVisible(boolean visible) {
        preferences.edit().putBoolean(KEY_CHANGE_PASSWORD_BUTTON_VISIBLE, visible).apply();
    }

    public boolean isChangePasswordButtonVisible() {
        return preferences.getBoolean(KEY_CHANGE_PASSWORD_BUTTON_VISIBLE, true);
    }

    /**
     * Inner, not static, class: it reads and writes the enclosing Settings' preferences, storing
     * its values under the keys below in the same file.
     */
    public class RemoteResources {

        /**
         * Stored value differing from this one forces a resources update
         * {@link ExternalResources}
         */
        public static final int CODE_VERSION = 1;

        private static final String TAG = "RemoteResources";

        private static final String KEY_REMOTE_RES_FORCE_UPDATE = "remote_res_force_update";

        private static final String KEY_VERSION = "version";
        private static final String KEY_PRIMARY_COLOR = "primaryColor";
        private static final String KEY_SECONDARY_COLOR = "secondaryColor";
        private static final String KEY_THIRD_COLOR = "tertiaryColor";
        private static final String KEY_EVENT_PREVIEW_IMAGE_URL = "eventPreviewImageUrl";
        private static final String KEY_LOGO_URL = "logoUrl";
        /**
         * Key for the chosen background URL; saveNewResources reads the remote value under a
         * per-screen key instead and stores the result here.
         */
        private static final String KEY_BACKGROUND = "bkg";

        /**
         * In-memory copy of the stored resources; getters read from here, and save writes every
         * entry back to preferences.
         */
        private Map<String, String> resources = new HashMap<>();

        private Context context;

        /**
         * When the version key is absent the map is seeded with default colors only and no
         * version, so getVersion returns 0 and map treats any positive remote version as newer.
         * Otherwise each known key is loaded, with null for any key missing from the file.
         */
        private RemoteResources(Context context) {
            this.context = context;
            if (areResourcesEmpty()) {
                initRemoteResourcesByDefault(context);
            } else {
                fetchResourceToMap(KEY_VERSION);
                fetchResourceToMap(KEY_PRIMARY_COLOR);
                fetchResourceToMap(KEY_SECONDARY_COLOR);
                fetchResourceToMap(KEY_THIRD_COLOR);
                fetchResourceToMap(KEY_EVENT_PREVIEW_IMAGE_URL);
                fetchResourceToMap(KEY_LOGO_URL);
                fetchResourceToMap(KEY_BACKGROUND);
            }
        }

        /**
         * Seeds the three colors from the app's color resources; URLs stay unset and nothing is
         * written to preferences here.
         */
        private void initRemoteResourcesByDefault(Context context) {
            setPrimaryColor(context.getString(R.color.primary_color));
            setSecondaryColor(context.getString(R.color.secondary_color));
            setThirdColor(context.getString(R.color.third_color));
        }

        private void fetchResourceToMap(String key) {
            resources.put(key, preferences.getString(key, null));
        }

        /**
         * The presence of the version key marks that remote resources were saved before.
         */
        private boolean areResourcesEmpty() {
            return !preferences.contains(KEY_VERSION);
        }

        /**
         * Both versions are parsed as longs, so a non-numeric remote version makes Long.parseLong
         * throw NumberFormatException. When the force-update marker differs from CODE_VERSION, the
         * local version counts as 0 and the marker is recorded immediately. Example: remote 3 with
         * local 2 saves; remote 2 with local 2 does nothing unless a force update applies.
         */
        public synchronized void map(ExternalResources remoteResources, Runnable completable) throws RemoteResourcesException {
            Log.d(TAG, "#map");
            long remoteVersion = Long.parseLong(remoteResources.getString(KEY_VERSION));
            long localVersion = resources.containsKey(KEY_VERSION) ? Long.parseLong(resources.get(KEY_VERSION)) : 0;
            if (forceUpdate()) {
                localVersion = 0;
                forceUpdatePerformed();
            }
            if (remoteVersion > localVersion) {
                saveNewResources(remoteResources, completable);
            }
        }

        /**
         * Every value is validated before any download, so an invalid color or URL, or an empty
         * version, throws here and leaves the map and preferences as they were. On success
         * completable runs after the save; on error it is handed to resetCache.
         */
        private void saveNewResources(ExternalResources remoteResources, Runnable completable) throws RemoteResourcesException {

            // Picks the background variant from the device type and screen; its key names the
            // remote value that holds the background URL.
            final BackgroundImageSelector bkgSelector = new BackgroundImageSelector(context);
            final boolean isPhone = bkgSelector.isPhone();
            final BackgroundImage bkgImage = bkgSelector.select(bkgSelector.getDeviceScreen(isPhone), isPhone);
            Log.d(TAG, "Selected background image: " + bkgImage);

            final String primaryColor = validateColor(remoteResources.getString(KEY_PRIMARY_COLOR));
            final String secondaryColor = validateColor(remoteResources.getString(KEY_SECONDARY_COLOR));
            final String previewUrl = validateUrl(remoteResources.getString(KEY_EVENT_PREVIEW_IMAGE_URL));
            final String logoUrl = validateUrl(remoteResources.getString(KEY_LOGO_URL));
            final String backgroundUrl = validateUrl(remoteResources.getString(bkgImage.getBgJsonKey()));
            final String version = validateOnEmpty(remoteResources.getString(KEY_VERSION));

            // initCache takes the URLs in background, logo, preview order, and resetCache in
            // onError receives the stored values in that same order.
            ImageDownloadManager.initCache(backgroundUrl, logoUrl, previewUrl).subscribe(new CompletableObserver() {
                private Disposable disposable;

                @Override
                public void onSubscribe(Disposable d) {
                    disposable = d;
                }

                @Override
                public void onComplete() {
                    // Disposes on the terminal event; the field was set in onSubscribe, which runs
                    // first.
                    disposable.dispose();

                    // The map changes only on this success path, so a failed download leaves the
                    // previous colors and URLs in place.
                    setPrimaryColor(primaryColor);
                    setSecondaryColor(secondaryColor);
                    setEventPreviewImageUrl(previewUrl);
                    setLogoUrl(logoUrl);
                    setBackground(backgroundUrl);
                    setVersion(version);

                    // The tertiary color is optional and falls back to the secondary color. It
                    // passes through validateColor, and an invalid value also falls back.
                    String thirdColor = secondaryColor;
                    if (remoteResources.contains(KEY_THIRD_COLOR)) {
                        try {
                            thirdColor = validateColor(remoteResources.getString(KEY_THIRD_COLOR));
                        } catch (IllegalColorException e) {
                            Log.d(TAG, "Invalid tertiary color, using secondary color");
                        }
                    }

                    setThirdColor(thirdColor);

                    // Persists the whole map, including the version, which also marks resources as
                    // present on the next start; completable runs only after that.
                    save();
                    completable.run();
                }

                @Override
                public void onError(Throwable e) {
                    disposable.dispose();

                    // Passes the current, unchanged URLs so the cache can be reset to them; the
                    // newly validated values are discarded.
                    ImageDownloadManager.resetCache(getBackground(), getLogoUrl(), getEventPreviewImageUrl(), completable);
                }
            });
        }

        private void setVersion(String version) {
            resources.put(KEY_VERSION, version);
        }

        private void setPrimaryColor(String color) {
            resources.put(KEY_PRIMARY_COLOR, color);
        }

        public synchronized int getPrimaryColor() {
            // The stored string either passed validateColor or came from the defaults;
            // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB.
            return Color.parseColor(resources.get(KEY_PRIMARY_COLOR));
        }

        /**
         * Replaces the alpha byte, 0 to 255, of the primary color, e.g. alpha 128 on #FF0000 gives
         * a half-transparent red.
         */
        public synchronized int getPrimaryColorWithAlpha(int alpha) {
            return ColorUtils.setAlphaComponent(getPrimaryColor(), alpha);
        }

        private void setSecondaryColor(String color) {
            resources.put(KEY_SECONDARY_COLOR, color);
        }

        public synchronized int getSecondaryColor() {
            return Color.parseColor(resources.get(KEY_SECONDARY_COLOR));
        }

        public synchronized int getSecondaryColorWithAlpha(int alpha) {
            return ColorUtils.setAlphaComponent(getSecondaryColor(), alpha);
        }

        private void setThirdColor(String color) {
            resources.put(KEY_THIRD_COLOR, color);
        }

        public synchronized int getTertiaryColor() {
            return Color.parseColor(resources.get(KEY_THIRD_COLOR));
        }

        public synchronized int getTertiaryColorWithAlpha(int alpha) {
            return ColorUtils.setAlphaComponent(getTertiaryColor(), alpha);
        }

        private void setEventPreviewImageUrl(String url) {
            resources.put(KEY_EVENT_PREVIEW_IMAGE_URL, url);
        }

        public synchronized String getEventPreviewImageUrl() {
            return resources.get(KEY_EVENT_PREVIEW_IMAGE_URL);
        }

        private void setLogoUrl(String url) {
            resources.put(KEY_LOGO_URL, url);
        }

        public synchronized String getLogoUrl() {
            return resources.get(KEY_LOGO_URL);
        }

        private void setBackground(String url) {
            resources.put(KEY_BACKGROUND, url);
        }

        public synchronized String getBackground() {
            return resources.get(KEY_BACKGROUND);
        }

        private String validateUrl(String url) throws IllegalUrlException {

            // URLUtil.isNetworkUrl accepts only http and https URLs, so other schemes are rejected
            // here.
            if (!URLUtil.isNetworkUrl(url)) {
                throw new IllegalUrlException(url);
            }
            return url;
        }

        /**
         * Adds a leading # when it is missing, e.g. FF0000 becomes #FF0000, and returns that
         * normalized form once Color.parseColor accepts it; a parse failure is rethrown as
         * IllegalColorException.
         */
        private String validateColor(String colorStr) throws IllegalColorException {
            try {
                if (!colorStr.startsWith("#")) {
                    colorStr = "#" + colorStr;
                }
                Color.parseColor(colorStr);
                return colorStr;
            } catch (IllegalArgumentException e) {
                throw new IllegalColorException(e);
            }
        }

        /**
         * Rejects both null and the empty string via TextUtils.isEmpty.
         */
        private String validateOnEmpty(String string) throws EmptyValueException {
            if (TextUtils.isEmpty(string)) {
                throw new EmptyValueException(string);
            }
            return string;
        }

        /**
         * True while the stored marker differs from CODE_VERSION; an absent marker reads as 0, so
         * the first run after install counts as a forced update.
         */
        public boolean forceUpdate() {
            return preferences.getInt(KEY_REMOTE_RES_FORCE_UPDATE, 0) != CODE_VERSION;
        }

        public void forceUpdatePerformed() {
            preferences.edit().putInt(KEY_REMOTE_RES_FORCE_UPDATE, CODE_VERSION).apply();
        }

        /**
         * Applies one edit per entry. A null value, such as a URL that was never set, makes
         * putString remove that key instead of storing it.
         */
        private void save() {
            for (Map.Entry<String, String> entry : resources.entrySet()) {
                preferences.edit().putString(entry.getKey(), entry.getValue()).apply();
            }
        }

        /**
         * Returns 0 when no version is in the map, as right after the defaults were seeded.
         */
        public long getVersion() {
            return resources.containsKey(KEY_VERSION) ? Long.parseLong(resources.get(KEY_VERSION)) : 0;
        }
    }
}
