/*
 * Feeds a ViewPager with pages that each show one remote image. The file name for each page is
 * taken from the list and appended to a fixed base address before Glide loads it. instantiateItem
 * inflates a page, starts the load, adds the page to the container and returns the page view
 * itself as the key. isViewFromObject compares against that key, and destroyItem removes it. Pager
 * state is neither saved nor restored.
 */
package com.belmedex.carwashapp.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belmedex.carwashapp.R;

import java.util.ArrayList;

public class SlidingImage_Adapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds file names only, one per page; getCount is its size.
     */
    private ArrayList<String> IMAGES;

    public SlidingImage_Adapter(Context mcontext, ArrayList<String> mimages) {
        this.context = mcontext;
        IMAGES = mimages;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return IMAGES.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as the key object.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);
        final ImageView iv_image = (ImageView) imageLayout
                .findViewById(R.id.image);

        // Loads are cached on disk in both source and transformed forms, so a page revisited later
        // can come from cache instead of the network.
        Glide.with(context).load("http://images.example/app/promo_images/" + IMAGES.get(position))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<String, GlideDrawable>() {
                    // Both callbacks return false, which lets Glide carry on with its default
                    // handling: placing the image on success, or its normal error handling on
                    // failure.
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(iv_image);

        // The page must be attached to the container here, since the pager displays only what
        // instantiateItem adds.
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Null means there is no adapter state for the pager to save.
        return null;
    }

}
