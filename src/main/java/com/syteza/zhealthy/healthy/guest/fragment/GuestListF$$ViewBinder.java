/*
 * Connects the views of a GuestListF layout to its public fields and routes the add and back taps
 * to its methods. bind finds each required view by id, casts it to its field type, and keeps the
 * two clickable views in an InnerUnbinder. unbind clears the fields and both listeners, and throws
 * if it is called again.
 */
package com.syteza.zhealthy.healthy.guest.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syteza.zhealthy.R;

public class GuestListF$$ViewBinder<T extends com.syteza.zhealthy.healthy.guest.fragment.GuestListF> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = (View) finder.findRequiredView(source, R.id.guest_list, "field 'mGuestList'");
    target.mGuestList = (RecyclerView) finder.castView(view, R.id.guest_list, "field 'mGuestList'");
    view = (View) finder.findRequiredView(source, R.id.header_bar_1_title, "field 'mTitle'");
    target.mTitle = (TextView) finder.castView(view, R.id.header_bar_1_title, "field 'mTitle'");
    // This view fills a field and also receives a click listener, so the error text names both
    // uses.
    view = (View) finder.findRequiredView(source, R.id.header_bar_1_right_btn, "field 'mAdd' and method 'addGuest'");
    target.mAdd = (TextView) finder.castView(view, R.id.header_bar_1_right_btn, "field 'mAdd'");
    // Kept so unbind can detach the listener even after the mAdd field is cleared.
    unbinder.addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addGuest();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.header_bar_1_left_btn, "method 'back'");
    // The back button has no field on the target, so this is its only stored reference.
    unbinder.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.syteza.zhealthy.healthy.guest.fragment.GuestListF> implements Unbinder {
    private T target;

    View addView;

    View backView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Guards against a second unbind, since target becomes null once the first call finishes.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mGuestList = null;
      target.mTitle = null;

      // addView and mAdd refer to the same view; the listener is removed through addView, so the
      // order relative to clearing mAdd does not matter.
      addView.setOnClickListener(null);
      target.mAdd = null;
      backView.setOnClickListener(null);
    }
  }
}
