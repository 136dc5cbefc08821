/*
 * Hosts the main screen as a fragment tab host with five icon-only tabs: recipes, basket, search,
 * favorites and settings. onCreate attaches the host to the content frame and adds each tab
 * through addTab. It then installs a listener that sets the title and sends a screen hit whenever
 * the tab changes. The initial hit and title match the recipes tab, the first one added, because
 * the listener covers only later changes.
 */
package com.teldevex.redmond.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.teldevex.redmond.R;
import com.teldevex.redmond.fragments.Basket;
import com.teldevex.redmond.fragments.Favorites;
import com.teldevex.redmond.fragments.Recipes;
import com.teldevex.redmond.fragments.Search;
import com.teldevex.redmond.fragments.Settings;
import com.teldevex.redmond.utils.FontHelper;

public class TabsActivity extends BaseFragmentActivity {

    /**
     * Tab tags; the change listener switches on these same constants, so a tag passed to addTab
     * must match one of them to get a title and hit.
     */
    private static final String RECIPES = "recipes";
    private static final String BASKET = "basket";
    private static final String SEARCH = "search";
    private static final String FAVORITES = "favorites";
    private static final String SETTINGS = "settings";

    private FragmentTabHost tabHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendHit("RecipeBookScreen");
        setContentView(R.layout.tabs_fragment);
        FontHelper.applyFontsActionBar(this);
        setTitle(R.string.tab_recipes);
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before any addTab; tab fragments are placed into R.id.contentFrame.
        tabHost.setup(this,getSupportFragmentManager(),R.id.contentFrame);
        // Disabling the strip removes the line drawn under the tab widget.
        tabHost.getTabWidget().setStripEnabled(false);
        addTab(RECIPES, R.drawable.tab_icon_book, Recipes.class);
        addTab(BASKET, R.drawable.tab_icon_basket, Basket.class);
        addTab(SEARCH, R.drawable.tab_icon_search, Search.class);
        addTab(FAVORITES, R.drawable.tab_icon_like, Favorites.class);
        addTab(SETTINGS, R.drawable.tab_icon_setting, Settings.class);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                // A tag that matches no case leaves the title unchanged and sends no hit.
                switch (s){
                    case RECIPES:
                        sendHit("RecipeBookScreen");
                        setTitle(R.string.tab_recipes);
                        break;
                    case BASKET:
                        sendHit("ShoppingListScreen");
                        setTitle(R.string.tab_basket);
                        break;
                    case SEARCH:
                        sendHit("SearchListScreen");
                        setTitle(R.string.tab_search);
                        break;
                    case FAVORITES:
                        sendHit("FavoritesScreen");
                        setTitle(R.string.tab_favorites);
                        break;
                    case SETTINGS:
                        sendHit("SettingScreen");
                        setTitle(R.string.tab_settings);
                        break;
                }
            }
        });
    }

    /**
     * Builds a custom indicator holding only an icon and registers the fragment class, which the
     * host creates when the tab is shown; no arguments are passed to it.
     */
    private void addTab(String tag, int drawable, Class fragment){
        // Inflated without a parent, so the indicator's root layout params are not applied here.
        View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator,null);
        ImageView icon = (ImageView) tabIndicator.findViewById(android.R.id.icon);
        icon.setImageResource(drawable);
        TabHost.TabSpec ts = tabHost.newTabSpec(tag).setIndicator(tabIndicator);
        tabHost.addTab(ts, fragment, null);
    }

}
