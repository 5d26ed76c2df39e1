/*
 * Integer ids that tell the app's loaders apart, one constant per loader kind. All values are
 * distinct and the numbering has gaps, so a new id must not reuse any listed value.
 */
package com.selsatia.golive.loader;

public interface LoaderId {
    int LOGIN_ID = 1;
    int LOADER_REFRESH_TOKEN = 2;
    int LOGIN_ISP_ID = 3;
    int CHANNELS_LOADER_ID = 11;
    int DEVICES_LOADER_ID = 12;
    int DIALOG_DEVICES_LOADER_ID = 13;
    int DIALOG_DEVICES_REPLACE_ID = 14;
    int THUMB_LOADER_ID = 15;
    int THUMBS_LOADER_ID = 16;
    int ZOOM_SCRUBS_LOADER_ID = 18;
    int CHECK_VERSION_LOADER = 19;
    int DELETE_DEVICE_LOADER_ID = 24;
    int EPG_LOADER_ID = 25;
    int EPG_EVENT_LOADER_ID = 26;
    int SEARCH_ID = 27;
    int CHANNEL_EPG_LOADER_ID = 29;
    int LOAD_CONNECTED_APPS_ID = 31;
    int VOD_CATEGORIES_ID = 32;
    int CATEGORY_VODS_ID = 33;
    int VOD_DETAILS_ID = 34;
    int FCM_TOPICS_ID = 36;
    int CHANGE_PASSWORD_ID = 37;
}
