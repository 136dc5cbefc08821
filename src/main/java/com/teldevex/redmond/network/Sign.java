/*
 * Login reply: a success flag and params holding the access token.
 */
package com.teldevex.redmond.network;

public class Sign {

    boolean success;
    Params params;

    public String getAccessToken() {
        return params.access_token;
    }

    class Params{
        String access_token;
    }
}
