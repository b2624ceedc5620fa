/*
 * Stand-in for the multi-image-selector library (not served by the registry). The photo gallery
 * is a device service, so this is a plain stand-in: see MultiImageSelectorActivity.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

/**
 * Builder that opens the picker for a result; the chosen paths come back in the
 * MultiImageSelectorActivity.EXTRA_RESULT string list.
 */
public class MultiImageSelector {

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    /** The stand-in has no camera entry, so this changes nothing. */
    public MultiImageSelector showCamera(boolean show) {
        return this;
    }

    /** The stand-in always returns exactly one image, as single mode does. */
    public MultiImageSelector single() {
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MultiImageSelectorActivity.class), requestCode);
    }
}
