/*
 * Supplies ViewPager pages, one per image URL. Each page is an inflated page_item whose progress
 * bar stays visible until Picasso finishes or fails. The fitCenter flag sets the scale type and
 * the behaviour: with it off, images are center-cropped and tapping one asks the owning
 * ViewAppFragment to show the full screenshot at that position.
 */
package com.evvalin.topappsmarket.controller;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evvalin.topappsmarket.R;
import com.evvalin.topappsmarket.view.layout.ViewAppFragment;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PageviewAdapter extends PagerAdapter {

    ArrayList<String> imageUrls;
    Activity activity;
    LayoutInflater inflater;
    /**
     * True gives fit-center images with no tap action; false gives center-crop images that open
     * full screen on tap.
     */
    boolean fitCenter;
    ViewAppFragment fragment;

    public PageviewAdapter(Activity activity, ViewAppFragment frag, ArrayList<String> list, boolean _fitcenter) {
        imageUrls = list;
        this.activity = activity;
        fitCenter = _fitcenter;

        fragment = frag;
    }

    /**
     * Only the URL list is replaced; the pager gets no change notice here, so its page count is
     * not refreshed by this call.
     */
    public void SetData(ArrayList<String> list) {
        imageUrls = list;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity comparison matches a page to
        // its key; the cast expects page_item's root to be a RelativeLayout.
        return view == ((RelativeLayout)object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager)container).removeView((RelativeLayout)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View pageView = inflater.inflate(R.layout.page_item, container, false);
        String imgUrl = imageUrls.get(position);

        final ProgressBar progressBar = (ProgressBar) pageView.findViewById(R.id.image_progress);
        ImageView imgView = (ImageView) pageView.findViewById(R.id.imgView);

        progressBar.setVisibility(View.VISIBLE);
        imgView.setScaleType(fitCenter ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        Picasso
                 .with(activity)
                 .load(imgUrl)
                 .into(imgView, new Callback() {
                     @Override
                     public void onSuccess() {
                         // The bar is hidden on success and on error alike, so a failed load
                         // leaves an empty page without a spinner.
                         progressBar.setVisibility(View.INVISIBLE);
                     }

                     @Override
                     public void onError() {
                         progressBar.setVisibility(View.INVISIBLE);
                     }
                 });

        if(!fitCenter) {
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is final and captured here, so each page reports its own index to
                    // the fragment.
                    fragment.ShowFullScreenshot(position);
                }
            });
        }

        ((ViewPager)container).addView(pageView);

        return pageView;
    }
}
