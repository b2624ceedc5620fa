/*
 * Wires the city picker's five views into CitySelectActivity's fields by resource id and clears
 * them again later. bind() looks each id up in the given source, casts the view to the field's
 * declared type and assigns it, then returns an InnerUnbinder holding the same activity. Calling
 * unbind() on that object nulls all five fields so the views can be released.
 */
package com.miromex.cinemapos.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.miromex.cinemapos.R;
import com.miromex.cinemapos.view.SideBarWithText;

public class CitySelectActivity$$ViewBinder<T extends CitySelectActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field in any error the lookup reports; findRequiredView is
    // the required variant, so an absent id stops binding rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.recyclerClient, "field 'recyclerClient'");
    target.recyclerClient = finder.castView(view, R.id.recyclerClient, "field 'recyclerClient'");
    view = finder.findRequiredView(source, R.id.sideBar, "field 'sideBar'");
    target.sideBar = finder.castView(view, R.id.sideBar, "field 'sideBar'");
    view = finder.findRequiredView(source, R.id.layer, "field 'layer'");
    target.layer = finder.castView(view, R.id.layer, "field 'layer'");
    view = finder.findRequiredView(source, R.id.rl_city_list, "field 'rlCityList'");
    target.rlCityList = finder.castView(view, R.id.rl_city_list, "field 'rlCityList'");
    view = finder.findRequiredView(source, R.id.rl_search_result, "field 'rlSearchResult'");
    target.rlSearchResult = finder.castView(view, R.id.rl_search_result, "field 'rlSearchResult'");
    return unbinder;
  }

  /**
   * Overridable hook: a subclass binder can return its own InnerUnbinder that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends CitySelectActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind() call fails here because the first call set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.recyclerClient = null;
      target.sideBar = null;
      target.layer = null;
      target.rlCityList = null;
      target.rlSearchResult = null;
    }
  }
}
