/*
 * Connects a VipCardActivity to its layout. bind looks up three views by id, casts them and stores
 * them in the activity's fields. It then gives the add-coupon view a debounced click handler that
 * forwards to onViewClicked. The returned InnerUnbinder keeps the target and that view, so unbind
 * can later null the fields and remove the listener. unbind can run only once.
 */
package com.miromex.cinemapos.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.miromex.cinemapos.R;

public class VipCardActivity$$ViewBinder<T extends VipCardActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.et_vip_card, "field 'etVipCard'");
    target.etVipCard = finder.castView(view, R.id.et_vip_card, "field 'etVipCard'");
    view = finder.findRequiredView(source, R.id.tv_balance, "field 'tvBalance'");
    target.tvBalance = finder.castView(view, R.id.tv_balance, "field 'tvBalance'");
    view = finder.findRequiredView(source, R.id.rv_vip_card, "field 'rvVipCard'");
    target.rvVipCard = finder.castView(view, R.id.rv_vip_card, "field 'rvVipCard'");
    // The add-coupon view is stored only on the unbinder, not on the activity, because unbind
    // needs it to remove the click listener.
    view = finder.findRequiredView(source, R.id.tv_add_coupon, "method 'onViewClicked'");
    unbinder.addCouponView = view;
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

  protected static class InnerUnbinder<T extends VipCardActivity> implements Unbinder {
    private T target;

    View addCouponView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws, so each binding can be released
      // once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    protected void unbind(T target) {
      target.etVipCard = null;
      target.tvBalance = null;
      target.rvVipCard = null;

      // Removing the listener drops the anonymous handler, which holds the target activity.
      addCouponView.setOnClickListener(null);
    }
  }
}
