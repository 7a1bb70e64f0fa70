/*
 * Connects a DeviceIntroFragment to its layout: bind finds the title, image, search button and
 * website link by id, assigns the fragment's fields, and routes clicks on the button to search and
 * on the link to goWebsite. The unbinder it returns keeps both clickable views so it can detach
 * their listeners when the fragment's view is destroyed.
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

public class DeviceIntroFragment$$ViewBinder<T extends DeviceIntroFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // Made before the lookups because the clickable views are recorded on it as they are found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.device_common_title, "field 'mTitleIv'");
    target.mTitleIv = finder.castView(view, R.id.device_common_title, "field 'mTitleIv'");
    view = finder.findRequiredView(source, R.id.device_common_img, "field 'mImgIv'");
    target.mImgIv = finder.castView(view, R.id.device_common_img, "field 'mImgIv'");
    // The description string only feeds the error raised when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.device_common_btn_1, "field 'mBtn1' and method 'search'");
    target.mBtn1 = finder.castView(view, R.id.device_common_btn_1, "field 'mBtn1'");
    unbinder.btn1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.search();
      }
    });
    view = finder.findRequiredView(source, R.id.device_common_go_website, "field 'mGoWebsiteTv' and method 'goWebsite'");
    target.mGoWebsiteTv = finder.castView(view, R.id.device_common_go_website, "field 'mGoWebsiteTv'");
    unbinder.websiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goWebsite();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends DeviceIntroFragment> implements Unbinder {
    private T target;

    View btn1View;

    View websiteView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // unbind works once; target is nulled afterwards, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTitleIv = null;
      target.mImgIv = null;
      // Removing the listeners matters because each anonymous listener holds the fragment.
      btn1View.setOnClickListener(null);
      target.mBtn1 = null;
      websiteView.setOnClickListener(null);
      target.mGoWebsiteTv = null;
    }
  }
}
