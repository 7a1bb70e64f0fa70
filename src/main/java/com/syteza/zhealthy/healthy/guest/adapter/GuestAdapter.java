/*
 * Shows a list of guests in a RecyclerView, one row per guest with a portrait and alias. Rows are
 * bound from mGuests, which setData replaces. Decoded portraits are kept in an LRU cache keyed by
 * guest id, and tapping a row passes the guest to the Context if it is a GuestListener.
 */
package com.syteza.zhealthy.healthy.guest.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.domain.Guest;
import com.syteza.zhealthy.healthy.guest.GuestListener;
import com.syteza.zhealthy.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class GuestAdapter extends RecyclerView.Adapter<GuestHolder> {

    private List<Guest> mGuests = new ArrayList<>();

    /**
     * Holds at most 20 portraits, because LruCache counts each entry as size 1 unless sizeOf is
     * overridden; the least recently used entries are evicted first.
     */
    private LruCache<Long, Bitmap> mPortraitCache = new LruCache<Long, Bitmap>(20);

    @Override
    public GuestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.guest_list_item, parent, false);
        return new GuestHolder(view);
    }

    @Override
    public void onBindViewHolder(GuestHolder holder, int position) {
        final Guest guest = mGuests.get(position);
        // The cache is checked first, so scrolling back to a guest reuses the decoded bitmap
        // instead of loading guest.portrait again.
        Bitmap bitmap = mPortraitCache.get(guest.id);
        if (bitmap == null) {
            bitmap = ImageUtil.loadImage(guest.portrait);
        }
        if (bitmap != null) {
            holder.portrait.setImageBitmap(bitmap);
            // Putting the bitmap on a cache hit as well marks the entry as recently used.
            mPortraitCache.put(guest.id, bitmap);
        }
        holder.alias.setText(guest.alias);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // Only a Context that implements GuestListener receives the click; with any other
                // Context the tap does nothing.
                if (context != null && context instanceof GuestListener) {
                    ((GuestListener) context).showInfoPage(guest);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mGuests == null ? 0 : mGuests.size();
    }

    public void setData(List<Guest> guests) {
        if (guests == null) {
            mGuests.clear();
        } else {
            // Keeps the caller's list itself rather than a copy; a null argument empties the
            // current list instead.
            mGuests = guests;
        }
        notifyDataSetChanged();
    }
}
