package com.selsatia.golive;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selsatia.golive.simtv";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "simtv";
  public static final int VERSION_CODE = 7029;
  public static final String VERSION_NAME = "4.63.7029";
  public static final String selsatia_backend_server_base_url = "https://backend.example/client/";
  public static final String selsatia_cast_receiver_id = "CAST_RECEIVER_APP_ID";
  public static final String selsatia_creds_registration_link = "";
  public static final long selsatia_mobile_network_low_video_quality_bitrate = 100000l;
  public static final boolean selsatia_show_build_info_dialog = false;
  public static final boolean selsatia_trust_all_https_certs = false;
  public static final boolean selsatia_enable_feature_change_password = true;
  public static final boolean selsatia_enable_feature_connected_apps = false;
  public static final boolean selsatia_enable_feature_live = true;
  public static final boolean selsatia_enable_feature_rate_app = false;
  public static final boolean selsatia_enable_feature_tv_series = false;
  public static final boolean selsatia_enable_feature_vod = true;
  public static final boolean selsatia_enable_feature_video_quality = true;
  public static final boolean selsatia_enable_feature_d2g = false;
  public static final int selsatia_http_timeout = 5000;
  public static final int selsatia_rate_app_period_days = 7;
  public static final boolean selsatia_registration_info = false;
  public static final int selsatia_series_closing_credits_sec = 15;
  public static final String selsatia_language_list = "en";
  public static final boolean selsatia_enable_force_apply_first_language = false;
  public static final boolean selsatia_voucher_registration_info = false;
  public static final String selsatia_voucher_registration_link = "";
  public static final int selsatia_iug_show_prompt_steps = 5;
}
