/*
 * Provides an overlay: a semi-transparent black backdrop with a white vertical panel at the top.
 * The panel lists each category's name and, for each of its sizes, the size name and the count
 * from countInSize. setCategories stores the list and rebuilds every row at once, so it needs a
 * non-null list. show and hide fade over 250 ms; hide sets GONE only when its fade ends, and
 * toggle chooses between them by the current visibility. Tapping the backdrop hides the overlay.
 */
package net.zalbeto.android.inme.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.zalbeto.android.inme.R;
import net.zalbeto.android.inme.models.Category;
import net.zalbeto.android.inme.models.Size;

public class CartInfo extends RelativeLayout {

    /**
     * Set only by setCategories and null until then; showCategories iterates it without a check.
     */
    private ArrayList<Category> categories;
    /**
     * White panel holding one row per category; it is emptied and refilled on each showCategories.
     */
    private LinearLayout container;

    public CartInfo(Context context) {
        super(context);
        init(context);
    }

    public CartInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CartInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CartInfo(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(final Context context){
        // An alpha of 170 out of 255 gives a roughly two-thirds opaque black backdrop behind the
        // panel.
        setBackgroundColor(Color.argb(170, 0, 0, 0));
        container = new LinearLayout(context);

        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        container.setBackgroundColor(Color.WHITE);
        addView(container);


        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    private void showCategories(){
        container.removeAllViews();
        // System display metrics convert dp to pixels; for example, a density of 2.0 turns the 10
        // dp padding into 20 px.
        Resources r = Resources.getSystem();
        final float density = r.getDisplayMetrics().density;

        for(Category c: categories){
            LinearLayout layout_category = new LinearLayout(getContext());
            layout_category.setOrientation(LinearLayout.HORIZONTAL);
            // With a weight sum of 10, the title's weight of 3 and the sizes' weight of 7 split
            // each row 30% to 70%.
            layout_category.setWeightSum(10);
            layout_category.setGravity(Gravity.BOTTOM);
            layout_category.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout_category.setPadding((int)(10 * density), (int)(10 * density), (int)(10 * density), (int)(10 * density));
            container.addView(layout_category);

            TextView text_category_title = new TextView(getContext());
            text_category_title.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT));
            // The weight is set by changing the params object the view already holds, so no second
            // setLayoutParams call is needed.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) text_category_title.getLayoutParams();
            params.weight = 3;
            text_category_title.setText(c.getName());
            text_category_title.setTextColor(getResources().getColor(R.color.textDarkGray));
            text_category_title.setTextSize(16);
            layout_category.addView(text_category_title);

            LinearLayout layout_category_sizes = new LinearLayout(getContext());
            layout_category_sizes.setOrientation(LinearLayout.HORIZONTAL);
            layout_category_sizes.setGravity(Gravity.RIGHT);
            layout_category_sizes.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT));
            params = (LinearLayout.LayoutParams) layout_category_sizes.getLayoutParams();
            params.weight = 7;
            layout_category.addView(layout_category_sizes);

            // Each size column has weight 1 and the sizes row sets no weight sum, so the columns
            // share its width equally; four sizes get a quarter each.
            for(Size s: c.getSizes()){
                LinearLayout layout_size = new LinearLayout(getContext());
                layout_size.setOrientation(LinearLayout.VERTICAL);
                layout_size.setGravity(Gravity.CENTER_HORIZONTAL);
                layout_size.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT));
                params = (LinearLayout.LayoutParams) layout_size.getLayoutParams();
                params.weight = 1;
                layout_category_sizes.addView(layout_size);

                TextView text_size_name = new TextView(getContext());
                text_size_name.setGravity(Gravity.CENTER_HORIZONTAL);
                text_size_name.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                text_size_name.setText(s.getName());
                text_size_name.setTextColor(getResources().getColor(R.color.textGray));
                text_size_name.setTextSize(12);
                layout_size.addView(text_size_name);

                TextView text_size_count = new TextView(getContext());
                text_size_count.setGravity(Gravity.CENTER_HORIZONTAL);
                text_size_count.setBackground(getResources().getDrawable(R.drawable.bg_size_container));
                text_size_count.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                // Shows the category's count for this size as computed by Category.countInSize.
                text_size_count.setText(String.valueOf(c.countInSize(s)));
                text_size_count.setTextColor(getResources().getColor(R.color.textDarkGray));
                text_size_count.setTextSize(16);
                layout_size.addView(text_size_count);
            }
        }
    }

    public void show(){
        setVisibility(VISIBLE);

        AlphaAnimation anim = new AlphaAnimation(0.0f , 1.0f );
        anim.setDuration(250);
        // Fill before and after keep the start and end alpha applied outside the running time, so
        // the view stays fully opaque once the fade-in ends.
        anim.setFillBefore(true);
        anim.setFillAfter(true);
        startAnimation(anim);
    }

    public void hide(){

        AlphaAnimation anim = new AlphaAnimation(1.0f , 0.0f );
        anim.setDuration(250);
        anim.setFillBefore(true);
        anim.setFillAfter(true);
        anim.setAnimationListener(new AlphaAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The view stays VISIBLE until the fade-out ends, so a toggle during the fade
                // calls hide again instead of show.
                setVisibility(GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        startAnimation(anim);
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
        showCategories();
    }

    public void toggle(){
        // The choice depends only on visibility, not on whether an animation is running.
        if(getVisibility() == VISIBLE){
            hide();
        }else{
            show();
        }
    }

}
