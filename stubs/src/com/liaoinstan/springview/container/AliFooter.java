// Stand-in for the SpringView library (not served by the registry): a simple pull-up footer.
package com.liaoinstan.springview.container;

import android.content.Context;

/**
 * A spinner shown while loading more, with an optional hint text that follows the pull.
 */
public class AliFooter extends AliHeader {

    public AliFooter(Context context, boolean showText) {
        super(context, showText, "上拉加载更多", "松开加载", "正在加载...");
    }
}
