/*
 * Lists the recipes of one category, or only its favourite ones, with a live case-insensitive name
 * filter. onCreate loads the category from the intent id and wires up the search box. onResume
 * reloads allRecipes from the database and rebuilds the adapter. sort copies the matching subset
 * into showRecipes, which the adapter displays and which row clicks index into to open the recipe
 * details.
 */
package com.teldevex.redmond.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.teldevex.redmond.R;
import com.teldevex.redmond.adapters.RecipesAdapter;
import com.teldevex.redmond.db_data.DataBaseHelper;
import com.teldevex.redmond.db_data.Recipe;
import com.teldevex.redmond.db_data.RecipeCategory;
import com.teldevex.redmond.utils.FontHelper;

import java.util.ArrayList;

import static com.teldevex.redmond.Constants.CATEGORY_ID;
import static com.teldevex.redmond.Constants.IS_FAVORITES;
import static com.teldevex.redmond.Constants.RECIPE_ID;

public class CategoriesDetails extends BaseActivity {

    private RecipeCategory recipeCategory;
    private boolean isFavorites = false;
    private RecipesAdapter adapter;
    private ListView listView;
    private EditText searchField;
    private View clearSearch;
    /**
     * allRecipes holds the full database result, and showRecipes is the filtered list the adapter
     * wraps. Because of that, showRecipes is cleared and refilled rather than replaced.
     */
    private ArrayList<Recipe> allRecipes = new ArrayList<Recipe>();
    private ArrayList<Recipe> showRecipes = new ArrayList<Recipe>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendHit("CategoriesRecipeDetailScreen");

        setContentView(R.layout.category_recipes_fragment);

        FontHelper.applyFontsActionBar(this);
        FontHelper.applyFontsByTag(findViewById(R.id.root));

        if (getActionBar() != null) {
            getActionBar().setHomeButtonEnabled(true);
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // When the extra is absent the id defaults to 0, and the returned category is dereferenced
        // directly on the following lines.
        recipeCategory = DataBaseHelper.getInstance(this).getRecipeCategory(getIntent().getIntExtra(CATEGORY_ID, 0));
        isFavorites = getIntent().getBooleanExtra(IS_FAVORITES, false);
        setTitle(recipeCategory.getName());

        listView = (ListView) findViewById(R.id.list);
        searchField = (EditText) findViewById(R.id.searchField);
        clearSearch = findViewById(R.id.searchClear);
        // The clear button starts hidden because the field is empty, and the watcher shows it
        // whenever there is text.
        clearSearch.setVisibility(View.GONE);
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchField.setText("");
                clearSearch.setVisibility(View.GONE);
            }
        });
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    clearSearch.setVisibility(View.GONE);
                } else {
                    clearSearch.setVisibility(View.VISIBLE);
                }
                // Filtering runs again on every edit, so each keystroke rebuilds showRecipes.
                sort();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // In favourites mode the screen closes itself when the category has no favourites left,
        // for example after the last one was unliked in the details screen.
        if (isFavorites) {
            allRecipes = DataBaseHelper.getInstance(this).getAllSelectedRecipesFromCategory(recipeCategory.getCategoryId());
            if (allRecipes.isEmpty()) {
                onBackPressed();
            }
        } else {
            allRecipes = DataBaseHelper.getInstance(this).getAllRecipesFromCategory(recipeCategory.getCategoryId());
        }
        // The adapter is recreated on every resume but always wraps the same showRecipes instance,
        // so sort can refresh it with notifyDataSetChanged.
        adapter = new RecipesAdapter(this, showRecipes);
        listView.setAdapter(adapter);

        sort();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(view.getContext(), RecipeDetails.class);
                i.putExtra(RECIPE_ID, showRecipes.get(position).getRecipeId());
                startActivity(i);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }


    /**
     * Filters rather than orders. Both sides are lower-cased before contains, so the query "sou"
     * matches "Chicken Soup", and an empty query copies every recipe unchanged.
     */
    private void sort() {
        showRecipes.clear();
        String temp = searchField.getText().toString();
        if (temp.isEmpty()) {
            showRecipes.addAll(allRecipes);
        } else {
            for (Recipe recipe : allRecipes) {
                if (recipe.getName().toLowerCase().contains(temp.toLowerCase())) {
                    showRecipes.add(recipe);
                }
            }
        }
        // The adapter is null until the first onResume creates it, and the text watcher can call
        // this method before then.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
