/*
 * Shows all recipe categories as a grid of tiles and lets the user toggle which category ids are
 * in requestSearch.categoriesIds. Each tap adds or removes the tapped category's id and redraws
 * the grid. Each tile's styling is then read back from that same list, so chosen tiles get the
 * main colour, white text and a check mark. A tile's picture comes from the category's first
 * recipe, fetched from the database and loaded through setImage once the tile has been measured.
 */
package com.teldevex.redmond.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.teldevex.redmond.R;
import com.teldevex.redmond.db_data.DataBaseHelper;
import com.teldevex.redmond.db_data.Recipe;
import com.teldevex.redmond.db_data.RecipeCategory;
import com.teldevex.redmond.utils.FontHelper;
import com.teldevex.redmond.utils.ImageUtils;
import com.teldevex.redmond.utils.RequestSearch;
import com.teldevex.redmond.utils.WebImageView;

import java.util.ArrayList;

public class TypeDialog extends Dialog {

    private RequestSearch requestSearch;

    public TypeDialog(Context context, RequestSearch requestSearch) {
        super(context, R.style.Theme_Dialog);
        this.requestSearch = requestSearch;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_categories);
        FontHelper.applyFontsByTag(findViewById(R.id.root));
        GridView gridView = (GridView) findViewById(R.id.gridView);
        final ArrayList<RecipeCategory> categories = DataBaseHelper.getInstance(getContext()).getAllRecipeCategories();
        final RecipeCategoriesAdapter adapter = new RecipeCategoriesAdapter(getContext(), categories);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecipeCategory category = categories.get(position);
                // The Integer cast selects List.remove(Object), so the id is removed by value
                // rather than treated as an index.
                if (requestSearch.categoriesIds.contains(category.getCategoryId())) {
                    requestSearch.categoriesIds.remove((Integer) category.getCategoryId());
                } else {
                    requestSearch.categoriesIds.add(category.getCategoryId());
                }
                // Redrawing re-runs getView, which restyles each tile from categoriesIds so the
                // tap shows at once.
                adapter.notifyDataSetChanged();
            }
        });
        // Selections are already written into requestSearch on each tap, so ready only closes the
        // dialog.
        findViewById(R.id.ready).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The image size depends on the view's measured size, which is not known until layout, so
     * building the URL is put off until just before the first draw.
     */
    private void setImage(final WebImageView imageView, final Recipe recipe) {
        ViewTreeObserver vto = imageView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                ViewTreeObserver obs = imageView.getViewTreeObserver();
                // The listener removes itself so the URL is built and set once per call, not on
                // every redraw.
                obs.removeOnPreDrawListener(this);
                final int height = imageView.getMeasuredHeight();
                final int width = imageView.getMeasuredWidth();
                // The URL is the recipe's image value, then the suffix ImageUtils gives for the
                // measured height and width, then ".jpg".
                String imageUrl = recipe.getImage() + ImageUtils.getSizeImage(height, width) + ".jpg";
                imageView.setImageUrl(imageUrl);
                // Returning true lets the pending draw go ahead.
                return true;
            }
        });
    }

    private class RecipeCategoriesAdapter extends ArrayAdapter<RecipeCategory> {

        public RecipeCategoriesAdapter(Context context, ArrayList<RecipeCategory> types) {
            super(context, 0, types);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A view with no tag cannot supply a Holder, so it is inflated anew, as it is when
            // there is nothing to recycle.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.category_selectable_item, parent, false);
                FontHelper.applyFontsByTag(convertView);
                holder = new Holder();
                holder.title = (TextView) convertView.findViewById(R.id.categoryTitle);
                holder.imageView = (WebImageView) convertView.findViewById(R.id.webImageView);
                holder.mark = convertView.findViewById(R.id.checkMark);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            RecipeCategory category = getItem(position);
            // The tile's picture is taken from the category's first recipe, which is looked up in
            // the database on each bind.
            final Recipe recipe = DataBaseHelper.getInstance(getContext()).getRecipe(category.getIdFirstRecipe());
            holder.title.setText(category.getName());
            setImage(holder.imageView, recipe);
            // Tiles whose id is in categoriesIds get the main colour, white text and a visible
            // check mark. Other tiles go back to the button background and text colour, so
            // recycled tiles never keep a stale style.
            if (requestSearch.categoriesIds.contains(category.getCategoryId())) {
                holder.title.setBackgroundColor(getContext().getResources().getColor(R.color.main_color));
                holder.title.setTextColor(Color.WHITE);
                holder.mark.setVisibility(View.VISIBLE);
            } else {
                holder.title.setBackgroundResource(R.drawable.dialog_button);
                holder.title.setTextColor(getContext().getResources().getColor(R.color.dialog_button_text));
                holder.mark.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class Holder {

            WebImageView imageView;
            TextView title;
            View mark;
        }
    }
}
