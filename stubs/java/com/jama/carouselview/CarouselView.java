package com.jama.carouselview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jama.carouselview.enums.IndicatorAnimationType;
import com.jama.carouselview.enums.OffsetType;

/**
 * Stand-in for the CarouselView library, which no registry here serves. It shows one item at a
 * time: the view inflated from setResource's layout, bound through the listener at the current
 * position. Auto play, the indicator animation and the offset are kept but not drawn.
 */
public class CarouselView extends FrameLayout {
    private int size;
    private int resource;
    private int currentItem;
    private boolean autoPlay;
    private IndicatorAnimationType indicatorAnimationType;
    private OffsetType carouselOffset;
    private CarouselViewListener carouselViewListener;
    private View itemView;

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setIndicatorAnimationType(IndicatorAnimationType indicatorAnimationType) {
        this.indicatorAnimationType = indicatorAnimationType;
    }

    public void setCarouselOffset(OffsetType carouselOffset) {
        this.carouselOffset = carouselOffset;
    }

    public void setCarouselViewListener(CarouselViewListener carouselViewListener) {
        this.carouselViewListener = carouselViewListener;
    }

    /** Shows the item at the current position; with no items nothing is shown. */
    public void show() {
        removeAllViews();
        itemView = null;
        if (size > 0) {
            itemView = LayoutInflater.from(getContext()).inflate(resource, this, false);
            addView(itemView);
            setCurrentItem(currentItem);
        }
    }

    /** Moves to the item at position item and binds it, once show() has run. */
    public void setCurrentItem(int item) {
        currentItem = item;
        if (itemView != null && carouselViewListener != null) {
            carouselViewListener.onBindView(itemView, item);
        }
    }
}
