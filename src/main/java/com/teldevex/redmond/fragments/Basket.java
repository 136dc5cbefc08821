/*
 * Shows the shopping basket: recipes that still have ingredients flagged for buying become pages
 * in a pager, and the ingredients still needed by the recipes in view are listed by name below.
 * updateData rebuilds the recipe set, the labels, the ingredient list and the remove handler from
 * the database on each pass. updateRecipes first drops the pager adapter so the pager is rebuilt
 * as well. A selection change in the pager calls updateData directly and keeps the existing pager
 * adapter. The remove button clears the buy flags of the shown recipes, deselects them and starts
 * a full rebuild.
 */
package com.teldevex.redmond.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.teldevex.redmond.R;
import com.teldevex.redmond.adapters.IngredientsAdapter;
import com.teldevex.redmond.adapters.RecipesBasketAdapter;
import com.teldevex.redmond.db_data.DataBaseHelper;
import com.teldevex.redmond.db_data.Ingredient;
import com.teldevex.redmond.db_data.IngredientsQuantity;
import com.teldevex.redmond.db_data.Recipe;
import com.teldevex.redmond.utils.FontHelper;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Basket extends Fragment {

    private ListView list;
    private Button remove;
    private ViewPager selectedRecipes;
    private View list_group;
    private TextView labelTitle;
    private CirclePageIndicator circlePageIndicator;

    /**
     * Pager adapter. When it is null, the next updateData builds a new one from that call's recipe
     * list; otherwise the existing adapter is left in place.
     */
    private RecipesBasketAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.to_buy_fragment, container, false);

        FontHelper.applyFontsByTag(root);

        list = (ListView) root.findViewById(R.id.list);
        labelTitle = (TextView) root.findViewById(R.id.labelTitle);
        selectedRecipes = (ViewPager) root.findViewById(R.id.selectedRecipes);
        list_group = root.findViewById(R.id.list_group);
        circlePageIndicator = (CirclePageIndicator) root.findViewById(R.id.pageIndicator);

        View footer =  LayoutInflater.from(getActivity()).inflate(R.layout.footer_list_basket, list, false);
        list.addFooterView(footer);

        remove = (Button) list.findViewById(R.id.buttonRemove);

        // Goes through updateRecipes rather than updateData. The adapter field can survive from an
        // earlier view of this fragment, and resetting it makes the pager in this freshly inflated
        // layout get an adapter.
        updateRecipes();

        return root;
    }

    /**
     * Derives everything from the database in order: basket recipes, shown recipes, display mode,
     * labels, ingredient list, then pager and remove wiring.
     */
    private void updateData() {
        final ArrayList<Recipe> allRecipes = new ArrayList<>();
        final ArrayList<Recipe> showsRecipes = new ArrayList<>();

        // Every quantity flagged for buying, across all recipes. It is used first only to find
        // which recipes are in the basket, and the same list object is refilled below for display.
        ArrayList<IngredientsQuantity> allIngredients = DataBaseHelper.getInstance(getActivity()).getNeedBuyIngredientsQuantities();

        // Recipe ids already added, so a recipe with several flagged ingredients is fetched and
        // listed once.
        ArrayList<Integer> temp = new ArrayList<>();
        for (IngredientsQuantity ingredientsQuantity: allIngredients) {
            if(!temp.contains(ingredientsQuantity.getRecipeId())){
                Recipe recipe = DataBaseHelper.getInstance(getActivity()).getRecipe(ingredientsQuantity.getRecipeId());
                allRecipes.add(recipe);
                temp.add(recipe.getRecipeId());
            }
        }

        for (Recipe recipe: allRecipes) {
            if(recipe.isSelected){
                showsRecipes.add(recipe);
            }
        }

        // True in show-all mode, meaning nothing is selected or everything is. With recipes A, B
        // and C in the basket, selecting A and B gives 2 of 3, so the value is false; selecting
        // none or all three gives true.
        boolean isNotSelected;//showAll
        if(showsRecipes.isEmpty() || showsRecipes.size() == allRecipes.size()){
            isNotSelected = true;
        }
        else
            isNotSelected = false;

        // With no selection every basket recipe is shown, so the shown list is empty only when the
        // basket is.
        if(showsRecipes.isEmpty()){
            showsRecipes.addAll(allRecipes);
        }

        if(allRecipes.isEmpty()){
            list_group.setVisibility(View.GONE);
            selectedRecipes.setVisibility(View.GONE);
            circlePageIndicator.setVisibility(View.GONE);
        }
        else {

            list_group.setVisibility(View.VISIBLE);
            selectedRecipes.setVisibility(View.VISIBLE);
            circlePageIndicator.setVisibility(View.VISIBLE);

            // One shown recipe takes precedence over both modes. A basket holding a single
            // unselected recipe still gets remove_one and that recipe's name as the title.
            if(showsRecipes.size() == 1){
                Recipe recipe = showsRecipes.get(0);
                remove.setText(R.string.remove_one);
                labelTitle.setText(recipe.getName());
            }else if(!isNotSelected){
                remove.setText(R.string.remove_selected);
                labelTitle.setText(R.string.selected_selected);
            }
            else {
                remove.setText(R.string.remove_all);
                labelTitle.setText(R.string.selected_all);
            }

            // Refilled with the needed quantities of the shown recipes only. Nothing is merged
            // here, so an ingredient needed by two shown recipes yields two entries.
            allIngredients.clear();
            for (Recipe recipe: showsRecipes) {
                ArrayList<IngredientsQuantity> ingredients = DataBaseHelper.getInstance(getActivity()).getNeedIngredientsQuantities(recipe.getRecipeId());
                allIngredients.addAll(ingredients);
            }

            // Case-insensitive order by ingredient name. Each comparison loads both ingredients
            // from the database by id.
            Collections.sort(allIngredients, new Comparator<IngredientsQuantity>() {
                @Override
                public int compare(final IngredientsQuantity object1, final IngredientsQuantity object2) {
                    Ingredient i1 = DataBaseHelper.getInstance(getActivity()).getIngredient(object1.getIngredientId());
                    Ingredient i2 = DataBaseHelper.getInstance(getActivity()).getIngredient(object2.getIngredientId());
                    return i1.getName().compareToIgnoreCase(i2.getName());
                }
            });

            IngredientsAdapter ad = new IngredientsAdapter(getActivity(), allIngredients);
            list.setAdapter(ad);

            // The pager keeps the allRecipes list of the pass that built it. Later selection
            // changes alter labels and ingredients but not the pages.
            if(adapter == null){
                adapter = new RecipesBasketAdapter(getActivity(), allRecipes);
                adapter.setOnSelectedChange(new RecipesBasketAdapter.OnSelectedChange() {
                    @Override
                    public void onChange() {
                        // Calls updateData, not updateRecipes, so the pager adapter survives while
                        // lists and labels follow the new selection.
                        updateData();
                    }
                });
                selectedRecipes.setAdapter(adapter);
                // Indicator dots are 2 dp converted to pixels, for example 4 px at density 2.0.
                float density = getResources().getDisplayMetrics().density;
                circlePageIndicator.setViewPager(selectedRecipes);
                circlePageIndicator.setRadius(2 * density);
                circlePageIndicator.setStrokeWidth(0);
                circlePageIndicator.setFillColor(getResources().getColor(R.color.main_color));
                circlePageIndicator.setPageColor(getResources().getColor(R.color.virtualButtonPressedDrawable));
            }


            // Set again on every pass so the handler acts on the showsRecipes of the latest pass.
            remove.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    for (Recipe recipe: showsRecipes) {

                        // Every quantity of the recipe has both flags cleared, not only the ones
                        // flagged for buying.
                        ArrayList<IngredientsQuantity> ingredientsQuantities = DataBaseHelper.getInstance(v.getContext()).getIngredientsQuantities(recipe.getRecipeId());
                        for (IngredientsQuantity ingredientsQuantity : ingredientsQuantities) {

                            ingredientsQuantity.isNeedBuy = false;
                            ingredientsQuantity.isBought = false;
                            DataBaseHelper.getInstance(getActivity()).updateIngredientsQuantity(ingredientsQuantity);
                        }

                        recipe.isSelected = false;
                        DataBaseHelper.getInstance(v.getContext()).updateRecipe(recipe);
                    }
                    // Full rebuild: discarding the adapter removes the cleared recipes from the
                    // pager, and an empty basket hides the views.
                    updateRecipes();
                }
            });
        }

    }

    private void updateRecipes(){
        adapter = null;
        updateData();
    }
}
