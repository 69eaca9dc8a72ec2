package com.smarteist.autoimageslider;

/**
 * Stand-in for the auto image slider library: how SliderView's page dots change.
 */
public enum IndicatorAnimations {
    WORM
}
