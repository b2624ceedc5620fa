/*
 * Connects InfoDetailActivity's comment list field and its share button by resource id. bind()
 * assigns rv and attaches a click listener on iv_share that forwards to onViewClicked. The
 * returned InnerUnbinder keeps that button so unbind() can null rv and remove the listener again.
 */
package com.miromex.cinemapos.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.miromex.cinemapos.R;

public class InfoDetailActivity$$ViewBinder<T extends InfoDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
    target.rv = finder.castView(view, R.id.rv, "field 'rv'");
    view = finder.findRequiredView(source, R.id.iv_share, "method 'onViewClicked'");
    unbinder.ivShare = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so rapid repeated
    // taps trigger a single share.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends InfoDetailActivity> implements Unbinder {
    private T target;

    /**
     * Kept only so unbind can detach the click listener, since the activity has no field for this
     * view.
     */
    View ivShare;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.rv = null;

      ivShare.setOnClickListener(null);
    }
  }
}
