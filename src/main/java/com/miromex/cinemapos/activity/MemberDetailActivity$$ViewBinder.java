/*
 * Connects MemberDetailActivity's four annotated fields to their views and sends clicks on the
 * WeChat and phone rows to target.onViewClicked. bind looks up each required view by id, casts it
 * into the field, and keeps the two clickable rows on an InnerUnbinder so their listeners can be
 * removed later. unbind works only once: it clears the fields and listeners and then forgets the
 * target.
 */
package com.miromex.cinemapos.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.miromex.cinemapos.R;

public class MemberDetailActivity$$ViewBinder<T extends MemberDetailActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView throws if the layout has no view with this id; the text names the field
        // in that error.
        view = finder.findRequiredView(source, R.id.tv_wechat, "field 'tvWechat'");
        target.tvWechat = finder.castView(view, R.id.tv_wechat, "field 'tvWechat'");
        view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
        target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
        view = finder.findRequiredView(source, R.id.rl_wechat, "field 'rlWechat' and method 'onViewClicked'");
        target.rlWechat = finder.castView(view, R.id.rl_wechat, "field 'rlWechat'");
        // Kept on the unbinder so unbind can clear the listener from its own reference, not
        // through the activity field it is about to null.
        unbinder.viewWechat = view;
        // The debouncing listener drops repeat clicks that arrive in quick succession, so a double
        // tap leads to only one onViewClicked call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_phone, "field 'rlPhone' and method 'onViewClicked'");
        target.rlPhone = finder.castView(view, R.id.rl_phone, "field 'rlPhone'");
        unbinder.viewPhone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        return unbinder;
    }

    /**
     * A protected factory, so a subclass binder can return its own InnerUnbinder subtype.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends MemberDetailActivity> implements Unbinder {
        private T target;

        View viewWechat;

        View viewPhone;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            T target = this.target;
            // A null target means unbind already ran; a second call throws rather than clearing
            // again.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            this.target = null;
        }

        /**
         * Removing the row listeners drops the anonymous classes that hold the activity, and
         * nulling the fields releases the views.
         */
        protected void unbind(T target) {
            target.tvWechat = null;
            target.tvPhone = null;
            viewWechat.setOnClickListener(null);
            target.rlWechat = null;
            viewPhone.setOnClickListener(null);
            target.rlPhone = null;
        }
    }
}
