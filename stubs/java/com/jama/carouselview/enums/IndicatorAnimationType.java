package com.jama.carouselview.enums;

/**
 * Stand-in for the CarouselView library's indicator animations, with the one the app uses.
 */
public enum IndicatorAnimationType {
    SCALE_DOWN
}
