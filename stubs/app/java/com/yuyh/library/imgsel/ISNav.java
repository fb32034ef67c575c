// Stand-in for the image selector's ISNav: holds the image loader and opens the picture list.
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISListActivity;

public class ISNav {
    private static final ISNav INSTANCE = new ISNav();
    private ImageLoader imageLoader;

    public static ISNav getInstance() {
        return INSTANCE;
    }

    public void init(ImageLoader loader) {
        imageLoader = loader;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void toListActivity(Object source, ISListConfig config, int requestCode) {
        if (source instanceof Activity) {
            ((Activity) source).startActivityForResult(intent((Activity) source, config), requestCode);
        } else if (source instanceof Fragment) {
            Fragment fragment = (Fragment) source;
            fragment.startActivityForResult(intent(fragment.requireContext(), config), requestCode);
        } else {
            throw new IllegalArgumentException("source must be an Activity or a Fragment");
        }
    }

    private static Intent intent(Context context, ISListConfig config) {
        return new Intent(context, ISListActivity.class).putExtra(ISListActivity.EXTRA_CONFIG, config);
    }
}
