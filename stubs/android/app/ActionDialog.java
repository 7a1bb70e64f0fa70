/*
 * Stand-in for the phone ROM's android.app.ActionDialog (not in the SDK): an AlertDialog built by
 * its own Builder, with a title, a message, a positive and a negative button and a list of plain or
 * single-choice items.
 */
package android.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ActionDialog extends AlertDialog {

    protected ActionDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private CharSequence mPositiveText, mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener, mNegativeListener;
        private ListAdapter mAdapter;
        private int mCheckedItem = -1;
        private boolean mSingleChoice;
        private DialogInterface.OnClickListener mItemListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int titleId) {
            mTitle = mContext.getText(titleId);
            return this;
        }

        public Builder setMessage(int messageId) {
            mMessage = mContext.getText(messageId);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            mPositiveText = mContext.getText(textId);
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            mNegativeText = mContext.getText(textId);
            mNegativeListener = listener;
            return this;
        }

        /** A plain list: a tap tells the listener the item's index, then closes the dialog. */
        public Builder setItems(int itemsId, DialogInterface.OnClickListener listener) {
            mAdapter = new ArrayAdapter<CharSequence>(mContext,
                    android.R.layout.simple_list_item_1,
                    mContext.getResources().getTextArray(itemsId));
            mSingleChoice = false;
            mItemListener = listener;
            return this;
        }

        /** A radio list with checkedItem ticked: a tap ticks the item and tells the listener; the dialog stays. */
        public Builder setSingleChoiceItems(int itemsId, int checkedItem,
                DialogInterface.OnClickListener listener) {
            return setSingleChoiceItems(new ArrayAdapter<CharSequence>(mContext,
                    android.R.layout.simple_list_item_single_choice,
                    mContext.getResources().getTextArray(itemsId)), checkedItem, listener);
        }

        public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem,
                DialogInterface.OnClickListener listener) {
            mAdapter = adapter;
            mCheckedItem = checkedItem;
            mSingleChoice = true;
            mItemListener = listener;
            return this;
        }

        public ActionDialog create() {
            final ActionDialog dialog = new ActionDialog(mContext);
            if (mTitle != null) {
                dialog.setTitle(mTitle);
            }
            if (mMessage != null) {
                dialog.setMessage(mMessage);
            }
            if (mPositiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, mPositiveText, mPositiveListener);
            }
            if (mNegativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
            }
            if (mAdapter != null) {
                ListView list = new ListView(mContext);
                list.setAdapter(mAdapter);
                if (mSingleChoice) {
                    list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    if (mCheckedItem >= 0) {
                        list.setItemChecked(mCheckedItem, true);
                        list.setSelection(mCheckedItem);
                    }
                }
                final boolean dismissOnTap = !mSingleChoice;
                final DialogInterface.OnClickListener listener = mItemListener;
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (listener != null) {
                            listener.onClick(dialog, position);
                        }
                        if (dismissOnTap) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setView(list);
            }
            return dialog;
        }

        public ActionDialog show() {
            ActionDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
