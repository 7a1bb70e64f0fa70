/*
 * Wires a DeviceBindingFragment to its inflated layout: bind looks up the title and image views by
 * id, stores them in the fragment's fields and returns an unbinder that later clears both fields.
 */
package com.syteza.zhealthy.healthy.devices.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syteza.zhealthy.R;

public class DeviceBindingFragment$$ViewBinder<T extends DeviceBindingFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from the layout, so the layout must hold both
    // views.
    view = finder.findRequiredView(source, R.id.device_common_title, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.device_common_title, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.device_common_img, "field 'mImgIv'");
    target.mImgIv = finder.castView(view, R.id.device_common_img, "field 'mImgIv'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends DeviceBindingFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * A second unbind call throws, because target is nulled after the first call clears the
     * fields.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTitleTv = null;
      target.mImgIv = null;
    }
  }
}
