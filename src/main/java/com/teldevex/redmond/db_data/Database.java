/*
 * Opens the app's SQLite file through ORMLite, creates one table per entity class on first open,
 * and hands out one cached RuntimeExceptionDao per entity. Each DAO getter creates its DAO on
 * first use and keeps it until close clears the cache, after which the getters fetch fresh DAOs. A
 * schema version change drops and recreates every table. clearTables empties the rows without
 * touching the schema.
 */
package com.teldevex.redmond.db_data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class Database extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "database.db";
    /**
     * Raising this version makes the open helper call onUpgrade, which drops every table along
     * with its data.
     */
    private static final int DATABASE_VERSION = 1;

    private RuntimeExceptionDao<Device, Integer> deviceDao = null;
    private RuntimeExceptionDao<Recipe, Integer> recipeDao = null;
    private RuntimeExceptionDao<RecipeDesc, Integer> recipeDescsDao = null;
    private RuntimeExceptionDao<RecipeCategory, Integer> recipeCategoryDao = null;
    private RuntimeExceptionDao<IngredientsQuantity, Integer> ingredientsQuantitiesDao = null;
    private RuntimeExceptionDao<Ingredient, Integer> ingredientDao = null;
    private RuntimeExceptionDao<IngredientsCategory, Integer> ingredientsCategoryDao = null;

    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs when the database file is first created. A SQLException is rethrown unchecked, so
     * opening the database fails rather than carrying on without its tables.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Device.class);
            TableUtils.createTable(connectionSource, Recipe.class);
            TableUtils.createTable(connectionSource, RecipeDesc.class);
            TableUtils.createTable(connectionSource, RecipeCategory.class);
            TableUtils.createTable(connectionSource, IngredientsQuantity.class);
            TableUtils.createTable(connectionSource, Ingredient.class);
            TableUtils.createTable(connectionSource, IngredientsCategory.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Drops every table and then recreates them through onCreate, so all stored rows are lost on
     * any version change. The true argument makes dropTable ignore errors, such as a table that
     * does not exist.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, Device.class, true);
            TableUtils.dropTable(connectionSource, Recipe.class, true);
            TableUtils.dropTable(connectionSource, RecipeDesc.class, true);
            TableUtils.dropTable(connectionSource, RecipeCategory.class, true);
            TableUtils.dropTable(connectionSource, IngredientsQuantity.class, true);
            TableUtils.dropTable(connectionSource, Ingredient.class, true);
            TableUtils.dropTable(connectionSource, IngredientsCategory.class, true);
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Empties the tables one by one. A SQLException is only printed, so the tables after the
     * failing one keep their rows and the caller is not told.
     */
    public void clearTables() {
        try {
            ConnectionSource connectionSource = getConnectionSource();
            TableUtils.clearTable(connectionSource, Device.class);
            TableUtils.clearTable(connectionSource, Recipe.class);
            TableUtils.clearTable(connectionSource, RecipeDesc.class);
            TableUtils.clearTable(connectionSource, RecipeCategory.class);
            TableUtils.clearTable(connectionSource, IngredientsQuantity.class);
            TableUtils.clearTable(connectionSource, Ingredient.class);
            TableUtils.clearTable(connectionSource, IngredientsCategory.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily obtains and caches the DAO. RuntimeExceptionDao wraps SQLException in an unchecked
     * exception, which lets DataBaseHelper call it without checked-exception handling; the getters
     * below follow the same pattern.
     */
    public RuntimeExceptionDao<Device, Integer> getDeviceDao() {
        if (deviceDao == null) {
            deviceDao = getRuntimeExceptionDao(Device.class);
        }
        return deviceDao;
    }

    public RuntimeExceptionDao<Recipe, Integer> getRecipeDao() {
        if (recipeDao == null) {
            recipeDao = getRuntimeExceptionDao(Recipe.class);
        }
        return recipeDao;
    }

    public RuntimeExceptionDao<RecipeDesc, Integer> getRecipeDescsDao() {
        if (recipeDescsDao == null) {
            recipeDescsDao = getRuntimeExceptionDao(RecipeDesc.class);
        }
        return recipeDescsDao;
    }

    public RuntimeExceptionDao<RecipeCategory, Integer> getRecipeCategoryDao() {
        if (recipeCategoryDao == null) {
            recipeCategoryDao = getRuntimeExceptionDao(RecipeCategory.class);
        }
        return recipeCategoryDao;
    }

    public RuntimeExceptionDao<IngredientsQuantity, Integer> getIngredientsQuantitiesDao() {
        if (ingredientsQuantitiesDao == null) {
            ingredientsQuantitiesDao = getRuntimeExceptionDao(IngredientsQuantity.class);
        }
        return ingredientsQuantitiesDao;
    }

    public RuntimeExceptionDao<Ingredient, Integer> getIngredientDao() {
        if (ingredientDao == null) {
            ingredientDao = getRuntimeExceptionDao(Ingredient.class);
        }
        return ingredientDao;
    }

    public RuntimeExceptionDao<IngredientsCategory, Integer> getIngredientsCategoryDao() {
        if (ingredientsCategoryDao == null) {
            ingredientsCategoryDao = getRuntimeExceptionDao(IngredientsCategory.class);
        }
        return ingredientsCategoryDao;
    }

    /**
     * Clears every cached DAO after closing, so the getters fetch new DAOs instead of reusing ones
     * from the closed connection.
     */
    @Override
    public void close() {
        super.close();
        deviceDao = null;
        recipeDao = null;
        recipeDescsDao = null;
        recipeCategoryDao = null;
        ingredientsQuantitiesDao = null;
        ingredientDao = null;
        ingredientsCategoryDao = null;
    }
}
