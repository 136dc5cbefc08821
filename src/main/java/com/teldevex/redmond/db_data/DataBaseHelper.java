/*
 * Wraps the ORMLite-backed Database behind one process-wide instance and turns its DAOs into
 * app-level queries that return ArrayLists. Write methods pass entities straight to
 * createOrUpdate, update or delete. Most recipe reads then filter in memory against the devices
 * whose isSelected flag is set. A recipe or description is kept only when its stored device-id
 * array shares at least one id with the selected devices, so with no device selected those reads
 * come back empty. Category listings build on the recipe reads and fill in each category's
 * unstored count and first-recipe id.
 */
package com.teldevex.redmond.db_data;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.teldevex.redmond.utils.RequestSearch;

import java.util.ArrayList;

public class DataBaseHelper {

    private static DataBaseHelper instance;

    /**
     * Lazily creates the single helper on the first call. It is synchronized so that concurrent
     * first calls build only one Database. A context passed on a later call is ignored, because
     * the instance keeps the Database made from the first one.
     */
    public static synchronized DataBaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DataBaseHelper(context);
        }
        return instance;
    }

    private Database db;

    private DataBaseHelper(Context context) {
        db = new Database(context);
    }

    /**
     * Deletes every row from every table but leaves the schema in place; see Database.clearTables
     * for how a failure midway is handled.
     */
    public void clearDB() {
        db.clearTables();
    }

    /**
     * createOrUpdate inserts a row when no row has this entity's id and otherwise overwrites that
     * row, so adding the same device id twice replaces it rather than duplicating it. The other
     * add methods work the same way, keyed by their own ids.
     */
    public void addDevice(Device device) {
        db.getDeviceDao().createOrUpdate(device);
    }

    public void addRecipeDesc(RecipeDesc recipeDesc) {
        db.getRecipeDescsDao().createOrUpdate(recipeDesc);
    }

    /**
     * delete matches the row by the entity's id field.
     */
    public void removeDevice(Device device) {
        db.getDeviceDao().delete(device);
    }

    public void addRecipe(Recipe recipe) {
        db.getRecipeDao().createOrUpdate(recipe);
    }

    public void addRecipeCategory(RecipeCategory recipeCategory) {
        db.getRecipeCategoryDao().createOrUpdate(recipeCategory);
    }

    public void addIngredientsQuantity(IngredientsQuantity ingredientsQuantity) {
        db.getIngredientsQuantitiesDao().createOrUpdate(ingredientsQuantity);
    }

    public void addIngredient(Ingredient ingredient) {
        db.getIngredientDao().createOrUpdate(ingredient);
    }

    public void addIngredientCategory(IngredientsCategory ingredientsCategory) {
        db.getIngredientsCategoryDao().createOrUpdate(ingredientsCategory);
    }

    public ArrayList<Device> getAllDevices() {
        return new ArrayList<>(db.getDeviceDao().queryForAll());
    }

    /**
     * Returns the category's recipes that run on at least one selected device. Each recipe's
     * device-id array is copied to a list and intersected with the selected ids through retainAll,
     * and a non-empty result keeps the recipe. Example: with selected devices {2, 5}, a recipe
     * with devices [1, 5] leaves [5] and is kept, while one with [1, 3] leaves nothing and is
     * dropped.
     */
    public ArrayList<Recipe> getAllRecipesFromCategory(int categoryId) {
        ArrayList<Device> temp = getSelectedDevice();
        ArrayList<Integer> devices = new ArrayList<>();
        for (Device device : temp)
            devices.add(device.getDeviceId());
        ArrayList<Recipe> recipes = new ArrayList<>();
        final ArrayList<Recipe> allRecipes = getAllRecipes(categoryId);
        for (final Recipe recipe : allRecipes) {
            ArrayList<Integer> currentDevices = convertList(recipe.getDeviceId());
            currentDevices.retainAll(devices);
            if (!currentDevices.isEmpty())
                recipes.add(recipe);
        }
        return recipes;
    }

    /**
     * Narrows the device-filtered category list to recipes whose isFavor flag is set, keeping
     * their order.
     */
    public ArrayList<Recipe> getAllSelectedRecipesFromCategory(int categoryId) {
        final ArrayList<Recipe> recipes = new ArrayList<>();
        final ArrayList<Recipe> allRecipes = getAllRecipesFromCategory(categoryId);
        for (final Recipe recipe : allRecipes)
            if (recipe.isFavor)
                recipes.add(recipe);
        return recipes;
    }

    /**
     * Builds one WHERE clause from the request, joining each active filter with AND, runs it, and
     * then drops recipes that have no selected device, as getAllRecipesFromCategory does. It
     * returns null rather than an empty list if any step throws.
     */
    public ArrayList<Recipe> getSearchRecipes(RequestSearch requestSearch) {
        ArrayList<Recipe> recipes = null;
        try {
            QueryBuilder<Recipe, Integer> qb = db.getRecipeDao().queryBuilder();
            Where<Recipe, Integer> where = qb.where();
            where.like("name", new SelectArg("%" + requestSearch.text + "%"));
            if (requestSearch.calories > 0) {
                where.and();
                // The calorie codes map to bounds: 100 gives kcal < 1000, 200 gives kcal < 2000,
                // and 300 gives kcal > 3000.
                switch (requestSearch.calories) {
                    case 100:
                        where.lt("kcal", 1000);
                        break;
                    case 200:
                        where.lt("kcal", 2000);
                        break;
                    case 300:
                        where.gt("kcal", 3000);
                        break;
                }
            }
            // Time bounds apply only when the request is not "any time", and a bound of 0 or less
            // is left open. Example: from 10 and to 0 adds only cookTime >= 10.
            if (!requestSearch.isAnyTime) {
                int from = requestSearch.getFromTime();
                int to = requestSearch.getToTime();
                if (from > 0) {
                    where.and();
                    where.ge("cookTime", from);
                }
                if (to > 0) {
                    where.and();
                    where.le("cookTime", to);
                }
            }
            if (!requestSearch.categoriesIds.isEmpty()) {
                where.and();
                where.in("categoryId", requestSearch.categoriesIds.toArray());
            }
            // Collects the recipe ids of every quantity row that uses any selected ingredient. A
            // recipe therefore matches when it contains at least one of them, not all of them. The
            // same id may be added more than once, which IN tolerates.
            if (requestSearch.getCountSelectedIngredient() > 0) {
                ArrayList<Integer> ingredients = requestSearch.getSelectedIngredients();
                ArrayList<IngredientsQuantity> temp;
                ArrayList<Integer> ingredientsQuantities = new ArrayList<>();
                for (Integer i : ingredients) {
                    temp = new ArrayList<>(db.getIngredientsQuantitiesDao().queryForEq("ingredientId", i));
                    for (IngredientsQuantity item : temp)
                        ingredientsQuantities.add(item.getRecipeId());
                }
                where.and();
                where.in("recipeId", ingredientsQuantities.toArray());
            }
            // Device filtering happens here in memory because a recipe's device ids are stored as
            // a serialized array, not as a column the query can match against.
            ArrayList<Device> tempDevices = getSelectedDevice();
            ArrayList<Integer> devices = new ArrayList<>();
            for (Device device : tempDevices)
                devices.add(device.getDeviceId());
            ArrayList<Recipe> temp = new ArrayList<>(db.getRecipeDao().query(qb.prepare()));
            recipes = new ArrayList<>();
            for (Recipe recipe : temp) {
                ArrayList<Integer> currentDevices = convertList(recipe.getDeviceId());
                currentDevices.retainAll(devices);
                if (!currentDevices.isEmpty())
                    recipes.add(recipe);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recipes;

    }

    /**
     * Returns all recipes of the category with no device filter; getAllRecipesFromCategory uses it
     * as its unfiltered base.
     */
    public ArrayList<Recipe> getAllRecipes(int categoryId) {
        return new ArrayList<>(db.getRecipeDao().queryForEq("categoryId", categoryId));
    }

    /**
     * Loads every recipe and keeps those whose device-id array contains the given id, whatever
     * devices are currently selected.
     */
    public ArrayList<Recipe> getAllRecipesDevice(int deviceId) {
        ArrayList<Recipe> temp = new ArrayList<>(db.getRecipeDao().queryForAll());
        ArrayList<Recipe> recipes = new ArrayList<>();
        for (Recipe recipe : temp) {
            ArrayList<Integer> ids = convertList(recipe.getDeviceId());
            if (ids.contains(deviceId))
                recipes.add(recipe);
        }

        return recipes;
    }

    /**
     * Returns only categories with at least one device-compatible recipe, and sets on each its
     * recipe count and the id of its first recipe in query order. It calls
     * getAllRecipesFromCategory for each category, so the selected devices are read again once per
     * category.
     */
    public ArrayList<RecipeCategory> getAllRecipeCategories() {
        ArrayList<RecipeCategory> categories = new ArrayList<>(db.getRecipeCategoryDao().queryForAll());
        ArrayList<RecipeCategory> answer = new ArrayList<>();
        for (RecipeCategory category : categories) {
            ArrayList<Recipe> recipes = getAllRecipesFromCategory(category.getCategoryId());
            if (!recipes.isEmpty()) {
                category.setCount(recipes.size());
                category.setIdFirstRecipe(recipes.get(0).getRecipeId());
                answer.add(category);
            }
        }
        return answer;
    }

    public ArrayList<IngredientsCategory> getAllIngredientsCategories() {
        return new ArrayList<>(db.getIngredientsCategoryDao().queryForAll());
    }

    public ArrayList<Ingredient> getAllIngredientFromCategory(int categoryId) {
        return new ArrayList<>(db.getIngredientDao().queryForEq("categoryId", categoryId));
    }

    /**
     * Works like getAllRecipeCategories but counts only favourite recipes, so a category with no
     * device-compatible favourite is left out.
     */
    public ArrayList<RecipeCategory> getAllFavoritesCategories() {
        final ArrayList<RecipeCategory> categories = new ArrayList<>(db.getRecipeCategoryDao().queryForAll());
        final ArrayList<RecipeCategory> answer = new ArrayList<>();
        for (RecipeCategory category : categories) {
            ArrayList<Recipe> recipes = getAllSelectedRecipesFromCategory(category.getCategoryId());
            if (!recipes.isEmpty()) {
                category.setCount(recipes.size());
                category.setIdFirstRecipe(recipes.get(0).getRecipeId());
                answer.add(category);
            }
        }
        return answer;
    }

    public ArrayList<IngredientsQuantity> getIngredientsQuantities(int recipeId) {
        return new ArrayList<>(db.getIngredientsQuantitiesDao().queryForEq("recipeId", recipeId));
    }

    /**
     * Returns the recipe's quantity rows flagged isNeedBuy. If building or running the query
     * throws, it falls back to all rows of the recipe without the flag filter.
     */
    public ArrayList<IngredientsQuantity> getNeedIngredientsQuantities(int recipeId) {
        ArrayList<IngredientsQuantity> list;
        try {
            QueryBuilder<IngredientsQuantity, Integer> qb = db.getIngredientsQuantitiesDao().queryBuilder();
            Where<IngredientsQuantity, Integer> where = qb.where();
            where.eq("recipeId", recipeId);
            where.and();
            where.in("isNeedBuy", true);
            list = new ArrayList<>(db.getIngredientsQuantitiesDao().query(qb.prepare()));
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<>(db.getIngredientsQuantitiesDao().queryForEq("recipeId", recipeId));
        }
        return list;
    }

    /**
     * Returns the rows flagged for buying across all recipes.
     */
    public ArrayList<IngredientsQuantity> getNeedBuyIngredientsQuantities() {
        return new ArrayList<>(db.getIngredientsQuantitiesDao().queryForEq("isNeedBuy", true));
    }

    /**
     * Returns null when no recipe has this id or when the lookup throws, so callers must check for
     * null.
     */
    public Recipe getRecipe(int recipeId) {
        Recipe recipe = null;
        try {
            recipe = db.getRecipeDao().queryForId(recipeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recipe;
    }

    /**
     * Has the same null contract as getRecipe.
     */
    public RecipeCategory getRecipeCategory(int categoryId) {
        RecipeCategory category = null;
        try {
            category = db.getRecipeCategoryDao().queryForId(categoryId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return category;
    }

    /**
     * Has the same null contract as getRecipe.
     */
    public Ingredient getIngredient(int ingredientId) {
        Ingredient ingredient = null;
        try {
            ingredient = db.getIngredientDao().queryForId(ingredientId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ingredient;
    }

    /**
     * Returns the devices whose isSelected flag is set; the device filter in the recipe reads
     * above is built from this list.
     */
    public ArrayList<Device> getSelectedDevice() {
        return new ArrayList<>(db.getDeviceDao().queryForEq("isSelected", true));
    }

    /**
     * Returns the selected devices whose ids are in the given array; an exception yields an empty
     * list.
     */
    public ArrayList<Device> getDevices(int[] ids) {
        ArrayList<Device> list;
        try {
            QueryBuilder<Device, Integer> qb = db.getDeviceDao().queryBuilder();
            Where<Device, Integer> where = qb.where();
            where.eq("isSelected", true);
            where.and();
            where.in("deviceId", convertList(ids).toArray());
            list = new ArrayList<>(db.getDeviceDao().query(qb.prepare()));
        } catch (Exception e) {
            list = new ArrayList<>();
            e.printStackTrace();
        }
        return list;
    }

    /**
     * update writes all columns of the row that has the entity's id. Unlike the add methods, it
     * does not insert a row that is missing.
     */
    public void updateDevice(Device device) {
        db.getDeviceDao().update(device);
    }

    public void updateRecipe(Recipe recipe) {
        db.getRecipeDao().update(recipe);
    }

    public void updateIngredientsQuantity(IngredientsQuantity ingredientsQuantity) {
        db.getIngredientsQuantitiesDao().update(ingredientsQuantity);
    }

    /**
     * Boxes an int array into a new mutable list, so callers can run retainAll on it without
     * changing the entity's own array.
     */
    private ArrayList<Integer> convertList(int[] array) {
        ArrayList<Integer> collection = new ArrayList<>();
        for (int i : array)
            collection.add(i);
        return collection;
    }

    /**
     * Returns the recipe's description entries that apply to a selected device. A null
     * description-id array yields an empty list. Otherwise the descriptions are fetched by id with
     * IN and filtered in memory against the selected device ids, as recipes are. If the query
     * throws, temp stays empty and so does the result.
     */
    public ArrayList<RecipeDesc> getRecipeDesc(Recipe recipe) {
        ArrayList<RecipeDesc> answer;
        if (recipe.getDescId() == null) {
            answer = new ArrayList<>();
        } else {
            ArrayList<Device> selectedDevice = getSelectedDevice();
            ArrayList<Integer> devices = new ArrayList<>();
            for (Device device : selectedDevice) devices.add(device.getDeviceId());
            ArrayList<RecipeDesc> temp = new ArrayList<>();
            try {
                QueryBuilder<RecipeDesc, Integer> qb = db.getRecipeDescsDao().queryBuilder();
                Where<RecipeDesc, Integer> where = qb.where();
                where.in("id", convertList(recipe.getDescId()).toArray());
                temp = new ArrayList<>(db.getRecipeDescsDao().query(qb.prepare()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            answer = new ArrayList<>();
            for (RecipeDesc recipeDesc : temp) {
                ArrayList<Integer> currentDevices = convertList(recipeDesc.getDeviceIds());
                currentDevices.retainAll(devices);
                if (!currentDevices.isEmpty())
                    answer.add(recipeDesc);
            }
        }
        return answer;
    }
}
