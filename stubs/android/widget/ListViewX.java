/*
 * Stand-in for the phone ROM's android.widget.ListViewX (not in the SDK): a ListView whose rows,
 * in list item mode 1, can be slid out: swiping a row to the left by a third of the list's width
 * hands that row to the OnSlideOutItemClickListener instead of clicking it.
 */
package android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ListViewX extends ListView {

    public interface OnSlideOutItemClickListener {
        /** position counts the adapter's rows only, without the list's header views. */
        void onSlideOutItemClick(View view, int position, long id);
    }

    private int mListItemMode;
    private boolean mPullAnimEnabled = true;
    private OnSlideOutItemClickListener mSlideOutListener;
    private float mDownX, mDownY;
    private int mDownPosition = INVALID_POSITION;

    public ListViewX(Context context) {
        super(context);
    }

    public ListViewX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewX(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 0: plain rows; 1: rows can be slid out. */
    public void setListItemMode(int mode) {
        mListItemMode = mode;
    }

    /** Kept only: the stand-in has no over-pull animation. */
    public void setPullAnimEnabled(boolean enabled) {
        mPullAnimEnabled = enabled;
    }

    public void setOnSlideOutItemClickListener(OnSlideOutItemClickListener listener) {
        mSlideOutListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                int row = mDownPosition - getHeaderViewsCount();
                if (mListItemMode == 1 && mSlideOutListener != null && row >= 0
                        && row < getCount() - getHeaderViewsCount() - getFooterViewsCount()
                        && -dx > getWidth() / 3f && Math.abs(dy) < -dx / 2f) {
                    // The row was slid out, not tapped: the list sees the touch cancelled.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    View view = getChildAt(mDownPosition - getFirstVisiblePosition());
                    mSlideOutListener.onSlideOutItemClick(view, row, getItemIdAtPosition(mDownPosition));
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
