package com.miromex.cinemapos.stickheader;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Header view provider. Responsible for create and bind header view
 */
public interface HeaderProvider {

    /** Creates and binds header view for given position */
    View getHeader(RecyclerView parent, int position);

    /** Called when header view caches must be invalidated */
    void invalidate();
}
