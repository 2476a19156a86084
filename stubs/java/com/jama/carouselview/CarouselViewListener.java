package com.jama.carouselview;

import android.view.View;

/**
 * Stand-in for the CarouselView library's listener: binds the item at position to itemView.
 */
public interface CarouselViewListener {
    void onBindView(View itemView, int position);
}
