/*
 * Connects a GuestEditF instance to its inflated layout. bind looks up each view by resource id,
 * stores the display views in the fragment's fields, and attaches click listeners that call the
 * fragment's handler methods. Every view that got a listener is also recorded in an InnerUnbinder,
 * which bind returns. Calling unbind on it once removes those listeners and nulls the fragment's
 * view fields; a second call throws.
 */
package com.syteza.zhealthy.healthy.guest.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.widget.CircleImageView;

// Generated code from Butter Knife. Do not modify!
public class GuestEditF$$ViewBinder<T extends GuestEditF> implements ViewBinder<T> {
  /**
   * Each lookup searches source through finder, and the quoted text passed with it names the field
   * or method being bound so that a failed lookup or cast can be described.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // createUnbinder is protected and overridable, so a subclass binder can return its own
    // InnerUnbinder subclass that clears extra bindings.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.header_bar_1_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.header_bar_1_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.guest_portrait, "field 'mPortrait'");
    target.mPortrait = finder.castView(view, R.id.guest_portrait, "field 'mPortrait'");
    view = finder.findRequiredView(source, R.id.guest_alias_item_val, "field 'mAlias'");
    target.mAlias = finder.castView(view, R.id.guest_alias_item_val, "field 'mAlias'");
    view = finder.findRequiredView(source, R.id.guest_gender_item_val, "field 'mGender'");
    target.mGender = finder.castView(view, R.id.guest_gender_item_val, "field 'mGender'");
    view = finder.findRequiredView(source, R.id.guest_height_item_val, "field 'mHeight'");
    target.mHeight = finder.castView(view, R.id.guest_height_item_val, "field 'mHeight'");
    view = finder.findRequiredView(source, R.id.guest_weight_item_val, "field 'mWeight'");
    target.mWeight = finder.castView(view, R.id.guest_weight_item_val, "field 'mWeight'");
    view = finder.findRequiredView(source, R.id.guest_birth_item_val, "field 'mBirth'");
    target.mBirth = finder.castView(view, R.id.guest_birth_item_val, "field 'mBirth'");
    // The complete button is both a field and a click target, so the one view is cast into
    // mComplete and also kept in the unbinder for listener removal.
    view = finder.findRequiredView(source, R.id.guest_complete, "field 'mComplete' and method 'complete'");
    target.mComplete = finder.castView(view, R.id.guest_complete, "field 'mComplete'");
    unbinder.completeView = view;
    // Each handler is wrapped in a DebouncingOnClickListener, so a rapid repeat tap does not start
    // the same handler twice in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.complete();
      }
    });
    // The back arrow and the item rows have no field of their own; the view is kept only so unbind
    // can later remove its listener.
    view = finder.findRequiredView(source, R.id.header_bar_1_left_btn, "method 'back'");
    unbinder.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.guest_portrait_item, "method 'showPortraitDialog'");
    unbinder.portraitItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.showPortraitDialog();
      }
    });
    view = finder.findRequiredView(source, R.id.guest_alias_item, "method 'showAliasDialog'");
    unbinder.aliasItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.showAliasDialog();
      }
    });
    view = finder.findRequiredView(source, R.id.guest_gender_item, "method 'showGenderDialog'");
    unbinder.genderItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.showGenderDialog();
      }
    });
    view = finder.findRequiredView(source, R.id.guest_height_item, "method 'showHeightDialog'");
    unbinder.heightItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.showHeightDialog();
      }
    });
    view = finder.findRequiredView(source, R.id.guest_weight_item, "method 'showWeightDialog'");
    unbinder.weightItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.showWeightDialog();
      }
    });
    view = finder.findRequiredView(source, R.id.guest_birth_item, "method 'showBirthDialog'");
    unbinder.birthItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.showBirthDialog();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the bound target and each view that received a listener; a null target marks the
   * bindings as already cleared.
   */
  protected static class InnerUnbinder<T extends GuestEditF> implements Unbinder {
    private T target;

    View completeView;
    View backView;
    View portraitItemView;
    View aliasItemView;
    View genderItemView;
    View heightItemView;
    View weightItemView;
    View birthItemView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Clearing happens first and target is nulled afterwards, so a repeated call fails fast
     * instead of touching released views.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * The listeners capture target, so removing them through the stored view references drops the
     * views' hold on the fragment, while the field nulling releases the fragment's hold on the
     * views.
     */
    protected void unbind(T target) {
      target.mTitle = null;
      target.mPortrait = null;
      target.mAlias = null;
      target.mGender = null;
      target.mHeight = null;
      target.mWeight = null;
      target.mBirth = null;
      completeView.setOnClickListener(null);
      target.mComplete = null;
      backView.setOnClickListener(null);
      portraitItemView.setOnClickListener(null);
      aliasItemView.setOnClickListener(null);
      genderItemView.setOnClickListener(null);
      heightItemView.setOnClickListener(null);
      weightItemView.setOnClickListener(null);
      birthItemView.setOnClickListener(null);
    }
  }
}
