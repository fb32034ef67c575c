/*
 * Shows a list of picture URLs full screen in a ViewPager; the adapter creates one ImageView per
 * page as pages appear and removes it as they are dropped. The first page is the requested
 * position, clamped into range. A text indicator shows the current page as position+1 over the
 * count and is updated on each page change. Tapping any picture finishes the activity.
 */
package com.vallavio.chat.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.nim.uikit.common.activity.UI;
import com.vallavio.chat.R;
import com.vallavio.chat.utils.RxImageTool;

import java.util.ArrayList;

/**
 * Full-screen pictures to swipe through, starting at the tapped one; a tap closes the preview.
 */
public class ActivityImagesPreview extends UI {

    private ArrayList<String> urls;
    private TextView tv_indicator;

    /**
     * The URLs and the start position travel as intent extras, and onCreate reads them back.
     */
    public static void startActivity(Context context, ArrayList<String> urls, int position) {
        Intent intent = new Intent(context, ActivityImagesPreview.class);
        intent.putStringArrayListExtra("urls", urls);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_preview);
        urls = getIntent().getStringArrayListExtra("urls");
        tv_indicator = findViewById(R.id.tv_indicator);
        ViewPager vp_images = findViewById(R.id.vp_images);
        vp_images.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(v -> finish());
                RxImageTool.loadNormalImage(ActivityImagesPreview.this, urls.get(position), imageView);
                // The page must be added to the container here; destroyItem removes the same view
                // when the pager drops the page.
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vp_images.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // Clamps the start page: with 5 URLs, position 9 becomes 4 and -2 becomes 0; with no URLs,
        // min gives -1 and max lifts it to 0.
        int position = Math.max(0, Math.min(getIntent().getIntExtra("position", 0), urls.size() - 1));
        vp_images.setCurrentItem(position, false);
        // Sets the indicator for the start page directly; position 2 of 5 URLs reads "3/5".
        showIndicator(position);
    }

    private void showIndicator(int position) {
        // An empty list shows no text rather than "1/0".
        tv_indicator.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }
}
