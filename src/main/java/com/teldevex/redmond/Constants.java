package com.teldevex.redmond;

public class Constants {

    /**
     * The recipe API and the recipe image host; the system properties redmond.api_url and
     * redmond.image_url point them elsewhere, e.g. at a server on this machine.
     */
    public final static String API_URL = System.getProperty("redmond.api_url", "https://api.example/testserver");
    public final static String IMAGE_URL = System.getProperty("redmond.image_url", "http://images.example/i/");

    public final static String API_SIGN = "/monde.php?cmd=login&username=xxx&password=PASSWORD_PLACEHOLDER";
    public final static String API_GET_LANGUAGE = "/monde.php?cmd=get_languages";
    public final static String API_SYNC_DB = "/monde.php?cmd=sync_db_by_language";
    public final static String API_ADVERTISING_INFO = "/banner_m.json";


    public final static String CATEGORY_ID = "category_id";
    public final static String RECIPE_ID = "recipe_id";
    public final static String IS_FAVORITES = "is_favorites";
    public final static String REQUEST_SEARCH = "request_search";
    public final static String IS_REQUEST = "is_request";
}
