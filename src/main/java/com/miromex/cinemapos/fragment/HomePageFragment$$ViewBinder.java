/*
 * Looks up five views by resource id in the layout source, casts each into the matching
 * HomePageFragment field, and hooks the ll_city view's click to the fragment's onViewClicked. The
 * InnerUnbinder it returns keeps the target and the clicked view, so that unbind can later null
 * those fields and remove the listener. unbind may run only once per bind.
 */
package com.miromex.cinemapos.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.miromex.cinemapos.R;
import com.liaoinstan.springview.widget.SpringView;

public class HomePageFragment$$ViewBinder<T extends HomePageFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {

    // The unbinder is made before any lookup so the click view can be stored on it for later
    // listener removal.
    InnerUnbinder<T> unbinder = createUnbinder(target);

    View view;
    // findRequiredView throws an exception naming the field if the id is absent, so each of these
    // ids must exist in the layout.
    view = finder.findRequiredView(source, R.id.tv_city_name, "field 'tvCityName'");
    target.tvCityName = finder.castView(view, R.id.tv_city_name, "field 'tvCityName'");
    view = finder.findRequiredView(source, R.id.rl_head, "field 'rlHead'");
    target.rlHead = finder.castView(view, R.id.rl_head, "field 'rlHead'");
    view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
    target.rv = finder.castView(view, R.id.rv, "field 'rv'");
    view = finder.findRequiredView(source, R.id.sv, "field 'sv'");
    target.sv = finder.castView(view, R.id.sv, "field 'sv'");
    view = finder.findRequiredView(source, R.id.iv_city_select_bg, "field 'ivCitySelectBg'");
    target.ivCitySelectBg = finder.castView(view, R.id.iv_city_select_bg, "field 'ivCitySelectBg'");
    view = finder.findRequiredView(source, R.id.ll_city, "method 'onViewClicked'");
    unbinder.llCity = view;
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClicked(view);
      }
    });

    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends HomePageFragment> implements Unbinder {
    private T target;

    /**
     * Kept only so unbind can detach the click listener.
     */
    View llCity;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call finds no target and throws, so each bind must be unbound exactly once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Afterwards the fragment's bound fields read null; its movie and information callbacks test
     * sv for null to detect this.
     */
    protected void unbind(T target) {
      target.tvCityName = null;
      target.rlHead = null;
      target.rv = null;
      target.sv = null;
      target.ivCitySelectBg = null;

      // Clearing the listener drops the anonymous class's reference to the fragment.
      llCity.setOnClickListener(null);
      llCity = null;
    }
  }
}
