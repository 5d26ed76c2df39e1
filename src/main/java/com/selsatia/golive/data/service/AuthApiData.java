/*
 * Retrofit declaration of the OAuth token endpoint, called form-encoded with a password grant to
 * log in and with a refresh-token grant to renew; the nested enums supply the grant_type and scope
 * field values.
 */
package com.selsatia.golive.data.service;

import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.model.BasToken;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.POST;

public interface AuthApiData {
    String API_VERSION = "1.0";

    @POST("/oauth/token")
    @FormUrlEncoded
    BasToken login(@Header("Authorization") String authentication,
                   @Field("grant_type") String grantType,
                   @Field("username") String username,
                   @Field("password") String password,
                   @Field("scope") String scope) throws LoadDataException;

    /**
     * Unlike login, no Authorization header is sent here, only the refresh token issued by an
     * earlier login.
     */
    @POST("/oauth/token")
    @FormUrlEncoded
    BasToken refreshToken(@Field("grant_type") String grantType,
                          @Field("refresh_token") String refreshToken,//token after login
                          @Field("scope") String scope) throws LoadDataException;

    enum GrantType {
        PASSWORD("password"),
        REFRESH_TOKEN("refresh_token");

        /**
         * These lowercase strings, not the constant names, are what go into grant_type.
         */
        public final String value;

        GrantType(String value) {
            this.value = value;
        }
    }


    enum Scope {
        CLIENT("client");

        private String scope;

        Scope(String scope) {
            this.scope = scope;
        }

        public String getScope() {
            return scope;
        }
    }
}
