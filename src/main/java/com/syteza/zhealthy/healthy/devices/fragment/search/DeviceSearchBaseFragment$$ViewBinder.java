/*
 * Connects DeviceSearchBaseFragment to its layout by finding the searching prompt and the result
 * RecyclerView by id and storing them in the fragment's fields. The returned unbinder nulls both
 * fields and refuses a second call.
 */
package com.syteza.zhealthy.healthy.devices.fragment.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syteza.zhealthy.R;

public class DeviceSearchBaseFragment$$ViewBinder<T extends DeviceSearchBaseFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // A missing id makes findRequiredView throw with this field description instead of leaving the
    // field null.
    view = finder.findRequiredView(source, R.id.devices_searching, "field 'mSearchingPrompt'");
    target.mSearchingPrompt = finder.castView(view, R.id.devices_searching, "field 'mSearchingPrompt'");
    view = finder.findRequiredView(source, R.id.devices_search_rv, "field 'mRv'");
    target.mRv = finder.castView(view, R.id.devices_search_rv, "field 'mRv'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends DeviceSearchBaseFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is cleared after the first unbind, so calling it again throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mSearchingPrompt = null;
      target.mRv = null;
    }
  }
}
