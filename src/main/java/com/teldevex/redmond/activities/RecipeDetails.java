/*
 * Shows one recipe: a header image sized to its view, a tab host with process, notes and
 * ingredient fragments, and action-bar items to toggle the favourite flag or share. Toggling the
 * favourite changes the loaded recipe in place, saves it and rebuilds the menu so the icon
 * follows. Sharing builds text from the name and the first description, and attaches the displayed
 * image when a real one was loaded.
 */
package com.teldevex.redmond.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.teldevex.redmond.R;
import com.teldevex.redmond.db_data.DataBaseHelper;
import com.teldevex.redmond.db_data.Recipe;
import com.teldevex.redmond.db_data.RecipeDesc;
import com.teldevex.redmond.fragments.Ingredients;
import com.teldevex.redmond.fragments.Notes;
import com.teldevex.redmond.fragments.Process;
import com.teldevex.redmond.utils.FontHelper;
import com.teldevex.redmond.utils.ImageUtils;
import com.teldevex.redmond.utils.WebImageView;

import java.util.ArrayList;

import static com.teldevex.redmond.Constants.RECIPE_ID;

public class RecipeDetails extends BaseFragmentActivity {

    private FragmentTabHost tabHost;
    private static final String PROCESS = "process";
    private static final String NOTES = "notes";
    private static final String INGREDIENT = "ingredient";
    public Recipe recipe;
    private WebImageView webImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendHit("RecipeDetailScreen");

        setContentView(R.layout.recipe_fragment);
        FontHelper.applyFontsActionBar(this);

        FontHelper.applyFontsByTag(findViewById(R.id.scroll_root));

        if (getActionBar() != null) {
            getActionBar().setHomeButtonEnabled(true);
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // When the extra is absent the recipe id defaults to 0.
        recipe = DataBaseHelper.getInstance(this).getRecipe(getIntent().getIntExtra(RECIPE_ID, 0));
        setTitle(R.string.recipe);

        webImageView = (WebImageView) findViewById(R.id.webImageView);
        setImage(webImageView, recipe);


        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.contentFrame);
        // Hides the strip drawn under the tab indicators.
        tabHost.getTabWidget().setStripEnabled(false);

        // Tabs appear in the order they are added, and the first one added becomes the current
        // tab.
        addTab(PROCESS, R.drawable.tab_icon_recipe_process, R.string.tab_process, Process.class);
        addTab(NOTES, R.drawable.tab_icon_recipe_notes, R.string.tab_notes, Notes.class);
        addTab(INGREDIENT, R.drawable.tab_icon_recipe_ingredients, R.string.tab_ingredient, Ingredients.class);

        // Scrolls the outer scroll view back to the top 100 ms after creation, after the tab
        // content may have shifted it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_root);
                scrollView.scrollTo(0, 0);
            }
        }, 100);
    }

    /**
     * Each tab uses a custom indicator view inflated without a parent, with the title made visible
     * explicitly, and no arguments are passed to the fragment.
     */
    private void addTab(String tag, int drawable, int name, Class fragment) {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
        ImageView imageView = (ImageView) view.findViewById(android.R.id.icon);
        imageView.setImageResource(drawable);
        TextView textView = (TextView) view.findViewById(android.R.id.title);
        textView.setVisibility(View.VISIBLE);
        textView.setText(name);
        TabHost.TabSpec ts = tabHost.newTabSpec(tag).setIndicator(view);
        tabHost.addTab(ts, fragment, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.recipe, menu);
        MenuItem item = menu.findItem(R.id.action_like);
        // This method runs again after invalidateOptionsMenu, which is how the like icon follows
        // recipe.isFavor.
        if (recipe.isFavor) {
            item.setIcon(R.drawable.icon_like_active);
        } else {
            item.setIcon(R.drawable.icon_like);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                res = true;
                break;
            case R.id.action_like:
                // Flips the flag, saves the recipe, then invalidates the menu so the icon is
                // redrawn in the new state.
                recipe.isFavor = !recipe.isFavor;
                DataBaseHelper.getInstance(this).updateRecipe(recipe);
                invalidateOptionsMenu();
                res = true;
                break;
            case R.id.action_share:
                startActivity(getShareIntent());
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    /**
     * The view's size is known only after layout, so the URL is built in a pre-draw listener that
     * removes itself first and therefore runs once. The URL is the recipe image base, then a size
     * suffix from ImageUtils (height before width), then ".jpg".
     */
    private void setImage(final WebImageView imageView, final Recipe recipe) {
        ViewTreeObserver vto = imageView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                int height = imageView.getMeasuredHeight();
                int width = imageView.getMeasuredWidth();
                String imageUrl = recipe.getImage() + ImageUtils.getSizeImage(height, width) + ".jpg";
                imageView.setImageUrl(imageUrl);
                return true;
            }
        });
    }

    public Intent getShareIntent() {
        ArrayList<RecipeDesc> recipeDescription = DataBaseHelper.getInstance(this).getRecipeDesc(recipe);
        // Only the first description entry is shared, separated from the name by a blank line;
        // get(0) throws if the recipe has no description entries.
        String textShare = recipe.getName() + "\n\n" + recipeDescription.get(0).getDesc();
        Uri uri = getLocalBitmapUri(webImageView);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, textShare);
        if (uri == null) {
            shareIntent.setType("text/plain");
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/*");
        };
        return shareIntent;
    }

    /**
     * Writes the displayed bitmap into the shared MediaStore image collection and returns its URI.
     * It returns null when the view shows the placeholder or the insert yields no path.
     */
    public Uri getLocalBitmapUri(WebImageView webImageView) {
        Uri bmpUri = null;
        if (!webImageView.isNoPhoto()) {
            Drawable drawable = webImageView.getImageView().getDrawable();
            Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
            String path = MediaStore.Images.Media.insertImage(getContentResolver(), bmp, "Image Description", null);
            Log.i("news", "path = " + path);
            // insertImage returns null when the image could not be stored
            if (path != null) {
                bmpUri = Uri.parse(path);
            }
        }
        return bmpUri;
    }
}
