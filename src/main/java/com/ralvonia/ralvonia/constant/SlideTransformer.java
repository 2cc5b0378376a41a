/*
 * Fades each ViewPager page by its distance from the centre.
 */
package com.ralvonia.ralvonia.constant;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The leaving and the coming slide fade across each other while they move.
 */
public class SlideTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            page.setAlpha(0f);
        } else {
            // Alpha falls linearly with the offset. Position 0 is fully opaque, -0.25 or 0.25
            // gives 0.75, and a page a full width away is hidden.
            page.setAlpha(1 - Math.abs(position));
        }
    }
}
