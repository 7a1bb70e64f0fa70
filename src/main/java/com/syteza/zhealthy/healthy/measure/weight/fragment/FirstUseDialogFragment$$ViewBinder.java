/*
 * Links the go-website view in a FirstUseDialogFragment's layout to its goWebsite method. bind
 * finds the view, keeps it in an InnerUnbinder and sets a debounced click listener on it. unbind
 * later removes that listener and drops the target, so each binding can be released only once.
 */
package com.syteza.zhealthy.healthy.measure.weight.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syteza.zhealthy.R;

public class FirstUseDialogFragment$$ViewBinder<T extends FirstUseDialogFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string only appears in the error raised when the layout lacks this id, so
    // the view is guaranteed non-null below.
    view = finder.findRequiredView(source, R.id.weight_first_use_go_website, "method 'goWebsite'");
    unbinder.goWebsiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goWebsite();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends FirstUseDialogFragment> implements Unbinder {
    private T target;

    View goWebsiteView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A cleared target marks a finished unbind, so a second call fails fast instead of touching
      // stale views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      goWebsiteView.setOnClickListener(null);
    }
  }
}
