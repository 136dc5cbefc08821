package com.teldevex.redmond.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldevex.redmond.R;
import com.teldevex.redmond.db_data.Recipe;
import com.teldevex.redmond.utils.FontHelper;
import com.teldevex.redmond.utils.WebImageView;

import java.util.ArrayList;

/**
 * Recipe list rows with the recipe's name and picture. The adapter shows the very list it is
 * given, so callers refill that list and call notifyDataSetChanged.
 */
public class RecipesAdapter extends ArrayAdapter<Recipe> {

    public RecipesAdapter(Context context, ArrayList<Recipe> recipes) {
        super(context, 0, recipes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.recipe_selectable_item, parent, false);
            FontHelper.applyFontsByTag(convertView);
            holder = new Holder();
            holder.title = (TextView) convertView.findViewById(R.id.categoryTitle);
            holder.imageView = (WebImageView) convertView.findViewById(R.id.webImageView);
            // The row is not selectable, so its check mark never shows.
            convertView.findViewById(R.id.checkMark).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Recipe recipe = getItem(position);
        holder.title.setText(recipe.getName());
        RecipesBasketAdapter.setImage(holder.imageView, recipe);
        return convertView;
    }

    private class Holder {
        TextView title;
        WebImageView imageView;
    }
}
