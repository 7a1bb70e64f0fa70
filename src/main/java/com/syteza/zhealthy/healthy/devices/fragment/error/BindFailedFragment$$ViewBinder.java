/*
 * Wires BindFailedFragment to its inflated layout. bind looks up the info text, the image and the
 * first button by id and stores them in the fragment's public fields. It also attaches a debounced
 * click listener that calls retryBind. The returned unbinder keeps the button view so it can later
 * detach that listener and null the three fields, and it may run only once.
 */
package com.syteza.zhealthy.healthy.devices.fragment.error;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syteza.zhealthy.R;

public class BindFailedFragment$$ViewBinder<T extends BindFailedFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws, quoting this field description, when the id is absent, and castView
    // checks the view against the field type.
    view = finder.findRequiredView(source, R.id.device_common_info, "field 'mInfoTv'");
    target.mInfoTv = finder.castView(view, R.id.device_common_info, "field 'mInfoTv'");
    view = finder.findRequiredView(source, R.id.device_common_img, "field 'mImgIv'");
    target.mImgIv = finder.castView(view, R.id.device_common_img, "field 'mImgIv'");
    view = finder.findRequiredView(source, R.id.device_common_btn_1, "field 'mBtn1' and method 'retryBind'");
    target.mBtn1 = finder.castView(view, R.id.device_common_btn_1, "field 'mBtn1'");
    // Kept on the unbinder because the listener must later be removed from this exact view.
    unbinder.btn1View = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // triggers one retry.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retryBind();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends BindFailedFragment> implements Unbinder {
    private T target;

    View btn1View;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // After the first unbind target is null, so a repeat call throws instead of cleaning up
      // twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mInfoTv = null;
      target.mImgIv = null;

      // Clearing the listener drops the button's reference back to the fragment through the
      // anonymous click handler.
      btn1View.setOnClickListener(null);
      target.mBtn1 = null;
    }
  }
}
