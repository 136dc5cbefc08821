/*
 * Pager adapter that lays out recipes three to a page, each cell showing name, image and selection
 * state. Tapping a cell flips recipe.isSelected, saves it through DataBaseHelper, restyles that
 * cell in place and notifies the optional OnSelectedChange listener. instantiateItem builds each
 * page fresh and adds it to the pager, and destroyItem removes it. The page view itself serves as
 * the key object.
 */
package com.teldevex.redmond.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldevex.redmond.R;
import com.teldevex.redmond.db_data.DataBaseHelper;
import com.teldevex.redmond.db_data.Recipe;
import com.teldevex.redmond.utils.ImageUtils;
import com.teldevex.redmond.utils.WebImageView;

import java.util.ArrayList;

public class RecipesBasketAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<Recipe> recipes;
    /**
     * Optional; while null, selection changes notify no one.
     */
    private OnSelectedChange listener = null;

    public void setOnSelectedChange(OnSelectedChange listener) {
        this.listener = listener;
    }

    public RecipesBasketAdapter(Context context,ArrayList<Recipe> recipes){
        this.context = context;
        this.recipes = recipes;
    }

    @Override
    public int getCount() {
        // Page count is size/3 rounded up: 7 recipes give (6/3)+1 = 3 pages and 3 give 1. With 0
        // recipes, -1/3 truncates to 0, giving 1 page whose cells are all invisible.
        return ((recipes.size() - 1)/3) +1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ViewPager viewPager = (ViewPager) container;
        View view = getView(position);
        viewPager.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private View getView(int position){
        LinearLayout mainLayout = new LinearLayout(context);
        // Page p covers recipe indices 3p through 3p+2.
        int startPosition = position*3;
        // The same params with weight 1.0 go to all three cells, so they share the page width
        // equally.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        for (int i = 0; i < 3; i ++){
            LinearLayout childLayout = new LinearLayout(context);
            childLayout.setLayoutParams(lp);
            // Slots past the end remain as invisible placeholders, so cells keep the same width on
            // the last page. With 7 recipes, page 2 starts at 6: slot 0 shows recipe 6 and slots 1
            // and 2 are invisible.
            if (startPosition + i >= recipes.size()){
                childLayout.setVisibility(View.INVISIBLE);
            }else{
                childLayout.setVisibility(View.VISIBLE);
                final Recipe recipe = recipes.get(startPosition + i);
                View view = LayoutInflater.from(context).inflate(R.layout.recipe_selectable_item, childLayout, false);
                final TextView textView = (TextView) view.findViewById(R.id.categoryTitle);
                final View checkMark = view.findViewById(R.id.checkMark);
                final WebImageView imageView = (WebImageView) view.findViewById(R.id.webImageView);

                textView.setText(recipe.getName());
                setImage(imageView,recipe);
                // Selected cells show the check mark with white text on the accent color;
                // unselected cells invert this. The click handler repeats the same styling, so the
                // two must stay in sync.
                if (recipe.isSelected){
                    checkMark.setVisibility(View.VISIBLE);
                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundColor(Color.parseColor("#ca1442"));
                }else{
                    checkMark.setVisibility(View.INVISIBLE);
                    textView.setTextColor(Color.parseColor("#ca1442"));
                    textView.setBackgroundColor(Color.WHITE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only this cell is restyled; the pager is not notified, and the change is
                        // saved at once.
                        recipe.isSelected = !recipe.isSelected;
                        DataBaseHelper.getInstance(v.getContext()).updateRecipe(recipe);
                        if (recipe.isSelected){
                            checkMark.setVisibility(View.VISIBLE);
                            textView.setTextColor(Color.WHITE);
                            textView.setBackgroundColor(Color.parseColor("#ca1442"));
                        }else{
                            checkMark.setVisibility(View.INVISIBLE);
                            textView.setTextColor(Color.parseColor("#ca1442"));
                            textView.setBackgroundColor(Color.WHITE);
                        }
                        if (listener != null){
                            listener.onChange();
                        }
                    }
                });

                childLayout.addView(view);
            }
            mainLayout.addView(childLayout);
        }
        return mainLayout;

    }

    /**
     * Waits for the first pre-draw, when the view has been measured, so the URL can request an
     * image sized to the view. The listener removes itself first so it runs only once, and
     * returning true lets that frame draw.
     */
    static void setImage(final WebImageView imageView, final Recipe recipe){
        ViewTreeObserver vto = imageView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                imageView.getViewTreeObserver().removeOnPreDrawListener(this);

                final int height =  imageView.getMeasuredHeight();
                final int width = imageView.getMeasuredWidth();

                // Request the image sized to the measured view
                String imageUrl = recipe.getImage() + ImageUtils.getSizeImage(height,width) + ".jpg";
                imageView.setImageUrl(imageUrl);
                return true;
            }
        });
    }

    /**
     * Callback fired after any cell's selection is toggled and saved.
     */
    public interface OnSelectedChange{
        public void onChange();
    }

}
