/*
 * Retrofit interface used by ApiGateWay: sign returns a token, getLanguage and sync_db send it as
 * access_token, and sync_db yields the raw Response, which the gateway parses as JSON itself.
 */
package com.teldevex.redmond.network;

import com.teldevex.redmond.Constants;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

public interface API {
    @GET("/monde.php?cmd=login&username=YOUR_USERNAME&password=YOUR_PASSWORD")
    Sign sign();

    @GET(Constants.API_GET_LANGUAGE)
    Languages getLanguage(@Query("access_token") String accessToken);

    @GET(Constants.API_SYNC_DB)
    Response sync_db(@Query("language") String language, @Query("access_token") String accessToken);

    @GET(Constants.API_ADVERTISING_INFO)
    AdvertisingInfo getAdvertisingInfo();
}
