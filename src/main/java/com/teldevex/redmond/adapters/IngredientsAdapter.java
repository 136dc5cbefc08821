/*
 * List adapter for ingredient quantities, with a checkbox marking each one as bought. Each bind
 * looks up the Ingredient by id to build a "name - quantity unit" line. Tapping the checkbox flips
 * isBought, saves it through DataBaseHelper and redraws the list so the label follows the new
 * state.
 */
package com.teldevex.redmond.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.teldevex.redmond.R;
import com.teldevex.redmond.db_data.DataBaseHelper;
import com.teldevex.redmond.db_data.Ingredient;
import com.teldevex.redmond.db_data.IngredientsQuantity;
import com.teldevex.redmond.utils.FontHelper;

import java.util.ArrayList;

public class IngredientsAdapter extends ArrayAdapter<IngredientsQuantity> {

    public IngredientsAdapter(Context context, ArrayList<IngredientsQuantity> objects) {
        // Resource id 0 is passed because getView inflates its own layout and never falls back to
        // the base implementation.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.purchase_ingredient_list_item, parent, false);
            convertView.setBackgroundColor(Color.WHITE);
            FontHelper.applyFontsByTag(convertView);
            holder = new Holder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.buyIngredientButton);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }

        final IngredientsQuantity itemQuantity = getItem(position);
        // One database lookup per row on every bind. For example, name "Flour", quantity 200 and
        // unit "g" give "Flour - 200 g".
        Ingredient ingredient = DataBaseHelper.getInstance(getContext()).getIngredient(itemQuantity.getIngredientId());
        String string = ingredient.getName() + " - " + itemQuantity.getQuantity() +" " + ingredient.getQuantityUnit();
        holder.title.setText(string);
        holder.checkBox.setChecked(itemQuantity.isBought);
        // The label shows the bought string when checked and the need-to-buy string otherwise.
        holder.checkBox.setText(itemQuantity.isBought ? R.string.bought : R.string.is_need_buy);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemQuantity.isBought = !itemQuantity.isBought;
                DataBaseHelper.getInstance(v.getContext()).updateIngredientsQuantity(itemQuantity);
                // Rebinding all rows updates the checkbox label; the checkbox has already toggled
                // its own check mark.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Caches the row's views so recycled rows skip findViewById.
     */
    private class Holder{
        public TextView title;
        public CheckBox checkBox;
    }

}
