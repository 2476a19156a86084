package com.jama.carouselview.enums;

/**
 * Stand-in for the CarouselView library's item offsets, with the one the app uses.
 */
public enum OffsetType {
    CENTER
}
