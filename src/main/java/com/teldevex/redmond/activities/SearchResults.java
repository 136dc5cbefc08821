/*
 * Shows the recipes that match a search request passed in the launching intent, as a list where
 * tapping a row opens that recipe's details. onCreate reads the serialized request, asks the
 * database helper for the matching recipes and binds them to the list through a recipe adapter. A
 * separately inflated placeholder is shown in place of the list when no recipe matches. The action
 * bar's home arrow behaves like back.
 */
package com.teldevex.redmond.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.teldevex.redmond.R;
import com.teldevex.redmond.adapters.RecipesAdapter;
import com.teldevex.redmond.db_data.DataBaseHelper;
import com.teldevex.redmond.db_data.Recipe;
import com.teldevex.redmond.utils.FontHelper;
import com.teldevex.redmond.utils.RequestSearch;

import java.util.ArrayList;

import static com.teldevex.redmond.Constants.RECIPE_ID;
import static com.teldevex.redmond.Constants.REQUEST_SEARCH;

public class SearchResults extends BaseActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sendHit("SearchResultScreen");
        setContentView(R.layout.category_recipes_fragment);
        FontHelper.applyFontsActionBar(this);
        FontHelper.applyFontsByTag(findViewById(R.id.root));
        if (getActionBar() != null){
            getActionBar().setHomeButtonEnabled(true);
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The category layout is reused, and its edit group is hidden on this screen.
        findViewById(R.id.edit_group).setVisibility(View.GONE);
        setTitle(R.string.result_search);

        // The search criteria arrive as a Serializable extra under REQUEST_SEARCH, which the
        // caller must set.
        RequestSearch requestSearch = (RequestSearch) getIntent().getSerializableExtra(REQUEST_SEARCH);
        ListView listView = (ListView) findViewById(R.id.list);
        // The list is passed as parent only so the layout's params resolve, with attach set to
        // false; the view is then added to the activity's content at full size, so setEmptyView
        // can swap it with the list.
        View empty = getLayoutInflater().inflate(R.layout.empty_view_search,listView,false);
        addContentView(empty, new ViewGroup.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT));
        listView.setEmptyView(empty);

        // Final so the click listener can index the same list the adapter shows; row position i
        // maps directly to recipes.get(i).
        final ArrayList<Recipe> recipes =  DataBaseHelper.getInstance(this).getSearchRecipes(requestSearch);
        RecipesAdapter recipesAdapter = new RecipesAdapter(this,recipes);
        listView.setAdapter(recipesAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(view.getContext(),RecipeDetails.class);
                // Only the recipe id travels in the intent.
                intent.putExtra(RECIPE_ID,recipes.get(i).getRecipeId());
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id){
            // Up goes back to whichever screen launched the search rather than to a fixed parent.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
