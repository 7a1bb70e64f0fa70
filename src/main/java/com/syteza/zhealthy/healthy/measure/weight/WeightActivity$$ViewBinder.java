/*
 * Connects WeightActivity's header title view to mHeaderTitle and routes clicks on the header's
 * left button to backBtn. It returns an unbinder that undoes both.
 */
package com.syteza.zhealthy.healthy.measure.weight;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syteza.zhealthy.R;

public class WeightActivity$$ViewBinder<T extends WeightActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the given description when the id is absent from source, so the
    // layout must contain both ids.
    view = finder.findRequiredView(source, R.id.header_bar_1_title, "field 'mHeaderTitle'");
    target.mHeaderTitle = finder.castView(view, R.id.header_bar_1_title, "field 'mHeaderTitle'");
    view = finder.findRequiredView(source, R.id.header_bar_1_left_btn, "method 'backBtn'");
    // The unbinder keeps the button so that it can clear the click listener later.
    unbinder.backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.backBtn();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends WeightActivity> implements Unbinder {
    private T target;

    View backBtnView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind throws, because the first one nulls target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mHeaderTitle = null;

      backBtnView.setOnClickListener(null);
    }
  }
}
