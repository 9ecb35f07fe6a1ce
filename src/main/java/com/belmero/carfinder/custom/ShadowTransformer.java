/*
 * ViewPager calls transformPage for each page on every scroll step, with position 0 for the
 * centred page and -1 or 1 for its immediate neighbours.
 */
package com.belmero.carfinder.custom;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

// Makes the pages beside the current one smaller and lower (a smaller shadow) by their distance from it
public class ShadowTransformer implements ViewPager.PageTransformer {
    private static final float MAX_ELEVATION = 8f;
    private boolean mScalingEnabled;

    public ShadowTransformer(ViewPager viewPager, CardPagerAdapter adapter) {
    }

    public void enableScaling(boolean enable) {
        mScalingEnabled = enable;
    }

    @Override
    public void transformPage(View page, float position) {
        // Clamped to 1, so farther pages get the minimum: position 0.5 gives scale 0.95 and
        // elevation 4, and position 1 or beyond gives 0.9 and 0.
        float distance = Math.min(1f, Math.abs(position));
        // Scaling stays off until enableScaling(true) is called, while elevation changes in either
        // case.
        if (mScalingEnabled) {
            page.setScaleX(1f - 0.1f * distance);
            page.setScaleY(1f - 0.1f * distance);
        }
        page.setElevation(MAX_ELEVATION * (1f - distance));
    }
}
