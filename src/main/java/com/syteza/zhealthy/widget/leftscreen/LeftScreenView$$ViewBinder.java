/*
 * Connects LeftScreenView's annotated fields and click methods to the views found under the given
 * source, and returns an Unbinder that later clears them. bind looks up each id through the
 * Finder, casts the view to the field's type and assigns it. Two views also get debounced click
 * listeners that call the target's startUse and go2TargetPage. InnerUnbinder keeps those two views
 * so that unbind can detach their listeners, and it may be called only once after bind.
 */
package com.syteza.zhealthy.widget.leftscreen;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.widget.chart.ChartView;
import com.syteza.zhealthy.widget.circleprogress.CircleProgressBar;

public class LeftScreenView$$ViewBinder<T extends LeftScreenView> implements ViewBinder<T> {
  /**
   * Each required lookup fails the whole bind when its id is absent, and the quoted description
   * names the field or method in the error. The two optional lookups pass null instead, so a
   * missing heart-rate or UV button does not fail the bind.
   */
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that the clickable views can be recorded on it as they are
    // wired.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.left_screen_normal_use, "field 'mNormalUseLayout'");
    target.mNormalUseLayout = finder.<LinearLayout>castView(view, R.id.left_screen_normal_use, "field 'mNormalUseLayout'");
    view = finder.findRequiredView(source, R.id.negative_screen_histogram, "field 'mChart'");
    target.mChart = finder.<ChartView>castView(view, R.id.negative_screen_histogram, "field 'mChart'");
    view = finder.findRequiredView(source, R.id.negative_circle_step, "field 'mStpCircle'");
    target.mStpCircle = finder.<CircleProgressBar>castView(view, R.id.negative_circle_step, "field 'mStpCircle'");
    view = finder.findRequiredView(source, R.id.negative_circle_activity_time, "field 'mActCircle'");
    target.mActCircle = finder.<CircleProgressBar>castView(view, R.id.negative_circle_activity_time, "field 'mActCircle'");
    view = finder.findRequiredView(source, R.id.negative_circle_calorie, "field 'mCalCircle'");
    target.mCalCircle = finder.<CircleProgressBar>castView(view, R.id.negative_circle_calorie, "field 'mCalCircle'");
    view = finder.findRequiredView(source, R.id.negative_screen_step_count, "field 'mStpTv'");
    target.mStpTv = finder.<TextView>castView(view, R.id.negative_screen_step_count, "field 'mStpTv'");
    view = finder.findRequiredView(source, R.id.negative_screen_start_btn_running, "field 'mStartBtnRunning'");
    target.mStartBtnRunning = finder.<ImageView>castView(view, R.id.negative_screen_start_btn_running, "field 'mStartBtnRunning'");
    view = finder.findRequiredView(source, R.id.negative_screen_start_btn_walking, "field 'mStartBtnWalking'");
    target.mStartBtnWalking = finder.<ImageView>castView(view, R.id.negative_screen_start_btn_walking, "field 'mStartBtnWalking'");
    view = finder.findRequiredView(source, R.id.negative_screen_start_btn_cycling, "field 'mStartBtnCycling'");
    target.mStartBtnCycling = finder.<ImageView>castView(view, R.id.negative_screen_start_btn_cycling, "field 'mStartBtnCycling'");
    // Optional because the matching field is @Nullable in LeftScreenView, which sets its click
    // listener only when the view is present.
    view = finder.findOptionalView(source, R.id.negative_screen_start_btn_heart, null);
    target.mStartBtnHeartRate = finder.<ImageView>castView(view, R.id.negative_screen_start_btn_heart, "field 'mStartBtnHeartRate'");
    view = finder.findOptionalView(source, R.id.negative_screen_start_btn_uv, null);
    target.mStartUv = finder.<ImageView>castView(view, R.id.negative_screen_start_btn_uv, "field 'mStartUv'");
    view = finder.findRequiredView(source, R.id.left_screen_first_use, "field 'mFirstUseLayout'");
    target.mFirstUseLayout = finder.<LinearLayout>castView(view, R.id.left_screen_first_use, "field 'mFirstUseLayout'");
    // One view serves both a field and a click method, so the description names both for the
    // lookup error.
    view = finder.findRequiredView(source, R.id.left_screen_start_use, "field 'mStartUse' and method 'startUse'");
    target.mStartUse = finder.<TextView>castView(view, R.id.left_screen_start_use, "field 'mStartUse'");
    // Kept on the unbinder so that unbind can still reach this view and clear its listener, since
    // the target's field is nulled there.
    unbinder.startUseView = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so a quick double tap calls
    // startUse once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startUse();
      }
    });
    // Only a click method is bound to this group, and no field of the target holds it.
    view = finder.findRequiredView(source, R.id.negative_screen_circle_progress_group, "method 'go2TargetPage'");
    unbinder.targetPageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.go2TargetPage();
      }
    });
    return unbinder;
  }

  /**
   * Protected factory so that a subclass binder can supply its own InnerUnbinder subclass.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target until unbind runs, and a null target marks bindings that are already cleared.
   */
  protected static class InnerUnbinder<T extends LeftScreenView> implements Unbinder {
    private T target;

    View targetPageView;

    View startUseView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws instead of touching fields that are already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls every bound field and detaches both click listeners. The heart-rate and UV buttons
     * never got a listener here, so only their fields are cleared.
     */
    protected void unbind(T target) {
      target.mNormalUseLayout = null;
      target.mChart = null;
      target.mStpCircle = null;
      target.mActCircle = null;
      target.mCalCircle = null;
      target.mStpTv = null;
      target.mStartBtnRunning = null;
      target.mStartBtnWalking = null;
      target.mStartBtnCycling = null;
      target.mStartBtnHeartRate = null;
      target.mStartUv = null;
      target.mFirstUseLayout = null;
      startUseView.setOnClickListener(null);
      target.mStartUse = null;
      targetPageView.setOnClickListener(null);
    }
  }
}
