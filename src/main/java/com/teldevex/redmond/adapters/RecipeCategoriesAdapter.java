/*
 * Binds each RecipeCategory to a grid cell inflated from recipe_category_cell, keeping a Holder in
 * the view's tag so recycled cells skip the view lookups. Each getView call fills the name and
 * recipe count from the category. It loads the picture by fetching the category's first recipe
 * from the DataBaseHelper singleton and passing it to RecipesBasketAdapter.setImage.
 */
package com.teldevex.redmond.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldevex.redmond.R;
import com.teldevex.redmond.db_data.DataBaseHelper;
import com.teldevex.redmond.db_data.RecipeCategory;
import com.teldevex.redmond.utils.FontHelper;
import com.teldevex.redmond.utils.WebImageView;

import java.util.ArrayList;

/**
 * Grid cells of recipe categories: the name, the number of recipes and the picture of the first
 * recipe, as filled in by the DataBaseHelper category listings.
 */
public class RecipeCategoriesAdapter extends ArrayAdapter<RecipeCategory> {

    public RecipeCategoriesAdapter(Context context, ArrayList<RecipeCategory> categories) {
        // Resource id 0 is enough because getView inflates its own layout and never falls back to
        // the ArrayAdapter default view.
        super(context, 0, categories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A recycled view without a tag carries no Holder, so it is inflated afresh just like a
        // missing one.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.recipe_category_cell, parent, false);
            FontHelper.applyFontsByTag(convertView);
            holder = new Holder();
            holder.title = (TextView) convertView.findViewById(R.id.categoryTitle);
            holder.count = (TextView) convertView.findViewById(R.id.textCount);
            holder.imageView = (WebImageView) convertView.findViewById(R.id.webImageView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        RecipeCategory category = getItem(position);
        holder.title.setText(category.getName());
        // String.valueOf is required: an int passed straight to setText would be read as a string
        // resource id.
        holder.count.setText(String.valueOf(category.getCount()));
        // Costs one database lookup per bound cell, and the picture shown is the first recipe's.
        RecipesBasketAdapter.setImage(holder.imageView, DataBaseHelper.getInstance(getContext()).getRecipe(category.getIdFirstRecipe()));
        return convertView;
    }

    private class Holder {
        TextView title;
        TextView count;
        WebImageView imageView;
    }
}
