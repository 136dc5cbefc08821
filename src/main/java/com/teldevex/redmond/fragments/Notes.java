/*
 * Edits the free-text notes of the recipe held by the hosting RecipeDetails activity. Each note is
 * a row that switches between a view mode (noteText plus an edit button) and an edit mode (an
 * EditText plus a save button). Saving a row copies the editor text into noteText. While the
 * screen is open, rows are only added to and removed from the layout. onStop collects the
 * non-empty noteText of every row into the recipe and writes it to the database. Opening an editor
 * or adding a note first presses save on every row, which commits other open editors.
 */
package com.teldevex.redmond.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldevex.redmond.R;
import com.teldevex.redmond.activities.RecipeDetails;
import com.teldevex.redmond.db_data.DataBaseHelper;
import com.teldevex.redmond.db_data.Recipe;
import com.teldevex.redmond.utils.FontHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class Notes extends Fragment {

    /**
     * The same Recipe object the activity holds, so setNotes in onStop also changes the activity's
     * copy.
     */
    private Recipe recipe;
    private LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.recipe_notes_fragment, container, false);

        FontHelper.applyFontsByTag(root);

        recipe = ((RecipeDetails)getActivity()).recipe;

        ArrayList<String> notes = new ArrayList<>();
        // A null notes array is treated as no notes.
        if(recipe.getNotes() != null) {
            notes.addAll(Arrays.asList(recipe.getNotes()));
        }

        list = (LinearLayout) root.findViewById(R.id.linearLayout);
        for (String string: notes) {

            createNote(string);
        }

        root.findViewById(R.id.addNoteButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty new note left at the top (nothing saved, nothing typed) is dropped
                // before another is added, so blanks don't pile up.
                if(list.getChildCount() > 0){
                    TextView textView = (TextView) list.getChildAt(0).findViewById(R.id.noteText);
                    TextView editView = (TextView) list.getChildAt(0).findViewById(R.id.noteTextEdit);
                    if(textView.getText().toString().isEmpty() && editView.getText().toString().isEmpty()){
                        list.removeViewAt(0);
                    }
                }

                // Commits open editors before the new row takes the top slot.
                saveAllNotes();

                createNote(null);
            }
        });

        return root;
    }

    /**
     * A null note builds an empty row in edit mode, inserted at the top. Otherwise the row shows
     * the given text in view mode and is appended, which keeps the stored order.
     */
    private void createNote(String note){

        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.note_list_item, list,false);

        FontHelper.applyFontsByTag(view);

        final ImageButton edit = (ImageButton) view.findViewById(R.id.editNoteButton);
        final ImageButton remove = (ImageButton) view.findViewById(R.id.removeNoteButton);
        final TextView noteText = (TextView) view.findViewById(R.id.noteText);
        final TextView title = (TextView) view.findViewById(R.id.titleView);
        final View editBox = view.findViewById(R.id.editBox);
        final EditText noteTextEdit = (EditText) view.findViewById(R.id.noteTextEdit);
        final Button saveNoteButton = (Button) view.findViewById(R.id.saveNoteButton);

        if(note == null){
            noteText.setVisibility(View.GONE);
            edit.setVisibility(View.GONE);
            editBox.setVisibility(View.VISIBLE);
            title.setText(R.string.new_note);
            list.addView(view, 0);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    noteTextEdit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) noteTextEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(noteTextEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            },150);
        }
        else {
            noteText.setText(note);
            noteText.setVisibility(View.VISIBLE);
            edit.setVisibility(View.VISIBLE);
            editBox.setVisibility(View.GONE);
            list.addView(view);
        }

        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the layout changes here; the removal is persisted when onStop rebuilds the
                // notes array.
                list.removeView(view);
            }
        });

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Commits every row, this one included, before this row's text is loaded into its
                // editor.
                saveAllNotes();

                noteTextEdit.setText(noteText.getText().toString());
                editBox.setVisibility(View.VISIBLE);
                edit.setVisibility(View.GONE);
                noteText.setVisibility(View.GONE);
            }
        });

        saveNoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row with no committed text and an empty editor, such as a new note saved
                // blank, is dropped.
                if(noteTextEdit.getText().toString().isEmpty() && noteText.getText().toString().isEmpty()){
                    list.removeView(view);
                }
                else {
                    title.setText(R.string.note_with_recipe);
                    // An empty editor keeps the previous text, so saving cannot blank an existing
                    // note; it can only be removed.
                    if(!noteTextEdit.getText().toString().isEmpty())
                        noteText.setText(noteTextEdit.getText().toString());
                    editBox.setVisibility(View.GONE);
                    noteText.setVisibility(View.VISIBLE);
                    edit.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) noteTextEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(noteTextEdit.getWindowToken(), 0);
                        }
                    },150);

                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        ArrayList<String> notes = new ArrayList<>();
        // Only committed noteText is read, so text typed into an editor that was never saved is
        // not stored.
        for(int i = 0 ; i < list.getChildCount(); i++){
            TextView textView = (TextView) list.getChildAt(i).findViewById(R.id.noteText);
            String temp = textView.getText().toString();
            if(!temp.isEmpty())
                notes.add(temp);
        }

        // Array order is the on-screen order, top first. Reloading appends in that order, so notes
        // added at the top stay first.
        String[] temp = notes.toArray(new String[notes.size()]);
        recipe.setNotes(temp);
        DataBaseHelper.getInstance(getActivity()).updateRecipe(recipe);

        //Hide keyboard
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusedView = getActivity().getCurrentFocus();
        if (currentFocusedView != null) {
            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Presses each row's save button, so every row goes through the save rules: blank rows are
     * dropped and open editors are committed.
     */
    private void saveAllNotes(){
        for(int i = 0 ; i < list.getChildCount(); i++){
            list.getChildAt(i).findViewById(R.id.saveNoteButton).performClick();
        }
    }
}
