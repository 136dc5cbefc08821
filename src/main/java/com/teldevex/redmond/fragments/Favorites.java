/*
 * Lists favorite recipe categories in a grid with a live name filter. sort() reloads favorites
 * from the database, refills showCategories (the list object handed to the grid adapter) and
 * notifies the adapter. It runs on every text change and on every resume, so favorites changed on
 * another screen are reflected on return. Tapping a cell opens the category details screen with
 * the favorites flag set.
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

public class Favorites extends Fragment {

    private GridView gridView;
    private EditText searchField;
    private View clearSearch;

    private ArrayList<RecipeCategory> allCategories = new ArrayList<>();
    /**
     * Filtered subset of allCategories. It stays the same object that was given to the adapter, so
     * it is only cleared and refilled, never reassigned.
     */
    private ArrayList<RecipeCategory> showCategories = new ArrayList<>();
    private RecipeCategoriesAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root =  inflater.inflate(R.layout.recipes_book_fragment, container, false);

        FontHelper.applyFontsByTag(root);

        gridView = (GridView) root.findViewById(R.id.grid);
        searchField = (EditText) root.findViewById(R.id.searchField);
        clearSearch = root.findViewById(R.id.searchClear);
        clearSearch.setVisibility(View.GONE);

        clearSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides this button and re-runs
                // sort without a filter.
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
                // The clear button shows only while there is text to clear.
                if(s.toString().isEmpty())
                    clearSearch.setVisibility(View.GONE);
                else
                    clearSearch.setVisibility(View.VISIBLE);

                sort();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(view.getContext(), CategoriesDetails.class);
                // The position indexes the filtered list. With the filter "sou" matching only
                // "Soups", position 0 is Soups wherever it sits in allCategories.
                intent.putExtra(CATEGORY_ID, showCategories.get(position).getCategoryId());
                intent.putExtra(IS_FAVORITES, true);
                startActivity(intent);
            }
        });


        allCategories = DataBaseHelper.getInstance(getActivity()).getAllFavoritesCategories();


        adapter = new  RecipeCategoriesAdapter(getActivity(), showCategories);
        gridView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading here picks up favorites added or removed while the details screen was open.
        sort();
    }

    /**
     * Filters rather than orders: matches keep the order the database returned.
     */
    private void sort(){

        allCategories = DataBaseHelper.getInstance(getActivity()).getAllFavoritesCategories();
        showCategories.clear();

        String temp = searchField.getText().toString();
        if(temp.isEmpty() ){
            showCategories.addAll(allCategories);
        }
        else {
            // Case-insensitive substring match, so the query "SOU" keeps "Chicken soup".
            for(RecipeCategory recipeCategory: allCategories){
                if(recipeCategory.getName().toLowerCase().contains(temp.toLowerCase()))
                    showCategories.add(recipeCategory);
            }
        }
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }
}
