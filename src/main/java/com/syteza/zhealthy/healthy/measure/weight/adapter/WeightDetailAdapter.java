/*
 * Shows one weight measurement as a header row followed by the health items listed in DATA_INDEX,
 * split into a problem group and a normal group. groupItems builds both lists from mUser and
 * mHealthData. getItemCount, getItemViewType and onBindViewHolder each derive row positions from
 * the two list sizes, so they must change together. Each non-empty group gets a divider row before
 * it. Tapping an item row opens a dialog with that item's introduction, and setData swaps in new
 * data and regroups.
 */
package com.syteza.zhealthy.healthy.measure.weight.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.domain.interfaces.User;
import com.syteza.zhealthy.healthy.measure.weight.HealthUtil;
import com.syteza.zhealthy.healthy.measure.weight.fragment.weightdetail.ItemIntroDialogFragment;
import com.syteza.zhealthy.healthy.measure.weight.healthitem.HealthItem;
import com.syteza.zhealthy.healthy.measure.weight.healthitem.Weight;

import java.util.ArrayList;
import java.util.List;

public class WeightDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_WEIGHT = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_PROBLEM_DIVIDER = 100;
    private static final int TYPE_NORMAL_DIVIDER = 101;

    /**
     * Sets the order of items within each group; each entry lands in exactly one list, so after
     * groupItems the two sizes sum to 9.
     */
    private static final int[] DATA_INDEX = {10, 2, 7, 5, 4, 3, 6, 8, 9};

    private List<HealthItem> mNormalItems = new ArrayList<>();
    private List<HealthItem> mProblemItems = new ArrayList<>();

    private HealthData mHealthData;
    private User mUser;

    public WeightDetailAdapter(HealthData healthData, User user) {
        mHealthData = healthData;
        mUser = user;

        // Items are split here by isNormal. setData splits them again for the new data.
        groupItems();
    }

    private void groupItems() {
        // Clearing first keeps a regroup from appending to the previous data's items.
        mNormalItems.clear();
        mProblemItems.clear();
        for (int index : DATA_INDEX) {
            HealthItem healthItem = HealthUtil.getHealthItem(index, mUser, mHealthData);
            if (healthItem.isNormal()) {
                mNormalItems.add(healthItem);
            } else {
                mProblemItems.add(healthItem);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case TYPE_WEIGHT:
                View headerView = LayoutInflater.from(context).inflate(R.layout.weight_detail_header, parent, false);
                holder = new HeaderHolder(headerView);
                break;

            case TYPE_ITEM:
                View itemView = LayoutInflater.from(context).inflate(R.layout.weight_detail_item, parent, false);
                holder = new ItemHolder(itemView);
                break;

            case TYPE_PROBLEM_DIVIDER:
            // Both divider types share one layout and holder; only the caption set when binding
            // differs.
            case TYPE_NORMAL_DIVIDER:
                View root = LayoutInflater.from(context).inflate(R.layout.weight_detail_divider, parent, false);
                holder = new DividerHolder(root);
                break;

            default:
                throw new RuntimeException("no such type");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_WEIGHT:
                // Weight is built from the current data on each bind and supplies the header's
                // text color and level message.
                Weight weight = new Weight(mUser, mHealthData);
                HeaderHolder headerHolder = (HeaderHolder) holder;
                Context context = holder.itemView.getContext();
                headerHolder.mWeight.setText(String.valueOf(mHealthData.getItemValueStr(1)));
                headerHolder.mWeight.setTextColor(context.getResources().getColor(weight.getColorResId()));
                headerHolder.mInfo.setText(weight.getLevelInfoResId());
                break;

            case TYPE_ITEM:
                HealthItem healthItem;
                final int problemSize = mProblemItems.size();
                final int normalSize = mNormalItems.size();
                // With one group empty there is a single divider at position 1, so items start at
                // position 2.
                if (problemSize == 0) {
                    healthItem = mNormalItems.get(position - 2);
                } else if (normalSize == 0) {
                    healthItem = mProblemItems.get(position - 2);
                } else if (position < problemSize + 2) {
                    healthItem = mProblemItems.get(position - 2);
                } else {
                    // A normal item sits past the header, both dividers and the problem items,
                    // hence the offset of 3. Example: with 3 problem items, position 6 reads
                    // mNormalItems index 0.
                    healthItem = mNormalItems.get(position - problemSize - 3);
                }

                ItemHolder itemHolder = (ItemHolder) holder;

                itemHolder.mName.setText(healthItem.getNameResId());
                itemHolder.mValue.setText(healthItem.getValStr());

                final HealthItem item = healthItem;
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = v.getContext();
                        ItemIntroDialogFragment f = new ItemIntroDialogFragment();
                        // The row's context is cast to Activity, so the list must be shown with an
                        // Activity context.
                        f.show((Activity) context, item.getNameResId(), item.getIntroResId());
                    }
                });

                itemHolder.mColorBar.setScales(healthItem.getRange());
                itemHolder.mColorBar.setValue(healthItem.getVal());
                itemHolder.mColorBar.setInfoText(healthItem.getLevelInfoResId());
                itemHolder.mColorBar.setColorsResId(healthItem.getColorsResId());
                // Requests a redraw once all four properties are set, since a recycled bar may
                // still show a previous item.
                itemHolder.mColorBar.invalidate();
                break;

            case TYPE_PROBLEM_DIVIDER:
                DividerHolder dHolder = (DividerHolder) holder;
                dHolder.mDividerInfo.setText(R.string.weight_detail_divider_problem);
                break;

            case TYPE_NORMAL_DIVIDER:
                dHolder = (DividerHolder) holder;
                dHolder.mDividerInfo.setText(R.string.weight_detail_divider_normal);
                break;
        }
    }

    @Override
    public int getItemCount() {
        final int normalSize = mNormalItems.size();
        final int problemSize = mProblemItems.size();
        // Example: 3 problem and 6 normal items give 3+1+6+2 = 12 rows (header and two dividers);
        // 0 problem and 9 normal give 0+1+9+1 = 11 rows.
        if (normalSize == 0 || problemSize == 0) {
            return problemSize + 1 + normalSize + 1;
        } else {
            return problemSize + 1 + normalSize + 2;
        }
    }

    // Layout: header, then a divider before the problem items and one before the normal items
    @Override
    public int getItemViewType(int position) {
        if (0 == position) {
            return TYPE_WEIGHT;
        }
        final int problemSize = mProblemItems.size();
        final int normalSize = mNormalItems.size();
        // When a group is empty, position 1 holds the other group's divider and every later row is
        // an item.
        if (problemSize == 0) {
            return 1 == position ? TYPE_NORMAL_DIVIDER : TYPE_ITEM;
        } else if (normalSize == 0) {
            return 1 == position ? TYPE_PROBLEM_DIVIDER : TYPE_ITEM;
        } else if (1 == position) {
            return TYPE_PROBLEM_DIVIDER;
        } else if (problemSize + 2 == position) {
            return TYPE_NORMAL_DIVIDER;
        } else {
            return TYPE_ITEM;
        }
    }

    public void setData(HealthData data) {
        // Null becomes an empty HealthData so grouping and binding still have an object to read;
        // mUser is kept as it was.
        mHealthData = data == null ? new HealthData() : data;
        groupItems();
        notifyDataSetChanged();
    }
}
