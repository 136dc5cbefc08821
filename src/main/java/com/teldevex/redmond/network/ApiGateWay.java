/*
 * Fetches data from the server and stores devices, ingredients, recipes and their links through
 * DataBaseHelper. One shared instance holds the Retrofit proxy and the access token, which sign()
 * obtains and also saves to PreferenceHelper so it survives restarts. getDB reads one sync reply,
 * builds link maps from its relation arrays, and only then creates recipes and descriptions from
 * them before pruning devices. Every Retrofit call here blocks the calling thread, so these
 * methods belong off the Android main thread.
 */
package com.teldevex.redmond.network;

import android.content.Context;
import android.util.Log;

import com.teldevex.redmond.Constants;
import com.teldevex.redmond.db_data.DataBaseHelper;
import com.teldevex.redmond.db_data.Device;
import com.teldevex.redmond.db_data.Ingredient;
import com.teldevex.redmond.db_data.IngredientsCategory;
import com.teldevex.redmond.db_data.IngredientsQuantity;
import com.teldevex.redmond.db_data.Recipe;
import com.teldevex.redmond.db_data.RecipeCategory;
import com.teldevex.redmond.db_data.RecipeDesc;
import com.teldevex.redmond.utils.PreferenceHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.client.Response;

public class ApiGateWay {

    /**
     * Shared instance; the Context given on the first getInstance call is the one kept, and later
     * arguments are ignored.
     */
    private static ApiGateWay instance;
    /**
     * Empty string means no token yet, since PreferenceHelper returns "" when none is stored;
     * sign() replaces it.
     */
    private String access_token;
    private API api;
    private Context context;

    public static ApiGateWay getInstance(Context context) {
        if (instance == null)
            instance = new ApiGateWay(context);

        return instance;
    }

    private ApiGateWay(Context context) {

        this.context = context;
        access_token = PreferenceHelper.getInstance(context).getAccessToken();

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(Constants.API_URL)
                .build();

        api = restAdapter.create(API.class);


    }

    /**
     * Downloads the sync data for language and writes it through DataBaseHelper. Returns true only
     * after every section is processed, and false when signing in fails, on any exception, or when
     * the reply is neither a success nor a must_log_in that a fresh sign-in can answer.
     */
    public boolean getDB(String language) {


            // Signs in only when no token is held; a stored but rejected token is handled by the
            // must_log_in branch below.
            if (access_token.isEmpty() && (!sign())) {
                return false;
            }
            try {
                JSONObject json = new JSONObject(generateString(api.sync_db(language, access_token)));
                if (json.optBoolean("success", false)) {
                    DataBaseHelper db = DataBaseHelper.getInstance(context);
                    // All sections sit under params. A missing section gives null from
                    // optJSONArray, so its length() call throws into the catch below, after
                    // earlier sections have already been passed to db.
                    json = json.optJSONObject("params");
                    JSONArray jsonArray = json.optJSONArray("device");


                    for (int i = 0, sz = jsonArray.length(); i < sz; i++) {
                        JSONObject temp = jsonArray.optJSONObject(i);
                        int id = temp.optInt("id");
                        String name = temp.optString("name");
                        db.addDevice(new Device(name, id));
                    }

                    jsonArray = json.optJSONArray("ingredient");
                    for (int i = 0, sz = jsonArray.length(); i < sz; i++) {
                        JSONObject temp = jsonArray.optJSONObject(i);
                        int id = temp.optInt("id");
                        int category_id = temp.optInt("category_id");
                        String name = temp.optString("name");
                        String quantityunit = temp.optString("quantityunit");
                        db.addIngredient(new Ingredient(name, quantityunit, id, category_id));
                    }
                    jsonArray = json.optJSONArray("ingredientscategory");
                    for (int i = 0, sz = jsonArray.length(); i < sz; i++) {
                        JSONObject temp = jsonArray.optJSONObject(i);
                        int id = temp.optInt("id");
                        String name = temp.optString("name");
                        db.addIngredientCategory(new IngredientsCategory(name, id));
                    }
                    jsonArray = json.optJSONArray("ingredientsquantity");
                    for (int i = 0, sz = jsonArray.length(); i < sz; i++) {
                        JSONObject temp = jsonArray.optJSONObject(i);
                        int recipe = temp.optInt("recipe");
                        int ingredient = temp.optInt("ingredient");

                        int quantity = temp.optInt("quantity");
                        db.addIngredientsQuantity(new IngredientsQuantity(quantity, recipe, ingredient));
                    }

                    // Repeated links are kept as duplicates.
                    Map<Integer, ArrayList<Integer>> devicesByRecipeId = new HashMap<>();
                    jsonArray = json.optJSONArray("device_to_recipes");
                    for (int i = 0, sz = jsonArray.length(); i < sz; i++) {
                        JSONObject temp = jsonArray.optJSONObject(i);
                        int device_id = temp.optInt("device_id");
                        int recipe_id = temp.optInt("recipe_id");
                        // Get-or-create the recipe's list; put stores a new list and re-stores an
                        // existing one. Rows (device 5, recipe 9) and (device 7, recipe 9) give 9
                        // -> [5, 7].
                        ArrayList<Integer> arr = devicesByRecipeId.get(recipe_id);
                        if (arr == null)
                            arr = new ArrayList<>();
                        arr.add(device_id);
                        devicesByRecipeId.put(recipe_id, arr);
                    }


                    // descIdsByRecipeId maps a recipe id to its desc ids. devicesByDescId maps a
                    // desc id to the device ids of each link row.
                    Map<Integer, ArrayList<Integer>> descIdsByRecipeId = new HashMap<>();
                    Map<Integer, ArrayList<Integer>> devicesByDescId = new HashMap<>();
                    jsonArray = json.optJSONArray("recipe_recipe_desc_rel");
                    for (int i = 0, sz = jsonArray.length(); i < sz; i++) {
                        JSONObject temp = jsonArray.optJSONObject(i);
                        // Each row feeds both maps. Rows {recipe 9, desc 3, device 5} and {recipe
                        // 9, desc 3, device 7} give descIdsByRecipeId 9 -> [3, 3] and
                        // devicesByDescId 3 -> [5, 7].
                        int device_id = temp.optInt("device_id");
                        int recipe_id = temp.optInt("recipe_id");
                        int desc_id = temp.optInt("desc_id");
                        ArrayList<Integer> arr = descIdsByRecipeId.get(recipe_id);
                        if (arr == null)
                            arr = new ArrayList<>();
                        arr.add(desc_id);
                        descIdsByRecipeId.put(recipe_id, arr);


                        arr = devicesByDescId.get(desc_id);
                        if (arr == null)
                            arr = new ArrayList<>();
                        arr.add(device_id);
                        devicesByDescId.put(desc_id, arr);

                    }
                    // Recipes come after all link arrays because each one needs its device and
                    // desc id arrays from the maps built above.
                    jsonArray = json.optJSONArray("recipe");
                    for (int i = 0, sz = jsonArray.length(); i < sz; i++) {
                        JSONObject temp = jsonArray.optJSONObject(i);
                        int recipe_id = temp.optInt("id");
                        int cooktime = temp.optInt("cooktime");
                        int kkal = temp.optInt("kkal");
                        int category_id = temp.optInt("category_id");
                        String name = temp.optString("name");
                        int image_id = temp.optInt("image_id");

                        // A recipe with no device_to_recipes row gets null here; its id is logged
                        // and the Recipe is still stored with null devices, and descIds below is
                        // null in the same way.
                        int[] devices = convertIntegers(devicesByRecipeId.get(recipe_id));
                        if (devices == null)
                            Log.i("news", "recipeId = " + recipe_id);

                        int[] descIds = convertIntegers(descIdsByRecipeId.get(recipe_id));

                        // Image address is IMAGE_URL, the image id, then a slash: image_id 42
                        // gives IMAGE_URL + "42/", and a missing one reads as 0 through optInt.
                        String image = Constants.IMAGE_URL + image_id + "/";
                        Recipe recipe = new Recipe(name, recipe_id, devices, descIds, category_id, cooktime, kkal);
                        recipe.setImage(image);
                        db.addRecipe(recipe);
                    }

                    jsonArray = json.optJSONArray("recipecategory");
                    for (int i = 0, sz = jsonArray.length(); i < sz; i++) {
                        JSONObject temp = jsonArray.optJSONObject(i);
                        String name = temp.optString("name");
                        int id = temp.optInt("id");
                        db.addRecipeCategory(new RecipeCategory(name, id));
                    }

                    jsonArray = json.optJSONArray("recipe_desc");
                    for (int i = 0, sz = jsonArray.length(); i < sz; i++) {
                        JSONObject temp = jsonArray.optJSONObject(i);
                        String desc = temp.optString("desc");
                        int id = temp.optInt("id");
                        // null for a description with no link row; duplicate device ids stay, as
                        // in the maps above.
                        int[] devicesId = convertIntegers(devicesByDescId.get(id));
                        db.addRecipeDesc(new RecipeDesc(desc, id, devicesId));

                    }
                    // Drop devices that have fewer than three recipes
                    for (Device d : db.getAllDevices()){
                        // Runs last so the count comes from db after every recipe has been added:
                        // a device in two recipes is removed, one in three is kept.
                        if (db.getAllRecipesDevice(d.getDeviceId()).size() < 3)
                            db.removeDevice(d);
                    }
                    return true;
                } else if ((json.has("cmd")) && (json.optString("cmd", "").equalsIgnoreCase("must_log_in")) && (sign())) {
                    return getDB(language);
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        return false;
    }

    /**
     * Requests a token; on success keeps it in the field and in preferences. success false or any
     * exception returns false and leaves the old token in place.
     */
    private boolean sign() {
        try {
            Sign sign = api.sign();
            if (sign.success) {
                access_token = sign.getAccessToken();
                PreferenceHelper.getInstance(context).setAccessToken(access_token);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Signs in first when no token is held, without checking the result. Returns a copy of the
     * language list on success, and null when the reply is not a success or any call throws.
     */
    public ArrayList<Languages.Language> getLocales() {
        try {
            if (access_token == null || access_token.isEmpty())
                sign();

            Languages lang = api.getLanguage(access_token);
            if (lang.success)
                return lang.getLanguages();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A reply missing ru or android throws in getUrl before either write, so both stored values
     * stay as they were; errors are only logged.
     */
    public void getAdvertisingInfo() {
        try {
            AdvertisingInfo advertisingInfo = api.getAdvertisingInfo();
            PreferenceHelper.getInstance(context).setUrl(advertisingInfo.getUrl());
            PreferenceHelper.getInstance(context).setImageUrl(advertisingInfo.getImageUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole body in 512-char chunks until read returns -1, decoding with the platform
     * default charset; on a read error it returns whatever text was collected before it.
     */
    private String generateString(Response response) {

        StringBuilder result = new StringBuilder();

        try (BufferedReader in = new BufferedReader(new InputStreamReader(response.getBody().in()))) {
            char[] chars = new char[512];
            int count;
            while ((count = in.read(chars)) >= 0) {
                result.append(chars, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Unboxes a list into an int array in the same order; a null list gives null rather than an
     * empty array. [5, 7] becomes {5, 7}.
     */
    private int[] convertIntegers(ArrayList<Integer> integers) {
        int[] ret = null;
        if (integers != null) {
            ret = new int[integers.size()];
            for (int i = 0; i < ret.length; i++) {
                ret[i] = integers.get(i);
            }
        }
        return ret;
    }


}
