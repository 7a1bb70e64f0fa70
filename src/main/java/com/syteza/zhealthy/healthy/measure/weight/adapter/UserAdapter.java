/*
 * Lists the account users followed by the guests, each row showing an avatar and a name, and
 * tracks which row is selected. Positions below mUsers.size() are users and the rest map into
 * mGuests shifted by that size. getItemViewType and onBindViewHolder both rely on that split.
 * Tapping a row stores its position as the selection, reports the chosen person to the context as
 * a UserSelectListener, and rebinds every row so only the selected one draws a border.
 */
package com.syteza.zhealthy.healthy.measure.weight.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.lsf.lenovoid.UkiInfo;
import com.syteza.zhealthy.R;
import com.syteza.zhealthy.domain.Guest;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.healthy.measure.weight.UserSelectListener;
import com.syteza.zhealthy.lenovosdk.LenovoSdkTool;
import com.syteza.zhealthy.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserHolder> {
    private static final int TYPE_USER = 0;
    private static final int TYPE_GUEST = 1;

    private List<UserInfo> mUsers = new ArrayList<>();
    private List<Guest> mGuests = new ArrayList<>();
    /**
     * sizeOf is not overridden here, so the limit counts entries: at most 20 guest portraits stay
     * cached.
     */
    private LruCache<Long, Bitmap> mGuestPortraitCache = new LruCache<>(20);
    /**
     * Adapter position of the selected row; it starts at 0 to match the first user chosen in the
     * constructor.
     */
    private int mCurrentPosition = 0;
    private Context mContext;

    public UserAdapter(@NonNull Context context, List<UserInfo> users, List<Guest> guests) {
        mContext = context;
        mUsers = users;
        mGuests = guests;

        // The first user is selected at construction, so users must hold at least one entry and
        // the context must implement UserSelectListener.
        final UserInfo currentUser = users.get(0);
        if (null != currentUser) {
            ((UserSelectListener)context).onUserSelect(currentUser);
        }
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_healthy_measure_user_choose_item, parent, false);
        return new UserHolder(root);
    }

    @Override
    public void onBindViewHolder(final UserHolder holder, int position) {
        int viewType = getItemViewType(position);
        final int currentPosition = position;
        switch (viewType) {
            case TYPE_USER:
                final UserInfo user = mUsers.get(position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = v.getContext();
                        if (context instanceof UserSelectListener) {
                            // The position is read at click time, so a row that moved since it was
                            // bound still records where it is now.
                            mCurrentPosition = holder.getAdapterPosition();
                            ((UserSelectListener) context).onUserSelect(user);
                            // Rebinding all rows lets the previously selected row drop its border
                            // and the new one gain it.
                            UserAdapter.this.notifyDataSetChanged();
                        }
                    }
                });
                // The user row shows the alias and avatar from the cached Lenovo ID info. The
                // returned info is dereferenced, so it must not be null.
                UkiInfo uki = LenovoSdkTool.getInstance().getUkiInfoCache(mContext);
                String alias = uki.getAlias();
                Bitmap avatar = uki.getAvatar();
                holder.name.setText(alias);
                if (null == avatar) {
                    holder.icon.setImageResource(R.drawable.universal_icon_default_user);
                } else {
                    holder.icon.setImageBitmap(avatar);
                }
                // Example: after a tap on the row at position 2, only the row bound at position 2
                // shows the border.
                holder.icon.setIsShowBorder(mCurrentPosition == currentPosition);
                break;

            case TYPE_GUEST:
                // Guests follow the users, so with 1 user the rows at positions 1 and 2 read
                // mGuests indexes 0 and 1.
                final Guest guest = mGuests.get(position - mUsers.size());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = v.getContext();
                        if (context instanceof UserSelectListener) {
                            mCurrentPosition = holder.getAdapterPosition();
                            ((UserSelectListener) context).onUserSelect(guest);
                            UserAdapter.this.notifyDataSetChanged();
                        }
                    }
                });
                // On a cache miss the portrait is decoded from guest.portrait; if that also gives
                // null, the default icon is shown and nothing is cached.
                Bitmap portrait = mGuestPortraitCache.get(guest.id);
                if (null == portrait) {
                    portrait = ImageUtil.loadImage(guest.portrait);
                }
                if (null != portrait) {
                    // Putting on a hit as well as a miss marks the entry as most recently used.
                    mGuestPortraitCache.put(guest.id, portrait);
                    holder.icon.setImageBitmap(portrait);
                } else {
                    holder.icon.setImageResource(R.drawable.universal_icon_default_user);
                }
                holder.name.setText(guest.alias);
                holder.icon.setIsShowBorder(mCurrentPosition == currentPosition);
                break;

        }
    }

    @Override
    public int getItemViewType(int position) {
        return position < mUsers.size() ? TYPE_USER : TYPE_GUEST;
    }

    /**
     * A null list empties the current one rather than storing null; no notify is sent, so the
     * caller must refresh the adapter.
     */
    public void setUsers(List<UserInfo> users) {
        if (null == users) {
            mUsers.clear();
        } else {
            mUsers = users;
        }
    }

    /**
     * Same rules as setUsers: null clears the current guest list, and the caller must notify the
     * adapter afterwards.
     */
    public void setGuests(List<Guest> guests) {
        if (null == guests) {
            mGuests.clear();
        } else {
            mGuests = guests;
        }
    }

    @Override
    public int getItemCount() {
        return mUsers.size() + mGuests.size();
    }
}
