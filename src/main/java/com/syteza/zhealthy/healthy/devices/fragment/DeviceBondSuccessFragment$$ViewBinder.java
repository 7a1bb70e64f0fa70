/*
 * Connects a DeviceBondSuccessFragment to its layout: bind finds the title, image and two button
 * views, fills the fragment's fields, and routes button clicks to startMeasure and showBondList.
 * The returned unbinder keeps the two button views so unbind can detach their listeners before
 * clearing the fields.
 */
package com.syteza.zhealthy.healthy.devices.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syteza.zhealthy.R;

public class DeviceBondSuccessFragment$$ViewBinder<T extends DeviceBondSuccessFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // Created first so each clickable view can be recorded in it while binding proceeds.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.device_common_title, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.device_common_title, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.device_common_img, "field 'mImgIv'");
    target.mImgIv = finder.castView(view, R.id.device_common_img, "field 'mImgIv'");
    view = finder.findRequiredView(source, R.id.device_common_btn_1, "field 'mBtn1' and method 'startMeasure'");
    target.mBtn1 = finder.castView(view, R.id.device_common_btn_1, "field 'mBtn1'");
    unbinder.btn1View = view;
    // DebouncingOnClickListener ignores a click that comes before the previous click has been
    // reset, guarding against double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.startMeasure();
      }
    });
    view = finder.findRequiredView(source, R.id.device_common_btn_2, "field 'mBtn2' and method 'showBondList'");
    target.mBtn2 = finder.castView(view, R.id.device_common_btn_2, "field 'mBtn2'");
    unbinder.btn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showBondList();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends DeviceBondSuccessFragment> implements Unbinder {
    private T target;

    /**
     * Holds the same view as mBtn1 so its listener can be removed during unbind.
     */
    View btn1View;

    View btn2View;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Guards against a second unbind after target has been nulled.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTitleTv = null;
      target.mImgIv = null;
      // Clearing the listener drops the reference that the anonymous listener holds to the
      // fragment.
      btn1View.setOnClickListener(null);
      target.mBtn1 = null;
      btn2View.setOnClickListener(null);
      target.mBtn2 = null;
    }
  }
}
