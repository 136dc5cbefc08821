/*
 * Builds a recipe search request from a text field, a calories slider and three dialogs, then
 * opens the results screen with it. One RequestSearch is shared by all of them and is created in
 * onCreate, so it outlives recreation of the view. The listeners write the text and calories into
 * it. The time, food type and ingredient dialogs are handed the request to edit directly. When
 * each dialog is dismissed, refreshData copies the request's values back into the widgets, and the
 * search button passes the request as an Intent extra.
 */
package com.teldevex.redmond.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teldevex.redmond.R;
import com.teldevex.redmond.activities.SearchResults;
import com.teldevex.redmond.dialogs.IngredientCategoriesDialog;
import com.teldevex.redmond.dialogs.TimeDialog;
import com.teldevex.redmond.dialogs.TypeDialog;
import com.teldevex.redmond.utils.FontHelper;
import com.teldevex.redmond.utils.RequestSearch;

import static com.teldevex.redmond.Constants.REQUEST_SEARCH;

public class Search extends Fragment
{
    private EditText searchField;
    private TextView timeValue;
    private TextView foodTypeValue;
    private TextView ingredientValue;
    /**
     * Single mutable request that every widget and dialog reads and writes; since it travels to
     * SearchResults as an Intent extra, its type must be storable in an Intent.
     */
    private RequestSearch requestSearch;
    private SeekBar caloriesBar;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestSearch = new RequestSearch();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.search_fragment, container, false);
        FontHelper.applyFontsByTag(root);
        caloriesBar = (SeekBar) root.findViewById(R.id.caloriesBar);
        caloriesBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Snap the value to the nearest hundred
                caloriesBar.setProgress((caloriesBar.getProgress() + 50) / 100 * 100);
                // setProgress above re-enters this listener with the rounded value, which rounds
                // to itself, so the nesting stops there; for example 149 gives (149+50)/100*100 =
                // 100 and 150 gives 200, and calories receives the rounded value.
                requestSearch.calories = caloriesBar.getProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });
        final View clearSearch = root.findViewById(R.id.searchClear);
        searchField = (EditText) root.findViewById(R.id.searchField);
        timeValue = (TextView) root.findViewById(R.id.timeValue);
        foodTypeValue = (TextView) root.findViewById(R.id.foodtypeValue);
        ingredientValue = (TextView) root.findViewById(R.id.ingredientValue);

        clearSearch.setVisibility(View.GONE);
        clearSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only empties the field; the text watcher then hides this button and clears
                // requestSearch.text.
                searchField.setText("");
            }
        });
        searchField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (s.toString().isEmpty()) clearSearch.setVisibility(View.GONE);
                else clearSearch.setVisibility(View.VISIBLE);
                // Keeps the request text in step with every edit, including the one refreshData
                // makes.
                requestSearch.text = s.toString();
            }
        });
        root.findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Normalises to a leading capital followed by lower case, so "bORSCH" becomes
                // "Borsch"; empty or one-character text is sent as typed. The result is written
                // back into the shared request, not just into the extra.
                if (requestSearch.text.length() > 1)
                {
                    requestSearch.text = requestSearch.text.substring(0, 1).toUpperCase() +
                            requestSearch.text.substring(1).toLowerCase();
                }
                Intent intent = new Intent(v.getContext(), SearchResults.class);
                intent.putExtra(REQUEST_SEARCH, requestSearch);
                startActivity(intent);
            }
        });
        root.findViewById(R.id.timeLayout).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog is given the shared request to edit; its dismiss listener then
                // redraws the summary values from that request.
                TimeDialog timeDialog = new TimeDialog(v.getContext(), requestSearch);
                timeDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        refreshData();
                    }
                });
                timeDialog.show();
            }
        });
        root.findViewById(R.id.foodTypeLayout).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TypeDialog typeDialog = new TypeDialog(v.getContext(), requestSearch);
                typeDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        refreshData();
                    }
                });
                typeDialog.show();
            }
        });
        root.findViewById(R.id.ingredientsLayout).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                IngredientCategoriesDialog ingredientCategoriesDialog = new IngredientCategoriesDialog(v.getContext(),
                        requestSearch);
                ingredientCategoriesDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        refreshData();
                    }
                });
                ingredientCategoriesDialog.show();
            }
        });
        // Fills the widgets from the request, which matters when the view is recreated while the
        // fragment keeps the same request.
        refreshData();
        return root;
    }

    private void refreshData()
    {
        // Setting the text and the progress fires the field's watcher and the slider's listener,
        // which write the same values back into requestSearch.
        searchField.setText(requestSearch.text);
        caloriesBar.setProgress(requestSearch.calories);
        if (requestSearch.isAnyTime) timeValue.setText(R.string.any);
        else
        {
            int from = requestSearch.getFromTime();
            int to = requestSearch.getToTime();
            // A lower bound of zero or less shows only the upper limit; for example 5 to 30 with
            // the margin gives -5 and 40, so only 40 is shown.
            if (from <= 0) timeValue.setText(String.format(getString(R.string.to_time), to));
            else timeValue.setText(String.format(getString(R.string.from_to_time), from, to));
        }
        // Food types and ingredients show the "any" text when nothing is selected, otherwise just
        // how many are selected.
        if (requestSearch.categoriesIds.isEmpty()) foodTypeValue.setText(R.string.any);
        else foodTypeValue.setText(String.valueOf(requestSearch.categoriesIds.size()));
        int count = requestSearch.getCountSelectedIngredient();
        if (count == 0) ingredientValue.setText(R.string.any);
        else ingredientValue.setText(String.valueOf(count));
    }
}
