/*
 * Drives RecipeDetails, opened with a recipe_id extra on the English database: its process, notes
 * and ingredient tabs, the like and share menu items, and the picture loaded from the test server.
 * The helpers read texts from the activity and from each row of the linearLayout container that
 * the notes and ingredient tabs fill. needBuy encodes the need-buy flags of a recipe's quantities.
 * After clicks the database is read to show what the screen stored.
 */
package com.teldevex.redmond;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.teldevex.redmond.activities.RecipeDetails;
import com.teldevex.redmond.db_data.IngredientsQuantity;
import com.teldevex.redmond.db_data.Recipe;
import com.teldevex.redmond.utils.WebImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


public class RecipeDetailsTest extends AppTestBase {

    private static ActivityController<RecipeDetails> open(int recipeId) {
        Intent intent = new Intent(app(), RecipeDetails.class).putExtra("recipe_id", recipeId);
        // setup takes the activity through create, start and resume, so its views are filled
        // before a test reads them.
        return Robolectric.buildActivity(RecipeDetails.class, intent).setup();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void loadedPicture(RecipeDetails details) throws Exception {
        WebImageView picture = details.findViewById(R.id.webImageView);
        // A drawable is set both for a loaded image and for the fallback, so isNoPhoto false is
        // what proves the real picture arrived.
        waitFor(() -> picture.getImageView().getDrawable() != null);
        assertFalse(picture.isNoPhoto());
    }

    @Test
    public void processShowsPictureFactsAndStepsOfSelectedDevicesWithBoldNames() throws Exception {
        download("en", 1);
        RecipeDetails details = open(1).get();
        loadedPicture(details);
        WebImageView picture = details.findViewById(R.id.webImageView);
        picture.setImageUrl("http://127.0.0.1:1/");
        // Setting null right after another URL must leave the view's first child hidden, whatever
        // the earlier load does.
        picture.setImageUrl(null);
        assertEquals(View.GONE, picture.getChildAt(0).getVisibility());
        assertEquals("Chicken soup", text(details, R.id.labelRecipeName));
        assertEquals("Calories: 1100 kcal", text(details, R.id.labelCalories));
        assertEquals("Cooking time: 60 min", text(details, R.id.labelCookingTime));
        Spanned steps = (Spanned) ((TextView) details.findViewById(R.id.labelRecipeDescription)).getText();
        String s = steps.toString();
        // Steps are grouped under the device name on its own line, and only the selected device's
        // steps appear, so RMC-M90 and its Stew mode are absent.
        assertTrue(s, s.startsWith("\nRMC-M4500\n\n1. Put the chicken in the bowl, cover with water.\n2. Soup mode"));
        assertFalse(s, s.contains("RMC-M90") || s.contains("Stew mode"));
        // The first style span bolds exactly the device name.
        StyleSpan bold = steps.getSpans(0, s.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("RMC-M4500", s.substring(steps.getSpanStart(bold), steps.getSpanEnd(bold)));
    }

    @Test
    public void likeTogglesFavoriteAndItsIcon() throws Exception {
        download("en", 1);
        RecipeDetails details = open(1).get();
        // likeIcon reads the resource the menu icon was created from, which tells the two states
        // apart.
        assertEquals(R.drawable.icon_like, likeIcon(details));
        shadowOf(details).clickMenuItem(R.id.action_like);
        // The favorite flag and the icon change show only after the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(db().getRecipe(1).isFavor);
        assertEquals(R.drawable.icon_like_active, likeIcon(details));
        shadowOf(details).clickMenuItem(R.id.action_like);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(db().getRecipe(1).isFavor);
        assertEquals(R.drawable.icon_like, likeIcon(details));
    }

    private static int likeIcon(RecipeDetails details) {
        return shadowOf(shadowOf(details).getOptionsMenu().findItem(R.id.action_like).getIcon()).getCreatedFromResId();
    }

    @Test
    public void shareSendsNameFirstStepAndThePictureOnlyWhenItLoaded() throws Exception {
        download("en", 1, 2);
        // Recipe 5 is opened with devices 1 and 2 selected; the shared text is the name, a blank
        // line and the numbered steps, with no device heading.
        RecipeDetails details = open(5).get();
        loadedPicture(details);
        shadowOf(details).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Mashed potatoes\n\n1. Boil the potatoes in Steam mode, 20 min.\n2. Mash them with warm milk, Keep warm 5 min.",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/*", share.getType());
        // With the picture loaded, the share carries it as an image stream.
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        Recipe recipe = db().getRecipe(7);
        // An image URL that can't load leaves the view in its no-photo state, and the share then
        // falls back to plain text with no stream.
        recipe.setImage("http://127.0.0.1:1/");
        db().updateRecipe(recipe);
        details = open(7).get();
        WebImageView picture = details.findViewById(R.id.webImageView);
        waitFor(() -> picture.getImageView().getDrawable() != null);
        assertTrue(picture.isNoPhoto());
        shadowOf(details).clickMenuItem(R.id.action_share);
        share = shadowOf(app()).getNextStartedActivity();
        assertEquals("text/plain", share.getType());
        assertNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static void addNote(RecipeDetails details, String text) {
        details.findViewById(R.id.addNoteButton).performClick();
        // Each new note goes first in the container, so child 0 is the one edited and saved.
        View note = ((ViewGroup) details.findViewById(R.id.linearLayout)).getChildAt(0);
        ((EditText) note.findViewById(R.id.noteTextEdit)).setText(text);
        note.findViewById(R.id.saveNoteButton).performClick();
    }

    private static String rows(RecipeDetails details, int textId) {
        ViewGroup list = details.findViewById(R.id.linearLayout);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            s.append(((TextView) list.getChildAt(i).findViewById(textId)).getText()).append(';');
        return s.toString();
    }

    @Test
    public void notesAreAddedEditedRemovedAndKeptWhenTheScreenStops() {
        download("en", 1);
        ActivityController<RecipeDetails> controller = open(1);
        RecipeDetails details = controller.get();
        showTab(details, "notes");
        // An empty open note is dropped when add is clicked again, so this extra click leaves no
        // blank row.
        details.findViewById(R.id.addNoteButton).performClick();
        addNote(details, "Less salt");
        addNote(details, "Use stock");
        addNote(details, "Serve hot");
        // Notes list newest first.
        assertEquals("Serve hot;Use stock;Less salt;", rows(details, R.id.noteText));
        View stock = ((ViewGroup) details.findViewById(R.id.linearLayout)).getChildAt(1);
        // Editing a note keeps its place in the list.
        stock.findViewById(R.id.editNoteButton).performClick();
        ((EditText) stock.findViewById(R.id.noteTextEdit)).setText("Use chicken stock");
        stock.findViewById(R.id.saveNoteButton).performClick();
        ((ViewGroup) details.findViewById(R.id.linearLayout)).getChildAt(0).findViewById(R.id.removeNoteButton).performClick();
        // Switching away and back shows the edit and the removal survive a tab change.
        showTab(details, "process");
        showTab(details, "notes");
        assertEquals("Use chicken stock;Less salt;", rows(details, R.id.noteText));
        controller.pause().stop();
        // After pause and stop the stored notes match the screen, newest first.
        assertArrayEquals(new String[]{"Use chicken stock", "Less salt"}, db().getRecipe(1).getNotes());
        RecipeDetails again = open(1).get();
        showTab(again, "notes");
        assertEquals("Use chicken stock;Less salt;", rows(again, R.id.noteText));
        again.findViewById(R.id.addNoteButton).performClick();
        ((EditText) ((ViewGroup) again.findViewById(R.id.linearLayout)).getChildAt(0).findViewById(R.id.noteTextEdit)).setText("Add herbs");
        again.findViewById(R.id.addNoteButton).performClick();
        // An open note with text is kept when add is clicked again, and the new empty note goes on
        // top as the empty first entry.
        assertEquals(";Add herbs;Use chicken stock;Less salt;", rows(again, R.id.noteText));
    }

    private static String needBuy(int recipeId) {
        StringBuilder s = new StringBuilder();
        for (IngredientsQuantity q : db().getIngredientsQuantities(recipeId))
            s.append(q.isNeedBuy ? 1 : 0);
        return s.toString();
    }

    @Test
    public void ingredientRowsPutIngredientsInTheBasket() {
        download("en", 1);
        RecipeDetails details = open(1).get();
        showTab(details, "ingredient");
        // Rows read name, amount and unit in the recipe's order.
        assertEquals("Chicken - 500 g;Potatoes - 300 g;Carrot - 1 pcs;Onion - 1 pcs;", rows(details, R.id.title));
        ViewGroup list = details.findViewById(R.id.linearLayout);
        CheckBox carrot = list.getChildAt(2).findViewById(R.id.buyIngredientButton);
        carrot.performClick();
        // Carrot's button toggles isNeedBuy on the third quantity only and relabels itself Remove
        // from basket.
        assertEquals("0010", needBuy(1));
        assertEquals("Remove from basket", carrot.getText().toString());
        carrot.performClick();
        assertEquals("0000", needBuy(1));
        details.findViewById(R.id.addButton).performClick();
        // addButton puts every ingredient of recipe 1 in the basket and leaves recipe 2's
        // untouched.
        assertEquals("1111", needBuy(1));
        assertEquals("000", needBuy(2));
    }
}
