/*
 * Callback that receives each dialog button so a click handler can be attached.
 */
package com.miromex.cinemapos.utils.ui;

import android.view.View;

public interface SLDialogClickListener {

    void rightButtonClick(View v);

    void leftButtonClick(View v);

}
