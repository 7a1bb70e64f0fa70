/*
 * Connects the views of a GuestInfoF layout to that fragment's public fields and routes two taps
 * to its methods. bind looks up each required view by id in the source and casts it to the field's
 * type. It also keeps the back and more views in an InnerUnbinder so their click listeners can be
 * removed later. That unbinder's unbind nulls the fields and detaches both listeners. A second
 * call to unbind throws, because the target is cleared after the first call.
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
import com.syteza.zhealthy.widget.CircleImageView;

public class GuestInfoF$$ViewBinder<T extends com.syteza.zhealthy.healthy.guest.fragment.GuestInfoF> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted text names the field in the error raised when the id is missing from the layout
    // or the view has the wrong type.
    view = (View) finder.findRequiredView(source, R.id.guest_info_title, "field 'mTitle'");
    target.mTitle = (TextView) finder.castView(view, R.id.guest_info_title, "field 'mTitle'");
    view = (View) finder.findRequiredView(source, R.id.guest_info_portrait, "field 'mPortrait'");
    target.mPortrait = (CircleImageView) finder.castView(view, R.id.guest_info_portrait, "field 'mPortrait'");
    view = (View) finder.findRequiredView(source, R.id.guest_info_age, "field 'mAge'");
    target.mAge = (TextView) finder.castView(view, R.id.guest_info_age, "field 'mAge'");
    view = (View) finder.findRequiredView(source, R.id.guest_info_height, "field 'mHeight'");
    target.mHeight = (TextView) finder.castView(view, R.id.guest_info_height, "field 'mHeight'");
    view = (View) finder.findRequiredView(source, R.id.guest_info_weight, "field 'mWeight'");
    target.mWeight = (TextView) finder.castView(view, R.id.guest_info_weight, "field 'mWeight'");
    view = (View) finder.findRequiredView(source, R.id.guest_info_bmi, "field 'mBMI'");
    target.mBMI = (TextView) finder.castView(view, R.id.guest_info_bmi, "field 'mBMI'");
    view = (View) finder.findRequiredView(source, R.id.guest_info_rv, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.guest_info_rv, "field 'mRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.guest_info_back, "method 'back'");
    // The back view has no field on the target, so the unbinder keeps the only reference needed to
    // detach its listener later.
    unbinder.backView = view;
    // The debouncing listener ignores further clicks until the next frame, so a quick double tap
    // calls back() once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.guest_info_more, "method 'more'");
    unbinder.moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.more();
      }
    });
    return unbinder;
  }

  /**
   * Protected so a subclass binder can return its own InnerUnbinder that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.syteza.zhealthy.healthy.guest.fragment.GuestInfoF> implements Unbinder {
    private T target;

    View backView;

    View moreView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Guards against a second unbind, since target is set to null below once the bindings are
      // released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Takes the target as a parameter so a subclass can override it, clear its own fields and
     * still call this version.
     */
    protected void unbind(T target) {
      target.mTitle = null;
      target.mPortrait = null;
      target.mAge = null;
      target.mHeight = null;
      target.mWeight = null;
      target.mBMI = null;
      target.mRecyclerView = null;

      // Removing the listeners drops the anonymous listeners, which hold the fragment, from views
      // that may outlive this binding.
      backView.setOnClickListener(null);
      moreView.setOnClickListener(null);
    }
  }
}
