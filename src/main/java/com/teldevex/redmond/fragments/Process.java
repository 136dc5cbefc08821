/*
 * Shows the cooking steps, name, calories and cooking time of the recipe held by the hosting
 * RecipeDetails activity. The steps are built as one string: each step's devices appear in bold
 * before its description, and steps are separated by blank lines. Newlines are then turned into
 * <br /> and the whole text is rendered as HTML.
 */
package com.teldevex.redmond.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldevex.redmond.R;
import com.teldevex.redmond.activities.RecipeDetails;
import com.teldevex.redmond.db_data.DataBaseHelper;
import com.teldevex.redmond.db_data.Device;
import com.teldevex.redmond.db_data.Recipe;
import com.teldevex.redmond.db_data.RecipeDesc;
import com.teldevex.redmond.utils.FontHelper;

import java.util.ArrayList;

public class Process extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.recipe_process_fragment, container, false);

        FontHelper.applyFontsByTag(root);

        Recipe recipe = ((RecipeDetails)getActivity()).recipe;

        ArrayList<RecipeDesc> recipeDescription = DataBaseHelper.getInstance(getActivity()).getRecipeDesc(recipe);

        StringBuilder stringBuilder = new StringBuilder();

        // The leading newline gives the text a blank first line. Its length of 1 also keeps the
        // final trim below from running when there are no steps.
        stringBuilder.append("\n");

        for (RecipeDesc recipeDesc: recipeDescription) {

            ArrayList<Device> devices = DataBaseHelper.getInstance(getActivity()).getDevices(recipeDesc.getDeviceIds());
            if(!devices.isEmpty()){
                stringBuilder.append("<b>");
            }
            // Device names are joined with ", ".
            for (Device device: devices){
                stringBuilder.append(device.getName()).append(", ");
            }
            if(stringBuilder.length() > 3) {
                stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
                stringBuilder.append("</b>\n\n");
            }
            stringBuilder.append(recipeDesc.getDesc());
            stringBuilder.append("\n\n");
        }

        // Drops the "\n\n" after the last step. One step with device Multicooker and text Stir
        // gives "\n<b>Multicooker</b>\n\nStir\n\n", which is trimmed to
        // "\n<b>Multicooker</b>\n\nStir".
        if(stringBuilder.length() > 3) {
            stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
        }

        TextView text = (TextView) root.findViewById(R.id.labelDeviceModel);
        TextView labelDescription = (TextView) root.findViewById(R.id.labelRecipeDescription);
        TextView calories = (TextView) root.findViewById(R.id.labelCalories);
        TextView cookingTime = (TextView) root.findViewById(R.id.labelCookingTime);
        TextView nameRecipe = (TextView) root.findViewById(R.id.labelRecipeName);

        text.setVisibility(View.GONE);
        // HTML rendering collapses plain newlines, so they become <br /> first.
        labelDescription.setText(Html.fromHtml(stringBuilder.toString().replace("\n", "<br />")));
        // The formatted resource strings also pass through Html.fromHtml, so any markup they
        // contain is rendered.
        calories.setText(Html.fromHtml(String.format(getString(R.string.calories), recipe.getKcal())));
        cookingTime.setText(Html.fromHtml(String.format(getString(R.string.time), recipe.getCookTime())));
        nameRecipe.setText(recipe.getName());

        return root;
    }
}
