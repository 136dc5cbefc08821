/*
 * Shows every ingredient category from the database in a list, with each row showing how many
 * ingredients are currently picked for that category in the shared RequestSearch. Tapping a row
 * opens an IngredientsDialog for that category, which edits requestSearch.ingredientsIds. When
 * that dialog closes, the list is redrawn so the counts pick up the edits. No state is kept here
 * beyond the RequestSearch reference passed in by the caller.
 */
package com.teldevex.redmond.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teldevex.redmond.R;
import com.teldevex.redmond.db_data.DataBaseHelper;
import com.teldevex.redmond.db_data.IngredientsCategory;
import com.teldevex.redmond.utils.FontHelper;
import com.teldevex.redmond.utils.RequestSearch;

import java.util.ArrayList;

public class IngredientCategoriesDialog extends Dialog {

    /**
     * Shared with each IngredientsDialog this dialog opens, so changes made there are what the row
     * counts read back.
     */
    private RequestSearch requestSearch;

    public IngredientCategoriesDialog(Context context, RequestSearch requestSearch) {
        super(context);
        this.requestSearch = requestSearch;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_fragment);
        FontHelper.applyFontsByTag(findViewById(R.id.root));
        // The shared layout's apply button and its divider are hidden because nothing is applied
        // here; each per-category dialog writes its own selection into requestSearch.
        findViewById(R.id.footerDivider).setVisibility(View.GONE);
        findViewById(R.id.ready).setVisibility(View.GONE);
        // Kept final and handed to the adapter unchanged, so a click position indexes the same
        // element the row displays.
        final ArrayList<IngredientsCategory> categories = DataBaseHelper.getInstance(getContext()).getAllIngredientsCategories();
        final ListView list = (ListView) findViewById(R.id.list);
        final IngredientsCategoriesAdapter adapter = new IngredientsCategoriesAdapter(getContext(), categories);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IngredientsCategory category = categories.get(position);
                IngredientsDialog dialog = new IngredientsDialog(view.getContext(), requestSearch, category);
                // Redrawing on dismiss re-runs getView for the visible rows, which recomputes each
                // count from requestSearch after the child dialog has changed it.
                dialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        adapter.notifyDataSetChanged();
                    }
                });
                dialog.show();
            }
        });
    }

    private class IngredientsCategoriesAdapter extends ArrayAdapter<IngredientsCategory> {

        public IngredientsCategoriesAdapter(Context context, ArrayList<IngredientsCategory> types) {
            super(context, 0, types);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A recycled row already carries its Holder in its tag, so inflating, applying fonts
            // and looking up views happen only for new rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent, false);
                FontHelper.applyFontsByTag(convertView);
                holder = new Holder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.count = (TextView) convertView.findViewById(R.id.textCount);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            IngredientsCategory category = getItem(position);
            holder.title.setText(category.getName());
            int currentCount = 0;
            // A category with no entry in ingredientsIds counts as zero, the same as an empty
            // list.
            if (requestSearch.ingredientsIds.get(category.getCategoryId()) != null) {
                currentCount = requestSearch.ingredientsIds.get(category.getCategoryId()).size();
            }
            // Zero is shown as blank text rather than "0", so only categories with picks show a
            // number; for example, three picked ingredients show "3".
            if (currentCount == 0) {
                holder.count.setText("");
            } else {
                holder.count.setText(String.valueOf(currentCount));
            }
            return convertView;
        }

        private class Holder {

            public TextView title;
            public TextView count;
        }
    }
}
