package com.selsatia.golive.data.remote;

import com.selsatia.golive.data.model.RequestIsp;
import com.selsatia.golive.data.model.RequestOTP;
import com.selsatia.golive.data.model.RequestVoucher;
import com.selsatia.golive.data.model.VoucherTokenResponse;
import com.selsatia.golive.model.BasToken;

import java.util.Map;

import io.reactivex.Single;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Token endpoints. login and refreshToken go to oauth/token under the base URL; the ISP, OTP and
 * voucher logins post JSON to the absolute addresses that the version check hands out.
 */
public interface AuthApi {

    /**
     * The Authorization header carries Basic credentials of the device id with an empty password.
     */
    @POST("oauth/token")
    @FormUrlEncoded
    Single<BasToken> login(@Header("Authorization") String authentication,
                           @Field("grant_type") String grantType,
                           @Field("username") String username,
                           @Field("password") String password,
                           @Field("scope") String scope);

    @POST("oauth/token")
    @FormUrlEncoded
    Single<BasToken> refreshToken(@Field("grant_type") String grantType,
                                  @Field("refresh_token") String refreshToken,
                                  @Field("scope") String scope);

    @POST
    Single<BasToken> loginISP(@Url String url, @Body RequestIsp request);

    /**
     * The body is returned raw; the caller reads the transaction_id from it.
     */
    @POST
    Single<ResponseBody> requestOtpCode(@Url String url, @Body RequestOTP.RequestPhoneNumber request);

    @POST
    Single<BasToken> loginOtp(@Url String url, @Body RequestOTP.RequestCode request);

    @POST
    Single<BasToken> loginVoucher(@Url String url, @Body RequestVoucher request);

    @GET
    Single<VoucherTokenResponse> getVoucherToken(@Url String url, @HeaderMap Map<String, String> headers);

    /**
     * getValue is the exact grant_type form string, e.g. PASSWORD sends "password".
     */
    enum GrantType {
        PASSWORD("password"),
        REFRESH_TOKEN("refresh_token");

        private final String value;

        GrantType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * getScope supplies the scope form field, currently only "client".
     */
    enum Scope {
        CLIENT("client");

        private final String scope;

        Scope(String scope) {
            this.scope = scope;
        }

        public String getScope() {
            return scope;
        }
    }
}
