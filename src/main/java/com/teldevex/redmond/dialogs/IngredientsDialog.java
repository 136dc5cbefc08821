/*
 * Shows the ingredients of one category as a checkable list and lets the user toggle which ones
 * the search should include. The picked ids are gathered in a list keyed by the category's id in
 * requestSearch.ingredientsIds. Tapping the apply button stores that list under the category id
 * and closes the dialog, and the caller then refreshes from requestSearch.
 */
package com.teldevex.redmond.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldevex.redmond.R;
import com.teldevex.redmond.db_data.DataBaseHelper;
import com.teldevex.redmond.db_data.Ingredient;
import com.teldevex.redmond.db_data.IngredientsCategory;
import com.teldevex.redmond.utils.FontHelper;
import com.teldevex.redmond.utils.RequestSearch;

import java.util.ArrayList;

public class IngredientsDialog extends Dialog {

    private RequestSearch requestSearch;
    /**
     * Ingredient ids picked for this category. Each row's click adds or removes an id, and every
     * row reads it to decide its check state.
     */
    private ArrayList<Integer> ids;
    private IngredientsCategory category;

    public IngredientsDialog(Context context, RequestSearch requestSearch, IngredientsCategory category) {
        super(context);
        this.requestSearch = requestSearch;
        this.category = category;
        // With no entry for the category, a fresh empty list is used and it reaches requestSearch
        // only when apply is tapped. With an existing entry, ids is that same list, so toggles
        // change the request's list directly.
        if (requestSearch.ingredientsIds.get(category.getCategoryId()) == null) {
            ids = new ArrayList<>();
        } else {
            ids = requestSearch.ingredientsIds.get(category.getCategoryId());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_fragment);
        FontHelper.applyFontsByTag(findViewById(R.id.root));
        TextView titleTextView = (TextView) findViewById(R.id.title);
        TextView readyTextView = (TextView) findViewById(R.id.ready);
        ListView list = (ListView) findViewById(R.id.list);
        titleTextView.setText(category.getName());
        // The shared layout's ready button is relabelled as the apply action for this dialog.
        readyTextView.setText(R.string.apply);
        ArrayList<Ingredient> ingredients = DataBaseHelper.getInstance(getContext()).getAllIngredientFromCategory(category.getCategoryId());
        IngredientsAdapter ingredientsAdapter = new IngredientsAdapter(getContext(), ingredients);
        list.setAdapter(ingredientsAdapter);
        readyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing and then putting leaves exactly one entry for the category, holding
                // this dialog's list, even when it was newly created in the constructor.
                requestSearch.ingredientsIds.remove(category.getCategoryId());
                requestSearch.ingredientsIds.put(category.getCategoryId(), ids);
                dismiss();
            }
        });
    }

    private class IngredientsAdapter extends ArrayAdapter<Ingredient> {

        public IngredientsAdapter(Context context, ArrayList<Ingredient> types) {
            super(context, 0, types);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled without a holder, so the CheckedTextView is looked up again on
            // every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_multiple_choice, parent, false);
                FontHelper.applyFontsByTag(convertView);
            }
            final Ingredient ingredient = getItem(position);
            CheckedTextView checkedTextView = (CheckedTextView) convertView.findViewById(R.id.checkedTextView);
            checkedTextView.setText(ingredient.getName());
            // The listener is replaced on every bind, so a recycled row toggles the ingredient it
            // now shows, not the one it was first built for.
            checkedTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ids.contains(ingredient.getIngredientId())) {
                        // The Integer cast selects List.remove(Object), which removes the id by
                        // value. Without it, the int overload would remove by index.
                        ids.remove((Integer) ingredient.getIngredientId());
                    } else {
                        ids.add(ingredient.getIngredientId());
                    }
                    // Redrawing the list re-runs getView, and the setChecked call there is what
                    // makes the tick follow the change.
                    notifyDataSetChanged();
                }
            });
            checkedTextView.setChecked(ids.contains(ingredient.getIngredientId()));
            return convertView;
        }
    }
}
