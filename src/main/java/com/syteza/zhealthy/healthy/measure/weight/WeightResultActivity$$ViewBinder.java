/*
 * Connects WeightResultActivity's header title and subtitle views to mTitle and mSubTitle, and
 * routes clicks on the header back view to onBackBtn. The returned unbinder nulls both fields and
 * removes the click listener.
 */
package com.syteza.zhealthy.healthy.measure.weight;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syteza.zhealthy.R;

public class WeightResultActivity$$ViewBinder<T extends WeightResultActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each findRequiredView fails with its description string if the id is missing from source.
    view = finder.findRequiredView(source, R.id.header_bar_2_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.header_bar_2_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.header_bar_2_sub_title, "field 'mSubTitle'");
    target.mSubTitle = finder.castView(view, R.id.header_bar_2_sub_title, "field 'mSubTitle'");
    view = finder.findRequiredView(source, R.id.header_bar_2_back, "method 'onBackBtn'");
    // Kept so that unbind can clear the listener set next.
    unbinder.backView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not run
    // onBackBtn twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackBtn();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends WeightResultActivity> implements Unbinder {
    private T target;

    View backView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Calling unbind a second time throws, since the first call nulls target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTitle = null;
      target.mSubTitle = null;

      backView.setOnClickListener(null);
    }
  }
}
