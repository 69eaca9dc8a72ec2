package com.welrinix.feteapp.utils;

/**
 * What SwipeController does when the delete button of a swiped row is tapped.
 */
public interface SwipeControllerActions {

    void onRightClicked(int position);
}
