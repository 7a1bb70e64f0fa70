/*
 * Binds a WeightTooMuchDeviationFragment's layout in four steps. It puts the weight and detail
 * TextViews into the fragment's public fields, and sets debounced click listeners so the save view
 * calls saveHealthData and the discard view calls discardData. InnerUnbinder keeps the two
 * clickable views so unbind can detach their listeners and null both fields. It throws if unbind
 * is called again after the target is cleared.
 */
package com.syteza.zhealthy.healthy.measure.weight.fragment.error;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syteza.zhealthy.R;

public class WeightTooMuchDeviationFragment$$ViewBinder<T extends WeightTooMuchDeviationFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.weight_deviation_weight, "field 'mWeight'");
    // castView checks that the found view really is a TextView and reports the field name if it is
    // not.
    target.mWeight = (TextView) finder.castView(view, R.id.weight_deviation_weight, "field 'mWeight'");
    view = finder.findRequiredView(source, R.id.weight_deviation_detail, "field 'mDetail'");
    target.mDetail = (TextView) finder.castView(view, R.id.weight_deviation_detail, "field 'mDetail'");
    view = finder.findRequiredView(source, R.id.weight_deviation_save, "method 'saveHealthData'");
    // Stored on the unbinder, not the fragment, because only unbind needs this view again.
    unbinder.saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.saveHealthData();
      }
    });
    view = finder.findRequiredView(source, R.id.weight_deviation_discard, "method 'discardData'");
    unbinder.discardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.discardData();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends WeightTooMuchDeviationFragment> implements Unbinder {
    private T target;

    View saveView;
    View discardView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      // Nulling the fields means code that reads them after unbind fails at once instead of
      // updating a view that is gone.
      target.mWeight = null;
      target.mDetail = null;
      saveView.setOnClickListener(null);
      discardView.setOnClickListener(null);
    }
  }
}
