/*
 * Shows recipe categories from the local database in a grid and narrows them live as the user
 * types in a search box. The full list is loaded once into allCategories. On each text change,
 * sort() rebuilds showCategories from it. The adapter is bound to the showCategories object
 * itself, so the grid follows whatever that list holds. Tapping a cell opens the details screen
 * for the tapped category.
 */
package com.teldevex.redmond.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.teldevex.redmond.R;
import com.teldevex.redmond.activities.CategoriesDetails;
import com.teldevex.redmond.adapters.RecipeCategoriesAdapter;
import com.teldevex.redmond.db_data.DataBaseHelper;
import com.teldevex.redmond.db_data.RecipeCategory;
import com.teldevex.redmond.utils.FontHelper;

import java.util.ArrayList;

import static com.teldevex.redmond.Constants.CATEGORY_ID;
import static com.teldevex.redmond.Constants.IS_FAVORITES;

public class Recipes extends Fragment
{

    /**
     * Every category read from the database; it is never shown directly, only copied from by
     * sort().
     */
    private ArrayList<RecipeCategory> allCategories = new ArrayList<>();
    /**
     * The list object the adapter was built with; it is cleared and refilled in place rather than
     * replaced, since a new list would not be seen by the adapter.
     */
    private ArrayList<RecipeCategory> showCategories = new ArrayList<>();
    private GridView gridView;
    private RecipeCategoriesAdapter adapter;
    private EditText searchField;
    private View clearSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.recipes_book_fragment, container, false);
        FontHelper.applyFontsByTag(root);
        gridView = (GridView) root.findViewById(R.id.grid);
        searchField = (EditText) root.findViewById(R.id.searchField);
        clearSearch = root.findViewById(R.id.searchClear);
        // Hidden until the field holds text; the watcher below keeps its visibility in step with
        // the field.
        clearSearch.setVisibility(View.GONE);
        clearSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                searchField.setText("");
                clearSearch.setVisibility(View.GONE);
            }
        });
        searchField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (s.toString().isEmpty()) clearSearch.setVisibility(View.GONE);
                else clearSearch.setVisibility(View.VISIBLE);
                // Refilters on every edit, including the clear done by the clear button.
                sort();
            }
        });
        refreshRecipeCategories();
        return root;
    }

    private void refreshRecipeCategories()
    {
        // Skips loading when the fragment is detached or its views do not exist yet, since both
        // the activity context and the grid are needed.
        if (getActivity() == null) return;
        if (gridView == null) return;
        allCategories = DataBaseHelper.getInstance(getActivity()).getAllRecipeCategories();
        adapter = new RecipeCategoriesAdapter(getActivity(), showCategories);
        gridView.setAdapter(adapter);
        sort();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(view.getContext(), CategoriesDetails.class);
                // position indexes showCategories, the filtered list the grid shows, not
                // allCategories; the second extra marks this as a non-favourites listing.
                intent.putExtra(CATEGORY_ID, showCategories.get(position).getCategoryId());
                intent.putExtra(IS_FAVORITES, false);
                startActivity(intent);
            }
        });
    }

    private void sort()
    {
        // The filter is a case-insensitive substring match, so typing "sou" keeps a category named
        // "Soups"; an empty field shows every category.
        showCategories.clear();
        String temp = searchField.getText().toString();
        if (temp.isEmpty())
        {
            showCategories.addAll(allCategories);
        } else
        {
            for (RecipeCategory recipeCategory : allCategories)
            {
                if (recipeCategory.getName().toLowerCase().contains(temp.toLowerCase()))
                    showCategories.add(recipeCategory);
            }
        }
        // adapter is still null when the text watcher fires before refreshRecipeCategories has
        // built it.
        if (adapter != null) adapter.notifyDataSetChanged();
    }
}
