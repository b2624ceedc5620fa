// Stand-in for the ImmersionBar library (not served by the registry).
package com.gyf.barlibrary;

/**
 * Which system bar ImmersionBar.hideBar hides.
 */
public enum BarHide {
    /**
     * The library also has navigation-bar, both-bars and show values.
     */
    FLAG_HIDE_STATUS_BAR
}
