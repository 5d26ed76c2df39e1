/*
 * Maps error codes to user-facing text. Each Codes constant carries a string resource id and an
 * optional numeric answer code such as 400, 404 or 500, and getMessage picks one of three formats
 * from those two values; MISSING_ENTITLEMENT instead returns text set on it at runtime. The outer
 * class cannot be instantiated.
 */
package com.selsatia.golive.model;

import android.content.Context;

import com.selsatia.golive.R;

import java.util.Locale;

public final class Error {

    /**
     * Marks a code with no numeric answer; also passed as the resource id by codes without text of
     * their own, where it equals DEFAULT_ERROR_MESSAGE and so selects the generic format.
     */
    private static final int NO_ERROR = -1;

    private static final int DEFAULT_ERROR_MESSAGE = -1;

    private Error() {
    }

    public enum Codes {
        NONE,
        UNSPECIFIED_ERROR(R.string.error_msg_unspecified),
        NO_CONNECTION(R.string.error_msg_no_connection),
        SERVER_NOT_REACHABLE(R.string.error_msg_server_not_reachable),
        ACCOUNT_LOCKED(R.string.error_msg_user_account_disabled),
        NOT_AUTHENTICATED(Error.NO_ERROR),
        ACCESS_DENIED(R.string.access_denied),
        WRONG_LOGIN_OR_PASSWORD(R.string.error_msg_wrong_login_or_password),
        WRONG_PASSWORD(R.string.change_password_wrong_old_password),
        RESOURCE_NOT_FOUND(Error.NO_ERROR, 404),
        DEVICE_LIMIT_EXCEEDED(R.string.error_msg_to_much_devices, 400),
        DEVICE_REMOVAL_EXCEEDED(R.string.device_removal_exceeded, 400),
        SYSTEM_ERROR(Error.NO_ERROR, 500),
        CONTEGO_SYSTEM_ERROR(Error.NO_ERROR, 500),
        INVALID_INPUT(Error.NO_ERROR, 400),
        CONTENT_NOT_AVAILABLE(R.string.error_msg_content_not_available),
        EVENT_NO_LONGER_AVAILABLE(R.string.error_msg_event_not_available),
        CHANNEL_NO_LONGER_AVAILABLE(R.string.error_msg_channel_not_available),
        PLAYER_ERROR(R.string.error_msg_player_error),
        PLAYER_ERROR_INIT(R.string.error_msg_player_error_init),
        PLAYER_ERROR_DRM(R.string.error_msg_player_error_drm),
        PLAYER_ERROR_NETWORK(R.string.error_msg_player_error_network),
        LOGIN_FORM_EMPTY_FIELD(R.string.error_msg_login_form_empty_field),
        LOGIN_FORM_EMPTY_BAS(R.string.error_msg_login_form_bas_url_empty),
        PLAYER_SEEK_EXCEEDED(R.string.error_msg_seek_exceeded),
        TV_GUIDE_CAN_NOT_SET_REMINDER(R.string.error_msg_tv_guide_can_not_set_reminder),
        TV_GUIDE_CAN_NOT_UNSUBSCRIBE(R.string.error_msg_tv_guide_can_not_unsubscribe),
        EVENT_IS_FINISHED(R.string.error_msg_event_is_finished),
        CHROMECAST_DEVICE_LIMIT(R.string.error_msg_cast_device_limit),
        NOT_ENOUGH_SPACE(R.string.error_msg_not_enough_space),
        CAN_NOT_START_DOWNLOAD_IN_CELLULAR_NETWORK(R.string.error_msg_d2g_can_not_start_download_in_cellular_network),
        CAN_NOT_RENEW_D2G_LICENSE(R.string.vod_info_d2g_can_not_renew_license),
        CAN_NOT_DOWNLOAD_CONTENT(R.string.downloads_content_not_available_for_download_error),
        SERVER_LOGIN_ERROR,
        MISSING_ENTITLEMENT;

        private final int errorMsgRes;
        private int answerError;
        /**
         * Mutable state on an enum constant, so it is shared process-wide: a value set once is
         * seen by every later reader of that constant.
         */
        private String errorMessage;

        Codes(int errorMsgRes, int answerError) {
            this.errorMsgRes = errorMsgRes;
            this.answerError = answerError;
        }

        Codes(int errorMsgRes) {
            this.errorMsgRes = errorMsgRes;
            this.answerError = NO_ERROR;
        }

        /**
         * Used by NONE, SERVER_LOGIN_ERROR and MISSING_ENTITLEMENT, which get the
         * unspecified-error text.
         */
        Codes() {
            this.errorMsgRes = R.string.error_msg_unspecified;
            this.answerError = NO_ERROR;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }
    }

    /**
     * Null arguments give a fixed English fallback. Example: RESOURCE_NOT_FOUND has resource -1,
     * so the default format is filled with 404; DEVICE_LIMIT_EXCEEDED gives its text plus "
     * (400)."; ACCESS_DENIED gives its text plus a period.
     */
    public static String getMessage(Context context, Codes code) {
        if (context == null || code == null) {
            return "Unspecified error";
        }

        if (code == Codes.MISSING_ENTITLEMENT) {
            // Null unless setErrorMessage was called on this constant earlier.
            return code.getErrorMessage();
        }

        if (code.errorMsgRes == DEFAULT_ERROR_MESSAGE) {
            return String.format(Locale.US, context.getString(R.string.default_error_message_format), code.answerError);
        } else if (code.answerError == NO_ERROR) {
            return context.getString(code.errorMsgRes) + ".";
        } else {
            return context.getString(code.errorMsgRes) + " (" + code.answerError + ").";
        }
    }
}
