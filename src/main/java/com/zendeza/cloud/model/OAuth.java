/*
 * Holds the token fields of an authorization response: token type, access token, user id, expiry
 * value, scope and refresh token. The JSON constructor reads them by the key constants declared
 * here. The no-argument constructor and the setters let the fields be filled one at a time.
 */
package com.zendeza.cloud.model;

import java.io.Serializable;

import org.json.JSONObject;

public class OAuth implements Serializable {
    /**
     * JSON key names for authorization response fields.
     */
    public static final String AUTH_SERVER_TS = "server_timestamp";
    public static final String AUTH_TOKEN = "access_token";
    public static final String AUTH_USER_MOBILE = "user_mobile";
    public static final String AUTH_USER_ID = "user_id";
    public static final String AUTH_USER_NAME = "user_username";
    public static final String AUTH_EXPIRES_IN = "expires_in";
    public static final String AUTH_SCOPE = "scope";
    public static final String AUTH_REFRESH_TOKEN = "refresh_token";
    public static final String AUTH_TOKEN_TYPE = "token_type";

    /**
     * Fields start as empty strings and 0, so a new instance returns no null from its getters
     * unless a setter is given null.
     */
    public String mTokenType = "";
    public String mAuthToken = "";
    public long mExpiresIn = 0;
    public String mRefreshToken = "";
    public String mAuthUserId = "";
    public String mScope = "";

    public String getAuthToken() {
        return mAuthToken;
    }

    public String getAuthUserId() {
        return mAuthUserId;
    }

    public long getExpiresIn() {
        return mExpiresIn;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public String getScope() {
        return mScope;
    }

    public String getTokenType() {
        return mTokenType;
    }

    public void setAuthToken(String authToken) {
        mAuthToken = authToken;
    }

    public void setAuthUserId(String authUserId) {
        mAuthUserId = authUserId;
    }

    public void setExpiresIn(long expiresIn) {
        mExpiresIn = expiresIn;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    public void setScope(String scope) {
        mScope = scope;
    }

    public void setTokenType(String tokenType) {
        mTokenType = tokenType;
    }

    public OAuth() {

    }

    /**
     * optString yields an empty string and optLong yields 0 for any missing key, so absent values
     * match the defaults. mExpiresIn is stored as received, with no conversion.
     */
    public OAuth(JSONObject json) {
        this.mTokenType = json.optString(AUTH_TOKEN_TYPE);
        this.mAuthToken = json.optString(AUTH_TOKEN);
        this.mAuthUserId = json.optString(AUTH_USER_ID);
        this.mExpiresIn = json.optLong(AUTH_EXPIRES_IN);
        this.mScope = json.optString(AUTH_SCOPE);
        this.mRefreshToken = json.optString(AUTH_REFRESH_TOKEN);
    }

}
