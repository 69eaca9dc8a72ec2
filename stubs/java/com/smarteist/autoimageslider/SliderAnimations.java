package com.smarteist.autoimageslider;

/**
 * Stand-in for the auto image slider library: how SliderView's pages move.
 */
public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
