/*
 * Lists the ingredients of the recipe held by the hosting RecipeDetails activity, one row per
 * ingredient, each with a checkbox that marks it as needed for buying. Every checkbox change
 * writes the flag straight to the database and swaps the button label. The add button checks every
 * row, which sends each change through that same listener.
 */
package com.teldevex.redmond.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldevex.redmond.R;
import com.teldevex.redmond.activities.RecipeDetails;
import com.teldevex.redmond.db_data.DataBaseHelper;
import com.teldevex.redmond.db_data.Ingredient;
import com.teldevex.redmond.db_data.IngredientsQuantity;
import com.teldevex.redmond.db_data.Recipe;
import com.teldevex.redmond.utils.FontHelper;

import java.util.ArrayList;

public class Ingredients extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.recipe_ingredients_fragment, container, false);

        FontHelper.applyFontsByTag(root);

        final LinearLayout list = (LinearLayout) root.findViewById(R.id.linearLayout);

        // The host must be RecipeDetails with its recipe already set; otherwise the cast or the
        // lookup below fails.
        Recipe recipe = ((RecipeDetails)getActivity()).recipe;

        final ArrayList<IngredientsQuantity> ingredientsQuantities = DataBaseHelper.getInstance(getActivity()).getIngredientsQuantities(recipe.getRecipeId());
        for (final IngredientsQuantity ingredientsQuantity : ingredientsQuantities) {

            Ingredient ingredient = DataBaseHelper.getInstance(getActivity()).getIngredient(ingredientsQuantity.getIngredientId());
            // Row text, for example "Flour - 200 g" for name Flour, quantity 200 and unit g.
            String string = ingredient.getName() + " - " + ingredientsQuantity.getQuantity() + " " + ingredient.getQuantityUnit();

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.purchase_ingredient_list_item, list,false);
            FontHelper.applyFontsByTag(view);

            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(string);

            CheckBox checkBox = (CheckBox) view.findViewById(R.id.buyIngredientButton);
            // Attached before setChecked below, so the initial state also goes through this
            // listener.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ingredientsQuantity.isNeedBuy = isChecked;
                    DataBaseHelper.getInstance(buttonView.getContext()).updateIngredientsQuantity(ingredientsQuantity);
                    if (isChecked) {
                        buttonView.setText(R.string.from_basket);
                    } else {
                        buttonView.setText(R.string.in_basket);
                    }
                }
            });

            // setChecked fires the listener only when the state actually changes. A row whose
            // stored flag already matches the inflated state gets no database write and keeps the
            // layout's label.
            checkBox.setChecked(ingredientsQuantity.isNeedBuy);
            list.addView(view);
        }

        root.findViewById(R.id.addButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows already checked fire no change; each row that becomes checked is saved on
                // its own by its listener.
                for(int i = 0 ; i < list.getChildCount(); i++){
                    CheckBox checkBox = (CheckBox) list.getChildAt(i).findViewById(R.id.buyIngredientButton);
                    checkBox.setChecked(true);
                }
            }
        });
        return root;
    }
}
