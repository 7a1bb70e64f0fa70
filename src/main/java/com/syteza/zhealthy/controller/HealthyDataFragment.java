/*
 * Shows a pull-to-refresh list of the last seven days of sports sessions, measurements and body
 * data, newest first, under a header with a two-page ViewPager. update() reads and filters the
 * three tables on a background task and passes the merged, sorted list to HealthyDataAdapter. The
 * adapter, the item-click handler and the slide-out delete all index the shared baseInfod list. A
 * delete sets upload status 2 on the record so later loads skip it; for sports it also subtracts
 * the session's calories from the hourly totals through delHourData. The selected header page is
 * saved in shared preferences on pause and restored on start.
 */
package com.syteza.zhealthy.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListViewX;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syteza.zhealthy.AddHealthyDataActivity;
import com.syteza.zhealthy.BloodPressureDetailsActivity;
import com.syteza.zhealthy.Constants;
import com.syteza.zhealthy.HealthyDataShareActivity;
import com.syteza.zhealthy.HeartRateAndBloodOxygenActivity;
import com.syteza.zhealthy.R;
import com.syteza.zhealthy.RunningDetailsActivity;
import com.syteza.zhealthy.db.dao.HealthDataDao;
import com.syteza.zhealthy.db.dao.HourDataDao;
import com.syteza.zhealthy.db.dao.MeasurementsDao;
import com.syteza.zhealthy.db.dao.SportsDataDao;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.domain.HourDataInfo;
import com.syteza.zhealthy.domain.MeasurementsInfo;
import com.syteza.zhealthy.domain.SportsDataInfo;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.domain.interfaces.MixSortData;
import com.syteza.zhealthy.healthy.measure.weight.WeightResultActivity;
import com.syteza.zhealthy.location.LBUtils;
import com.syteza.zhealthy.log.XLogUtils;
import com.syteza.zhealthy.util.SPUtil;
import com.syteza.zhealthy.util.SportsUtils;
import com.syteza.zhealthy.util.Utils;
import com.syteza.zhealthy.util.ZhealthSportsUtils;
import com.syteza.zhealthy.widget.CircleIndicator;
import com.syteza.zhealthy.widget.PTRListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HealthyDataFragment extends Fragment {
    private ImageView tv_add_action;
    private ImageView tv_share;
    /**
     * Request code for AddHealthyDataActivity. onActivityResult reloads the list with the refresh
     * spinner only when this request comes back with RESULT_OK.
     */
    public static final int REQUSET = 1;
    /**
     * Static, so every instance of this fragment shares it. isFastClick compares each click
     * against it, and onPause resets it to 0 so the first click after returning is never
     * throttled.
     */
    private static long lastClickTime;
    private PTRListView mListView;
    private ImageView iv_line;
    private double mRestingCaloriePerHour;
    private HealthyDataAdapter mAdapter;
    private View headerView;
    private TextView tv_title;
    private CircleIndicator indicator;
    private HealthyDataPagerAdapter pagerAdapter;
    private AmountExerciseFragment amountExerciseFragment;
    private HealthIndexFragment healthIndexFragment;
    private View mView;
    private RelativeLayout rl_view_fo_hight;
    private LayoutInflater inflater;
    private View headerViewStepNumber;
    private TextView tv_kilocalorie;
    private TextView tv_km;
    private TextView tv_steps;
    private TextView tv_movement;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private TextView tv_datatime;
    private List<MeasurementsInfo> measurementsInfo = new ArrayList<MeasurementsInfo>();
    private String[] health_array;
    private String[] exercise_array;
    /**
     * The rows currently shown, newest first. addData replaces its contents, the slide-out delete
     * removes single entries, and getView and the item-click handler index it by position, all on
     * the UI thread.
     */
    private ArrayList<MixSortData> baseInfod = new ArrayList<>();
    private ArrayList<MixSortData> baseInfo = new ArrayList<>();
    
    /**
     * Row icons indexed by the position from Utils.getHealthyTypeToPos; body data rows use entry 2
     * directly. getView picks the label from health_array with the same index, so the order here
     * must match that string array.
     */
    public static int healthImage[] = new int[] {
        R.mipmap.list_icon_heart, R.mipmap.list_icon_oxygen,
        R.mipmap.list_icon_weight, R.mipmap.list_icon_blood,
        R.mipmap.list_icon_heart
    };
    /**
     * Row icons indexed by Utils.getSportTypeToPos. The same index is used into exercise_array, so
     * the order here must match that string array.
     */
    public static int exerciseImage[] = new int[] {
        R.mipmap.list_icon_walking, R.mipmap.list_icon_running,
        R.mipmap.list_icon_cycling, R.mipmap.list_icon_upstair,
        R.mipmap.list_icon_runindoor, R.mipmap.list_icon_cycleindoor,
        R.mipmap.list_icon_rope, R.mipmap.list_icon_pushups,
        R.mipmap.list_icon_yoga, R.mipmap.list_icon_dancing,
        R.mipmap.list_icon_exercise, R.mipmap.list_icon_swimming,
        R.mipmap.list_icon_pingpong, R.mipmap.list_icon_badminton,
        R.mipmap.list_icon_basketball, R.mipmap.list_icon_football,
        R.mipmap.list_icon_tennis, R.mipmap.list_icon_volleyball,
        R.mipmap.list_icon_skating, R.mipmap.list_icon_ski,
        R.mipmap.list_icon_car
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the root's layout parameters are not taken
        // from the container.
        mView = inflater.inflate(R.layout.fragment_healthy_data, null);
        // initview runs before mListView is assigned below. Its layout listener reads mListView
        // only when layout happens, which is after this method has returned.
        initview();
        mListView = (PTRListView)mView.findViewById(R.id.list);
        // The adapter's constructor also sets the fragment's inflater field, which getView uses to
        // inflate rows.
        mAdapter = new HealthyDataAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setEnablePullToRefresh(true);
        // The header holds the pager and its indicator and scrolls with the list as its first row.
        // For that reason the click handler subtracts getHeaderViewsCount from positions.
        headerView = getActivity().getLayoutInflater().inflate(
                R.layout.healthy_data_header_view, null);
        pager = (ViewPager)headerView.findViewById(R.id.viewpager);
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        pagerAdapter = new HealthyDataPagerAdapter(
                getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        indicator = (CircleIndicator)headerView.findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        mListView.addHeaderView(headerView);
        mListView.reAddHeader();
        return mView;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Listeners are set again on every start. The page-change listener added below is removed
        // in onStop, so repeated start and stop cycles don't stack copies.
        mListView.setOnRefreshListener(onRefreshListener);
        mListView.setOnScrollListener(onScrollListener);
        // Restores the page that onPause saved. It runs before this start's page-change listener
        // is registered, so this call alone does not change the title or the share button.
        pager.setCurrentItem(SPUtil.getInt(getActivity(), "healthy", "page", 0));
        mListView.setOnItemClickListener(onItemClickListener);
        // getView also sets mode 1 whenever there is data. addData and the delete task switch to
        // mode 0 when the list becomes empty.
        mListView.setListItemMode(1);
        mListView.setPullAnimEnabled(false);
        // On a slide-out delete, a background task sets upload status 2 on the record in its own
        // table. Only afterwards is the row dropped from the in-memory list, so the list and
        // adapter are touched only on the UI thread.
        mListView
                .setOnSlideOutItemClickListener(new ListViewX.OnSlideOutItemClickListener() {

                    @Override
                    public void onSlideOutItemClick(View view, final int i,
                            long l) {
                        new AsyncTask<Void, Void, Void>() {
                            // Captured when the task is constructed on the UI thread, before any
                            // background work. With an empty list it stays null, and the task only
                            // notifies the adapter.
                            private final MixSortData baseData = baseInfod.size() > 0 ? baseInfod
                                    .get(i) : null;

                            @Override
                            protected Void doInBackground(Void... params) {
                                if (baseData != null) {
                                    if (baseData instanceof SportsDataInfo) {
                                        // The hourly calorie totals are corrected from the
                                        // session's start and end times before the session itself
                                        // is flagged.
                                        delHourData((SportsDataInfo)baseData);
                                        SportsDataInfo sportsDataInfo = (SportsDataInfo)baseData;
                                        // Status 2 is the value update() filters out, so the
                                        // session drops out of later loads while its row stays in
                                        // the table.
                                        sportsDataInfo.isUpload = 2;
                                        SportsDataDao
                                                .getInstance()
                                                .updateById(
                                                        sportsDataInfo,
                                                        sportsDataInfo._id);
                                        // 发送广播消耗减少
                                        Intent intent = new Intent();
                                        // update(true) broadcasts the same action before each
                                        // manual reload.
                                        intent.setAction("com.syteza.zhealthy.DELETE_THE_ADD_CONSUMPTION");
                                        getActivity().sendBroadcast(intent);
                                    } else if (baseData instanceof MeasurementsInfo) {
                                        MeasurementsInfo measurementsInfo = (MeasurementsInfo)baseData;
                                        measurementsInfo.isUpload = 2;
                                        MeasurementsDao
                                                .getInstance()
                                                .updateById(
                                                        measurementsInfo,
                                                        measurementsInfo._id);
                                    } else if (baseData instanceof HealthData) {
                                        HealthData healthData = (HealthData)baseData;
                                        // Body data rows are flagged with a status-only update
                                        // keyed by their id rather than by writing the whole
                                        // object back.
                                        HealthDataDao
                                                .getInstance()
                                                .updateUploadStatus(2,
                                                        healthData.id);
                                    }
                                }
                                return null;
                            }
                            
                            @Override
                            protected void onPostExecute(Void aVoid) {
                                if (baseData != null) {
                                    // Removed by object rather than by the index i, so a shift in
                                    // positions while the task ran does not take out a different
                                    // row.
                                    baseInfod.remove(baseData);
                                }
                                // An empty list leaves only the placeholder row. Pull-to-refresh
                                // is switched off and the mode set to 0, as addData does after an
                                // empty load.
                                if (baseInfod.size() == 0) {
                                    mListView.setEnablePullToRefresh(false);
                                    mListView.setListItemMode(0);
                                }
                                mAdapter.notifyDataSetChanged();
                                super.onPostExecute(aVoid);
                            }
                        }.execute();
                        
                    }
                });
        
        // Keeps a reference in pageChangeListener so onStop can remove exactly this listener.
        pager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                // Page 1 is HealthIndexFragment in HealthyDataPagerAdapter. Selecting it logs an
                // analytics event, sets its own title and hides the share button; any other page
                // restores the movement title and shows share.
                if (position == 1) {
                    XLogUtils.trackEvent("my_health", "SwipetoMyHealthy", "",
                            0);
                    tv_title.setText(getResources().getString(
                            R.string.my_health));
                    tv_share.setVisibility(View.GONE);
                } else {
                    tv_title.setText(getResources().getString(
                            R.string.today_movement));
                    tv_share.setVisibility(View.VISIBLE);
                }
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Loaded before update(false) so the labels exist when its results reach getView. getView
        // reads these arrays only when the list is not empty.
        health_array = getActivity().getResources().getStringArray(
                R.array.health_array_other);
        exercise_array = getActivity().getResources().getStringArray(
                R.array.exercise_array_healthy_list);
        // Reloads on every start without the spinner or the broadcast, so the list reflects the
        // tables each time the fragment becomes visible.
        update(false);
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onPause() {
        // Saves the visible header page for the next onStart.
        SPUtil.saveInt(getActivity(), "healthy", "page", pager.getCurrentItem());
        // Clears the throttle time so the first tap after coming back is accepted even within a
        // second of the last one.
        lastClickTime = 0l;
        super.onPause();
    }
    
    @Override
    public void onStop() {
        // Pairs with the add in onStart.
        pager.removeOnPageChangeListener(pageChangeListener);
        super.onStop();
    }
    
    @Override
    public void onDestroy() {
        // Resets the saved page so a newly created fragment opens on page 0, while a plain stop
        // and start of the same instance keeps the user's page.
        SPUtil.saveInt(getActivity(), "healthy", "page", 0);
        super.onDestroy();
    }
    
    /**
     * Looks up the hourly record keyed by a day string and an hour string, which delHourData
     * builds with Utils. Every caller checks the result for null.
     */
    private HourDataInfo getHourDataByDayAndHour(String day, String hour) {
        return HourDataDao.getInstance()
                .findHourDataByDayAndHour(day, hour);
    }
    
    private void initview() {
        tv_add_action = (ImageView)mView.findViewById(R.id.tv_add_action);
        tv_add_action.setOnClickListener(addAndShare);
        tv_title = (TextView)mView.findViewById(R.id.tv_title);
        tv_share = (ImageView)mView.findViewById(R.id.tv_share);
        tv_share.setOnClickListener(addAndShare);
        iv_line = (ImageView)mView.findViewById(R.id.iv_line);
        rl_view_fo_hight = (RelativeLayout)mView
                .findViewById(R.id.rl_view_fo_hight);
        try {
            ViewTreeObserver vto = rl_view_fo_hight.getViewTreeObserver();
            // Waits for a layout pass because the title bar has no measured height before it. The
            // listener removes itself after its first call and passes the height to
            // mListView.setViewHigh.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rl_view_fo_hight.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                    mListView.setViewHigh(rl_view_fo_hight.getHeight());
                }
            });
        } catch (Exception e) {
        }
    }
    
    /**
     * Caches the child views of one list row so recycled rows skip findViewById; getView stores it
     * as the row's tag.
     */
    public final class ViewHolder {
        public ImageView iv_type;
        public ImageView iv_list_more;
        public TextView tv_datatime_type;
        public LinearLayout ll_no_data;
        public LinearLayout ll_have_data;
        public LinearLayout ll_one;
        public LinearLayout ll_two;
        public LinearLayout ll_three;
        public TextView tv_duration;
        public TextView tv_h;
        public TextView tv_duration_h;
        public TextView tv_distance;
        public TextView tv_distance_edit;
        public TextView tv_distance_unit;
        public TextView tv_three_title;
        public TextView tv_pace;
        public TextView tv_pace_unit;
    }
    
    /**
     * Adapter over the fragment's baseInfod list rather than its own copy. getItem and getItemId
     * return fixed values, so callers read baseInfod directly by position.
     */
    public class HealthyDataAdapter extends BaseAdapter {
        
        public HealthyDataAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }
        
        /**
         * Copies the loaded list into baseInfod instead of keeping the reference, so the delete
         * task's removals never touch the list passed in. If mListView does not exist yet, the
         * data is stored but the adapter is not notified and no refresh is completed.
         */
        public void addData(List<MixSortData> baseInfos) {
            baseInfod.clear();
            baseInfod.addAll(baseInfos);
            if (mListView != null) {
                notifyDataSetChanged();
                mListView.onRefreshComplete(true);
                // An empty result disables pull-to-refresh; update(true) turns it back on before
                // the next manual load.
                if (baseInfod.size() == 0) {
                    mListView.setListItemMode(0);
                    mListView.setEnablePullToRefresh(false);
                }
            }
        }
        
        @Override
        public int getCount() {
            // Returns 1 for an empty list so a single placeholder row is drawn. getView checks the
            // same condition to choose between the placeholder and the data row.
            return (baseInfod != null && baseInfod.size() != 0) ? baseInfod
                    .size() : 1;
        }
        
        @Override
        public Object getItem(int position) {
            return null;
        }
        
        @Override
        public long getItemId(int position) {
            return 0;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            ViewHolder holder = null;
            // A new row is inflated and its views looked up once. Otherwise the holder saved in
            // the tag is reused, together with whatever visibility the previous item left on it.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.healthy_data_list_item, null);
                holder.iv_type = (ImageView)convertView
                        .findViewById(R.id.iv_type);
                holder.iv_list_more = (ImageView)convertView
                        .findViewById(R.id.iv_list_more);
                holder.tv_datatime_type = (TextView)convertView
                        .findViewById(R.id.tv_datatime_type);
                holder.ll_no_data = (LinearLayout)convertView
                        .findViewById(R.id.ll_no_data);
                holder.ll_have_data = (LinearLayout)convertView
                        .findViewById(R.id.ll_have_data);
                holder.ll_one = (LinearLayout)convertView
                        .findViewById(R.id.ll_one);
                holder.ll_two = (LinearLayout)convertView
                        .findViewById(R.id.ll_two);
                holder.ll_three = (LinearLayout)convertView
                        .findViewById(R.id.ll_three);
                holder.tv_duration = (TextView)convertView
                        .findViewById(R.id.tv_duration);
                holder.tv_duration_h = (TextView)convertView
                        .findViewById(R.id.tv_duration_h);
                holder.tv_h = (TextView)convertView.findViewById(R.id.tv_h);
                holder.tv_distance = (TextView)convertView
                        .findViewById(R.id.tv_distance);
                holder.tv_distance_edit = (TextView)convertView
                        .findViewById(R.id.tv_distance_edit);
                holder.tv_distance_unit = (TextView)convertView
                        .findViewById(R.id.tv_distance_unit);
                holder.tv_three_title = (TextView)convertView
                        .findViewById(R.id.tv_three_title);
                holder.tv_pace = (TextView)convertView
                        .findViewById(R.id.tv_pace);
                holder.tv_pace_unit = (TextView)convertView
                        .findViewById(R.id.tv_pace_unit);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            // Each branch below sets the visibility of the sections it uses, because a recycled
            // row keeps the state set for the item it showed before.
            if (baseInfod != null && baseInfod.size() != 0) {
                mListView.setListItemMode(1);
                holder.ll_no_data.setVisibility(View.GONE);
                holder.ll_have_data.setVisibility(View.VISIBLE);
                MixSortData baseData = baseInfod.get(position);
                if (baseData instanceof SportsDataInfo) {
                    SportsDataInfo sportsData = (SportsDataInfo)baseData;
                    // Auto 0 sessions get their end time as start plus duration seconds times
                    // 1000. For example, start 1,000,000 with duration 90 gives an end of
                    // 1,090,000; other sessions pass their stored end time.
                    if (sportsData.getAuto() == 0) {
                        setSportInfo(holder, sportsData.getType(), sportsData
                                .getStartTime(), sportsData.getStartTime()
                                + (long)sportsData.getDuration() * 1000,
                                sportsData.getCalories(), sportsData.getAuto(),
                                sportsData.getPace(), sportsData.getDistance(),
                                sportsData.getStepCount());
                    } else {
                        setSportInfo(holder, sportsData.getType(), sportsData
                                .getStartTime(), sportsData.getEndTime(),
                                sportsData.getCalories(), sportsData.getAuto(),
                                sportsData.getPace(), sportsData.getDistance(),
                                sportsData.getStepCount());
                    }
                } else if (baseData instanceof MeasurementsInfo) {
                    // The secondary value is cast to an int and turned into text before
                    // setMeasurementsInfo shows it; for example, 97.6 becomes "97".
                    MeasurementsInfo measurementsInfo = (MeasurementsInfo)baseData;
                    setMeasurementsInfo(holder, measurementsInfo.getType(),
                            measurementsInfo.getStartTime(), measurementsInfo
                                    .getType_value(),
                            String.valueOf((int)measurementsInfo
                                    .getType_value_other()), measurementsInfo
                                    .getAuto());
                } else if (baseData instanceof HealthData) {
                    // Body data rows always use icon and label entry 2 and show three sections:
                    // the value read with key 1 next to kg, key 10 under my_bmi, and key 2 under
                    // body_fat_rate.
                    HealthData healthData = (HealthData)baseData;
                    holder.iv_list_more.setVisibility(View.VISIBLE);
                    holder.iv_type.setImageDrawable(getResources().getDrawable(
                            healthImage[2]));
                    holder.tv_datatime_type.setText(Utils
                            .getALlDayNotifyDataother(healthData.start_time,
                                    getActivity())
                            + " "
                            + health_array[2]);
                    holder.ll_one.setVisibility(View.VISIBLE);
                    holder.ll_two.setVisibility(View.VISIBLE);
                    holder.ll_three.setVisibility(View.VISIBLE);
                    holder.tv_duration_h.setVisibility(View.VISIBLE);
                    holder.tv_h.setVisibility(View.VISIBLE);
                    holder.tv_duration.setText(health_array[2]);
                    holder.tv_duration_h.setText(healthData.getItemValueStr(1));
                    holder.tv_h.setText(getResources().getString(R.string.kg));
                    holder.tv_distance.setText(getResources().getString(
                            R.string.my_bmi));
                    holder.tv_distance_edit.setText(healthData
                            .getItemValueStr(10));
                    holder.tv_distance_unit.setVisibility(View.GONE);
                    holder.tv_three_title.setText(getResources().getString(
                            R.string.body_fat_rate));
                    holder.tv_pace.setText(healthData.getItemValueStr(2));
                    holder.tv_pace_unit.setVisibility(View.GONE);
                }
            } else {
                // Placeholder for an empty list: hides the data sections and the more-arrow and
                // shows the placeholder icon.
                holder.iv_list_more.setVisibility(View.GONE);
                holder.ll_no_data.setVisibility(View.VISIBLE);
                holder.ll_have_data.setVisibility(View.GONE);
                holder.iv_type.setImageDrawable(getResources().getDrawable(
                        R.mipmap.list_icon_welcome));
            }
            return convertView;
        }
        
        /**
         * Fills a sports row. data is the start time and duration is the end time, both in
         * milliseconds, so the elapsed seconds are (duration - data) / 1000. auto picks the
         * layout: 2 shows calories, 1 branches on the type, and any other value shows distance
         * plus a pace when one is stored. A type of -1 leaves the row as it was.
         */
        private void setSportInfo(ViewHolder holder, int type, long data,
                long duration, double k, int auto, String pace, double distance,
                double steps) {
            if (type != -1) {
                // The icon and the exercise_array label share the index from
                // Utils.getSportTypeToPos.
                holder.iv_type.setImageDrawable(getActivity().getResources()
                        .getDrawable(exerciseImage[Utils.getSportTypeToPos(type)]));
                holder.ll_one.setVisibility(View.VISIBLE);
                holder.ll_two.setVisibility(View.VISIBLE);
                holder.ll_three.setVisibility(View.GONE);
                holder.tv_duration.setText(getResources().getString(
                        R.string.duration));
                holder.tv_h.setVisibility(View.GONE);
                holder.tv_distance_unit.setVisibility(View.VISIBLE);
                // Elapsed seconds, computed with integer division. For example, end 1,090,000
                // minus start 1,000,000 is 90,000 ms, so 90 is passed to the formatter.
                holder.tv_duration_h.setText(Utils.getFormatHourMinuteSecondString((duration - data) / 1000));
                if (auto == 2) {
                    holder.tv_datatime_type.setText(Utils
                            .getALlDayNotifyDataother(data, getActivity())
                            + " "
                            + exercise_array[Utils.getSportTypeToPos(type)]);
                    holder.iv_list_more.setVisibility(View.GONE);
                    holder.tv_distance.setText(getResources().getString(
                            R.string.consume));
                    // Calories are truncated, so 152.9 shows as 152.
                    holder.tv_distance_edit.setText(String.valueOf((int)k));
                    holder.tv_distance_unit.setText(getResources().getString(
                            R.string.kilocalorie));
                } else if (auto == 1) {
                    holder.iv_list_more.setVisibility(View.GONE);
                    // Type 5 hides the second section, leaving only the duration.
                    if (type == 5) {
                        holder.ll_two.setVisibility(View.GONE);
                        holder.tv_datatime_type.setText(Utils
                                .getALlDayNotifyDataother(data, getActivity())
                                + " "
                                + exercise_array[Utils.getSportTypeToPos(type)]);
                    } else if (type == Constants.MOTION_TYPE_WALKING) {
                        // Walking uses the on_foot string instead of the exercise_array label and
                        // shows steps plus a third section with the distance in kilometres.
                        holder.ll_three.setVisibility(View.VISIBLE);
                        holder.tv_datatime_type.setText(Utils
                                .getALlDayNotifyDataother(data, getActivity())
                                + " "
                                + getResources().getString(R.string.on_foot));
                        holder.tv_distance.setText(getResources().getString(
                                R.string.steps));
                        holder.tv_distance_edit.setText(String.valueOf((int)steps));
                        holder.tv_distance_unit.setText(getResources()
                                .getString(R.string.step));
                        holder.tv_three_title.setText(getResources().getString(
                                R.string.distance));
                        holder.tv_pace.setText(String
                                .valueOf(Utils.getDecimalFormat((float)distance)));
                        holder.tv_pace_unit.setVisibility(View.VISIBLE);
                        holder.tv_pace_unit.setText(getResources().getString(
                                R.string.kilometre));
                    } else if (type == Constants.MOTION_TYPE_CYCLING) {
                        // Cycling shows calories in place of distance and no third section.
                        holder.ll_three.setVisibility(View.GONE);
                        holder.tv_datatime_type.setText(Utils
                                .getALlDayNotifyDataother(data, getActivity())
                                + " "
                                + exercise_array[Utils.getSportTypeToPos(type)]);
                        holder.tv_distance.setText(getResources().getString(
                                R.string.consume));
                        holder.tv_distance_edit.setText(String.valueOf((int)k));
                        holder.tv_distance_unit.setText(getResources().getString(
                                R.string.kilocalorie));
                    } else {
                        holder.tv_datatime_type.setText(Utils
                                .getALlDayNotifyDataother(data, getActivity())
                                + " "
                                + exercise_array[Utils.getSportTypeToPos(type)]);
                        holder.ll_two.setVisibility(View.VISIBLE);
                        holder.iv_list_more.setVisibility(View.GONE);
                        holder.tv_distance.setText(getResources().getString(
                                R.string.distance));
                        holder.tv_distance_edit.setText(String.valueOf(Utils
                                .getDecimalFormat((float)distance)));
                        holder.tv_distance_unit.setText(getResources()
                                .getString(R.string.kilometre));
                        // Seconds per unit of distance, with the milliseconds first truncated to
                        // whole seconds. For example, 1800 s over 5.0 gives 360, below 6000, so
                        // the pace section is shown. A zero distance gives Infinity or NaN, and
                        // both fail the comparison, which hides the section.
                        if ((double)((duration - data) / 1000) / distance < 6000) {
                            holder.ll_three.setVisibility(View.VISIBLE);
                            holder.tv_three_title.setText(getResources()
                                    .getString(R.string.speed));
                            // formatPaceTimePerKM receives the distance and the elapsed
                            // milliseconds, not seconds.
                            String paceStr = SportsUtils.Formatter
                                    .formatPaceTimePerKM(distance, duration
                                            - data);
                            holder.tv_pace.setText(paceStr);
                            holder.tv_pace_unit.setVisibility(View.GONE);
                        } else {
                            holder.ll_three.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Any other auto value shows the more-arrow, and the row can be tapped open
                    // when auto is 0 and the type is not 5.
                    holder.tv_datatime_type.setText(Utils
                            .getALlDayNotifyDataother(data, getActivity())
                            + " "
                            + exercise_array[Utils.getSportTypeToPos(type)]);
                    holder.ll_two.setVisibility(View.VISIBLE);
                    holder.iv_list_more.setVisibility(View.VISIBLE);
                    holder.tv_distance.setText(getResources().getString(
                            R.string.distance));
                    holder.tv_distance_edit.setText(String.valueOf(Utils
                            .getDecimalFormat((float)distance)));
                    holder.tv_distance_unit.setText(getResources().getString(
                            R.string.kilometre));
                    // The third section appears only when a pace string was stored; a string
                    // containing "null" counts as missing. The pace shown is recomputed from time
                    // and distance rather than read from that string.
                    if (TextUtils.isEmpty(pace) || pace.contains("null")) {
                        holder.ll_three.setVisibility(View.GONE);
                    } else {
                        String orignString = pace;
                        String[] testString = orignString.split("#");
                        ArrayList<String> paselist = new ArrayList<String>();
                        for (int i = 0; i < testString.length; i++) {
                            paselist.add(testString[i]);
                        }
                        // Minutes per unit of distance: the elapsed milliseconds divided by 60,000
                        // times the distance. For example, 1,800,000 ms over 5.0 gives 6.0, which
                        // LBUtils.formatPaceForRuning formats.
                        double paceValue = (double)(duration - data)
                                / ((double)1000 * 60 * distance);
                        String paceStr = LBUtils.formatPaceForRuning(paceValue);
                        holder.ll_three.setVisibility(View.VISIBLE);
                        holder.tv_three_title.setText(getResources().getString(
                                R.string.speed));
                        holder.tv_pace.setText(paceStr);
                        holder.tv_pace_unit.setVisibility(View.GONE);
                    }
                }
            }
        }
        
        /**
         * Fills a measurement row. data is the start time, v1 the primary value and v2 the
         * secondary value already as text. The position from Utils.getHealthyTypeToPos selects the
         * icon, the label and the layout, and positions 0 to 4 each set their own sections.
         * update() keeps types that map to -1 out of the list.
         */
        private void setMeasurementsInfo(ViewHolder holder, int type,
                long data, double v1, String v2, int auto) {
            // Auto 2 rows hide the more-arrow; blood pressure at position 3 turns it back on below
            // whatever the auto value.
            if (auto == 2) {
                holder.iv_list_more.setVisibility(View.GONE);
            } else {
                holder.iv_list_more.setVisibility(View.VISIBLE);
            }
            holder.iv_type.setImageDrawable(getResources().getDrawable(
                    healthImage[Utils.getHealthyTypeToPos(type)]));
            holder.tv_datatime_type.setText(Utils.getALlDayNotifyDataother(
                    data, getActivity())
                    + " "
                    + health_array[Utils.getHealthyTypeToPos(type)]);
            holder.tv_duration.setText(health_array[Utils.getHealthyTypeToPos(type)]);
            holder.ll_one.setVisibility(View.VISIBLE);
            holder.tv_duration_h.setVisibility(View.VISIBLE);
            holder.tv_h.setVisibility(View.VISIBLE);
            holder.tv_distance_unit.setVisibility(View.VISIBLE);
            // Positions 0 and 1 show a single integer value with bpm or a percent sign, and hide
            // the other sections.
            if (Utils.getHealthyTypeToPos(type) == 0) {
                holder.tv_duration_h.setText(String.valueOf((int)v1));
                holder.tv_h.setText(HealthyDataFragment.this
                        .getString(R.string.bpm_lower_case));
                holder.ll_two.setVisibility(View.GONE);
                holder.ll_three.setVisibility(View.GONE);
            } else if (Utils.getHealthyTypeToPos(type) == 1) {
                holder.tv_duration_h.setText(String.valueOf((int)v1));
                holder.tv_h.setText("%");
                holder.ll_two.setVisibility(View.GONE);
                holder.ll_three.setVisibility(View.GONE);
            } else if (Utils.getHealthyTypeToPos(type) == 2) {
                holder.ll_three.setVisibility(View.GONE);
                // Weight keeps its decimals, unlike the other primary values, which are cast to
                // int.
                holder.tv_duration_h.setText(String.valueOf(v1));
                holder.tv_h.setText("kg");
                // The body fat section appears only when v2 is non-empty.
                if (!TextUtils.isEmpty(v2)) {
                    holder.ll_two.setVisibility(View.VISIBLE);
                    holder.tv_distance.setText(getResources().getString(
                            R.string.body_fat_rate));
                    holder.tv_distance_edit.setText(v2);
                    holder.tv_distance_unit.setText("%");
                } else {
                    holder.ll_two.setVisibility(View.GONE);
                }
            } else if (Utils.getHealthyTypeToPos(type) == 3) {
                // Position 3 replaces the label with high pressure and shows low pressure from v2,
                // both in mmHg.
                holder.tv_duration.setText(getResources().getString(
                        R.string.high_pressure));
                holder.tv_duration_h.setText(String.valueOf((int)v1));
                holder.tv_h.setText("mmHg");
                holder.tv_distance.setText(getResources().getString(
                        R.string.low_pressure));
                holder.tv_distance_edit.setText(v2);
                holder.tv_distance_unit.setText("mmHg");
                holder.ll_two.setVisibility(View.VISIBLE);
                holder.ll_three.setVisibility(View.GONE);
                holder.iv_list_more.setVisibility(View.VISIBLE);
            } else if (Utils.getHealthyTypeToPos(type) == 4) {
                // Position 4 shows heart rate from v1 and blood oxygen from v2.
                holder.tv_duration.setText(getResources().getString(
                        R.string.heart_rate));
                holder.tv_duration_h.setText(String.valueOf((int)v1));
                holder.tv_h.setText("bpm");
                holder.tv_distance.setText(getResources().getString(
                        R.string.blood_oxygen));
                holder.tv_distance_edit.setText(v2);
                holder.tv_distance_unit.setText("%");
                holder.ll_two.setVisibility(View.VISIBLE);
                holder.ll_three.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Shared by the add and share buttons. Both go through isFastClick, so a quick double tap
     * opens one screen. Add starts for a result so that a saved entry reloads the list.
     */
    private View.OnClickListener addAndShare = new View.OnClickListener() {
        public void onClick(View v) {
            if (!isFastClick()) {
                switch (v.getId()) {
                    case R.id.tv_add_action:
                        Intent intent2 = new Intent();
                        intent2.setClass(getActivity(),
                                AddHealthyDataActivity.class);
                        startActivityForResult(intent2, REQUSET);
                        // Applies the add screen's enter animation; it is called right after
                        // starting the screen.
                        getActivity().overridePendingTransition(
                                R.anim.in_from_bottom, R.anim.in_from_top);
                        break;
                    case R.id.tv_share:
                        Intent intent3 = new Intent();
                        intent3.setClass(getActivity(),
                                HealthyDataShareActivity.class);
                        startActivity(intent3);
                        break;
                }
            }
        }
    };
    
    /**
     * Returns true when the last accepted click is less than a second away in either direction.
     * Only accepted clicks update lastClickTime, so rejected taps do not extend the window. For
     * example, with a click accepted at 10,000, a click at 10,500 is rejected and one at 11,100 is
     * accepted. Synchronized on the class because the time is static.
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (Math.abs((time - lastClickTime)) < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the add screen triggers a refresh; any other result leaves the list
        // as it is.
        switch (requestCode) {
            case REQUSET:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        update(true);
                        break;
                }
                break;
        }
    }
    
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            Log.d("HealthyDataFragment", "position:" + position);
            // List positions count the headers first; the checks skip the headers and the
            // placeholder row shown for an empty list.
            position -= mListView.getHeaderViewsCount();
            if (position >= 0 && position < baseInfod.size()) {
                MixSortData baseData = baseInfod.get(position);
                // Body data opens the weight result screen in display-only mode, with the record
                // passed as a Parcelable.
                if (baseData instanceof HealthData) {
                    HealthData healthData = (HealthData)baseData;
                    Intent intent = new Intent(getActivity(),
                            WeightResultActivity.class)
                            .putExtra("extra_health_data",
                                    (Parcelable)healthData).putExtra(
                                    "extra_just_show", true);
                    startActivity(intent);
                } else if (baseData instanceof SportsDataInfo) {
                    SportsDataInfo sportsDataInfo = (SportsDataInfo)baseData;
                    // Only auto 0 sessions whose type is not 5 open the running details; taps on
                    // any other session do nothing.
                    if (sportsDataInfo.getType() != 5) {
                        if (sportsDataInfo.getAuto() == 0) {
                            // 处理子项点击事件
                            Intent intent = new Intent();
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("baseData", sportsDataInfo);
                            intent.putExtras(mBundle);
                            intent.setClass(getActivity(),
                                    RunningDetailsActivity.class);
                            startActivity(intent);
                        }
                    }
                } else if (baseData instanceof MeasurementsInfo) {
                    MeasurementsInfo measurementsInfo = (MeasurementsInfo)baseData;
                    // Both heart-rate and blood-oxygen types open the same screen, with the two
                    // values cast to int plus the time, type and id.
                    if (measurementsInfo.getType() == Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT
                            || measurementsInfo.getType() == Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE) {
                        Intent intent1 = new Intent();
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("HR", (int)measurementsInfo
                                .getType_value());
                        bundle1.putInt("SPO2", (int)measurementsInfo
                                .getType_value_other());
                        bundle1.putLong("com.syteza.zhealth.measure.time",
                                measurementsInfo.getStartTime());
                        bundle1.putInt("com.syteza.zhealth.hr.type",
                                measurementsInfo.getType());
                        bundle1.putLong("com.syteza.zhealth.hr.id",
                                measurementsInfo.get_id());
                        intent1.putExtras(bundle1);
                        intent1.setClass(getActivity(),
                                HeartRateAndBloodOxygenActivity.class);
                        startActivity(intent1);
                    } else if (measurementsInfo.getType() == Constants.HEALTH_TYPE_PRESSURE) {
                        // 处理子项点击事件
                        Intent intent = new Intent();
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("baseData", measurementsInfo);
                        intent.putExtras(mBundle);
                        intent.setClass(getActivity(),
                                BloodPressureDetailsActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }
    };
    
    /**
     * Pull-to-refresh reloads with the spinner and the broadcast.
     */
    private PTRListView.OnRefreshListener onRefreshListener = new PTRListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            update(true);
        }
    };
    
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        // Whether the header was last snapped fully into view. onScroll paints the title bar in
        // the page color only while this is true and the header row is first.
        boolean isTitleWhite = true;
        
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Acts only when scrolling stops. At the top with the header fully in place, the title
            // bar takes the page background. With the header partly visible, the list snaps one
            // way or the other. Once the header row is off screen, the bar takes the bottom-bar
            // color and shows the divider line.
            if (scrollState == SCROLL_STATE_IDLE) {
                final int position = view.getFirstVisiblePosition();
                if (position == 0 && headerView != null) {
                    final int top = headerView.getTop();
                    if (top == 0) {
                        // getResources on a detached fragment throws, so the color changes wait
                        // for isAdded.
                        if (isAdded()) {
                            rl_view_fo_hight.setBackgroundColor(getResources()
                                    .getColor(R.color.viewpage_fragment_bg));
                            LBUtils.setSportStatusBarBg(getActivity(), R.color.viewpage_fragment_bg);
                            iv_line.setVisibility(View.INVISIBLE);
                        }
                    }
                    // An offset smaller than the header's height means the header is partly
                    // visible; for example, height 600 and top -250.
                    final int threshold = headerView.getHeight();
                    if (Math.abs(top) < threshold) {
                        // Posted to the list's queue so the snap runs after the current
                        // scroll-state callback returns.
                        mListView.post(new Runnable() {
                            
                            @Override
                            public void run() {
                                // Falls back to the last recorded scroll distance when the current
                                // one is 0. A positive value scrolls back to show the whole
                                // header, a negative one scrolls it out by its full height, and 0
                                // leaves the list where it is.
                                int distance = mListView.getScrollDistance();
                                if (distance == 0) {
                                    distance = mListView
                                            .getLastScrollDistance();
                                }
                                if (distance > 0) {
                                    isTitleWhite = true;
                                    mListView.smoothScrollToPositionFromTop(0, 0,
                                            300);
                                } else if (distance < 0) {
                                    isTitleWhite = false;
                                    mListView.smoothScrollToPositionFromTop(0,
                                            -threshold, 300);
                                }
                            }
                        });
                    }
                } else {
                    if (isAdded()) {
                        rl_view_fo_hight.setBackgroundColor(getResources()
                                .getColor(R.color.bottomBar));
                        iv_line.setVisibility(View.VISIBLE);
                        LBUtils.setSportStatusBarBg(getActivity(), R.color.bottomBar);
                    }
                }
            }
        }
        
        @Override
        public void onScroll(final AbsListView view,
                final int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            // Runs on every scroll callback. It paints the bar in the page color only while the
            // header row is first and isTitleWhite is set; otherwise it uses the bottom-bar color
            // with the divider line.
            if (isAdded()) {
                if (firstVisibleItem == 0 && isTitleWhite) {
                    rl_view_fo_hight.setBackgroundColor(getResources()
                            .getColor(R.color.viewpage_fragment_bg));
                    LBUtils.setSportStatusBarBg(getActivity(), R.color.viewpage_fragment_bg);
                    iv_line.setVisibility(View.INVISIBLE);
                } else {
                    rl_view_fo_hight.setBackgroundColor(getResources().getColor(
                            R.color.bottomBar));
                    LBUtils.setSportStatusBarBg(getActivity(), R.color.bottomBar);
                    iv_line.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    
    /**
     * Two pages: 0 is AmountExerciseFragment and 1 is HealthIndexFragment, each given the hosting
     * activity's intent extras as arguments. Every getItem call replaces the matching stored field
     * with the new instance.
     */
    class HealthyDataPagerAdapter extends FragmentStatePagerAdapter {
        
        public HealthyDataPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        
        @Override
        public Fragment getItem(int position) {
            
            Fragment fragment = null;
            switch (position) {
                case 0:
                    amountExerciseFragment = (AmountExerciseFragment)Fragment
                            .instantiate(getActivity(),
                                    AmountExerciseFragment.class.getName(),
                                    getActivity().getIntent().getExtras());
                    fragment = amountExerciseFragment;
                    break;
                case 1:
                    healthIndexFragment = (HealthIndexFragment)Fragment
                            .instantiate(getActivity(),
                                    HealthIndexFragment.class.getName(),
                                    getActivity().getIntent().getExtras());
                    fragment = healthIndexFragment;
                    break;
            }
            // Positions other than 0 and 1 return null; getCount of 2 keeps the pager from asking
            // for them.
            return fragment;
        }
        
        @Override
        public int getCount() {
            return 2;
        }
    }
    
    // 卸载该消耗项，判断小时卡路里是否需要减掉
    private void delHourData(SportsDataInfo sportsDataInfo) {
        // User weight from record id 1, cast to int and then divided by 1000 with integer
        // division; for example, 65,500 gives 65. Each deduction below is the weight times the
        // per-type value from getKcalBySportType times a fraction of an hour.
        int weight = (int)((UserInfo)UserInfoDao.getInstance().findById(1)).weight / 1000;
        // Session length in hours; for example, 9,000,000 ms gives 2.5.
        double dTime = (double)(sportsDataInfo.endTime - sportsDataInfo
                .startTime) / 3600 / 1000;
        // 1 minus this value is the factor applied to the starting hour below.
        double validDuration = Utils.getValidDuration(sportsDataInfo
                .startTime);
        // Branch for sessions that still cover at least one whole hour after the starting hour's
        // share. For example, with dTime 2.5 and validDuration 0.25, 2.5 - 0.75 = 1.75, which is
        // at least 1. The start hour loses weight × value × 0.75, the loop handles one full hour,
        // and the remaining 0.75 goes to the last hour.
        if ((dTime - (1 - validDuration)) >= 1) {
            HourDataInfo hourinfo = getHourDataByDayAndHour(
                    Utils.getDateStringOther(sportsDataInfo.startTime),
                    String.valueOf(Utils.getCurrentHour(sportsDataInfo
                            .startTime)));
            if (null != hourinfo) {
                hourinfo.currentHourCalorie -= weight * Utils
                                .getKcalBySportType(sportsDataInfo.type) * (1 - Utils
                                .getValidDuration(sportsDataInfo.startTime));
                // Each changed hour record is set to upload status 0 before it is written back by
                // id.
                hourinfo.isUpload = 0;
                HourDataDao.getInstance().updateById(hourinfo, hourinfo._id);
            }
            // Deducts a full hour's amount from each whole hour after the start, for i from 1 up
            // to the floor of the remainder. With 1.75 that is only i = 1, the hour 3,600,000 ms
            // after the start time.
            for (int i = 1; i < (int)Math
                    .floor(dTime - (1 - validDuration)) + 1; i++) {
                HourDataInfo hourinfo1 = getHourDataByDayAndHour(
                        Utils.getDateStringOther(sportsDataInfo.startTime
                                + i * 3600 * (long)1000),
                        String.valueOf(Utils.getCurrentHour(sportsDataInfo
                                .startTime + i * 3600 * (long)1000)));
                if (null != hourinfo1) {
                    hourinfo1.currentHourCalorie -= weight * Utils.getKcalBySportType(sportsDataInfo
                                    .type);
                    hourinfo1.isUpload = 0;
                    HourDataDao.getInstance().updateById(hourinfo1,
                            hourinfo1._id);
                }
            }
            // A fractional remainder means the last hour is only partly covered. If that hour is
            // the current one, the deduction is saved through ZhealthSportsUtils instead of going
            // into an hourly record. Otherwise the record one hour past the loop's last hour loses
            // weight × value × getValidDuration(endTime).
            if ((dTime - (1 - validDuration) - (int)Math.floor(dTime
                    - (1 - validDuration))) != 0) {
                if (Utils.getDateStringOtherhour(sportsDataInfo.endTime)
                        .equals(Utils
                                .getDateStringOtherhour(System
                                        .currentTimeMillis()))) {
                    SportsDataInfo sports = new SportsDataInfo();
                    sports.calories = weight
                            * Utils.getKcalBySportType(sportsDataInfo.type)
                            * Utils.getValidDuration(sportsDataInfo
                                    .endTime);
                    ZhealthSportsUtils.saveMinusSportToSharedPreferences(sports);
                } else {
                    HourDataInfo hourinfo1 = getHourDataByDayAndHour(
                            Utils.getDateStringOther(sportsDataInfo
                                    .startTime
                                    + (((int)Math.floor(dTime
                                            - (1 - validDuration)) + 1) * 3600) * (long)1000),
                            String.valueOf(Utils.getCurrentHour(sportsDataInfo
                                    .startTime
                                    + (((int)Math.floor(dTime
                                            - (1 - validDuration)) + 1) * 3600)
                                    * (long)1000)));
                    if (null != hourinfo1) {
                        hourinfo1.currentHourCalorie -= weight * Utils
                                        .getKcalBySportType(sportsDataInfo
                                                .type) * (Utils
                                        .getValidDuration(sportsDataInfo
                                                .endTime));
                        hourinfo1.isUpload = 0;
                        HourDataDao.getInstance().updateById(hourinfo1,
                                hourinfo1._id);
                    }
                }
            }
        } else {
            // Sessions that miss the branch above. If start and end share an hour string, the
            // whole length is deducted from that one hour, either saved for the current hour or
            // taken from its stored record. Otherwise the session spans two hours and each side
            // loses its own share.
            if (Utils.getDateStringOtherhour(sportsDataInfo.startTime)
                    .equals(Utils.getDateStringOtherhour(sportsDataInfo
                            .endTime))) {
                if (Utils
                        .getDateStringOtherhour(sportsDataInfo.endTime)
                        .equals(Utils
                                .getDateStringOtherhour(System
                                        .currentTimeMillis()))) {
                    SportsDataInfo sports = new SportsDataInfo();
                    // Deducts weight × per-type value × the session's length in hours.
                    sports.calories = weight * Utils
                            .getKcalBySportType(sportsDataInfo.type)
                            * (sportsDataInfo.endTime - sportsDataInfo
                                    .startTime) / 3600 / 1000;
                    ZhealthSportsUtils.saveMinusSportToSharedPreferences(sports);
                } else {
                    double durationTime = (double)(sportsDataInfo.endTime - sportsDataInfo
                            .startTime) / 3600 / 1000;
                    // Looks up the hour by the start's day and the end's hour; in this branch both
                    // fall in the same hour.
                    HourDataInfo hourinfo1 = getHourDataByDayAndHour(
                            Utils.getDateStringOther(sportsDataInfo
                                    .startTime),
                            String.valueOf(Utils.getCurrentHour(sportsDataInfo
                                    .endTime)));
                    if (null != hourinfo1) {
                        hourinfo1.currentHourCalorie -= weight
                                                * Utils.getKcalBySportType(sportsDataInfo
                                                        .type) * durationTime;
                        hourinfo1.isUpload = 0;
                        HourDataDao.getInstance().updateById(hourinfo1,
                                hourinfo1._id);
                    }
                }
            } else {
                // The start hour loses its 1 - getValidDuration(startTime) share, and the end hour
                // below loses its getValidDuration(endTime) share.
                HourDataInfo hourinfo1 = getHourDataByDayAndHour(
                        Utils.getDateStringOther(sportsDataInfo.startTime),
                        String.valueOf(Utils.getCurrentHour(sportsDataInfo
                                .startTime)));
                if (null != hourinfo1) {
                    hourinfo1.currentHourCalorie -= weight * Utils.getKcalBySportType(sportsDataInfo
                                    .type) * (1 - Utils
                                    .getValidDuration(sportsDataInfo
                                            .startTime));
                    hourinfo1.isUpload = 0;
                    HourDataDao.getInstance().updateById(hourinfo1,
                            hourinfo1._id);
                }
                // When the end falls in the current hour, its share is saved through
                // ZhealthSportsUtils; otherwise it is subtracted from that hour's stored record.
                if (Utils.getDateStringOtherhour(sportsDataInfo.endTime)
                        .equals(Utils
                                .getDateStringOtherhour(System
                                        .currentTimeMillis()))) {
                    SportsDataInfo sports = new SportsDataInfo();
                    sports.calories = weight
                            * Utils.getKcalBySportType(sportsDataInfo.type)
                            * Utils.getValidDuration(sportsDataInfo
                                    .endTime);
                    ZhealthSportsUtils.saveMinusSportToSharedPreferences(sports);
                } else {
                    HourDataInfo hourinfo2 = getHourDataByDayAndHour(
                            Utils.getDateStringOther(sportsDataInfo
                                    .endTime),
                            String.valueOf(Utils.getCurrentHour(sportsDataInfo
                                    .endTime)));
                    if (null != hourinfo2) {
                        hourinfo2.currentHourCalorie -= weight * Utils
                                        .getKcalBySportType(sportsDataInfo
                                                .type) * (Utils
                                        .getValidDuration(sportsDataInfo
                                                .endTime));
                        hourinfo2.isUpload = 0;
                        HourDataDao.getInstance().updateById(hourinfo2,
                                hourinfo2._id);
                    }
                }
            }
        }
    }
    
    /**
     * Reloads the list. With isRefresh it first re-enables pull-to-refresh, which addData may have
     * disabled, shows the spinner that addData later completes, and broadcasts the same action as
     * the delete. The background task reads all three tables, filters and sorts them, and
     * onPostExecute passes the result to addData on the UI thread.
     */
    public void update(boolean isRefresh) {
        if (isRefresh && mListView != null) {
            mListView.setEnablePullToRefresh(true);
            mListView.startRefresh();
            // 发送广播消耗减少
            Intent intent = new Intent();
            intent.setAction("com.syteza.zhealthy.DELETE_THE_ADD_CONSUMPTION");
            getActivity().sendBroadcast(intent);
        }
        new AsyncTask<Void, Void, List<MixSortData>>() {
            @Override
            protected List<MixSortData> doInBackground(Void... params) {
                List<MixSortData> data = new ArrayList<MixSortData>();
                List<SportsDataInfo> sportInfoList = SportsDataDao
                        .getInstance().findAll();
                List<MeasurementsInfo> measurementsInfoList = MeasurementsDao
                        .getInstance().findAll();
                List<HealthData> healthDataList = HealthDataDao.getInstance()
                        .queryMasterUserData();
                List<SportsDataInfo> validSportInfoList = new ArrayList<SportsDataInfo>();
                if (sportInfoList != null) {
                    for (int i = 0; i < sportInfoList.size(); i++) {
                        // A sports row is kept when it is not flagged 2, started within the last
                        // seven days, has a type other than 0, 1 or 3, and either is not auto 1 or
                        // lasts longer than five minutes.
                        if (sportInfoList.get(i).getIsUpload() != 2) {
                            if (isBeforeSevenDay(sportInfoList.get(i)
                                    .getStartTime())) {
                                if (sportInfoList.get(i).type != 0
                                        && sportInfoList.get(i).type != 1
                                        && sportInfoList.get(i).type != 3) {
                                    if (sportInfoList.get(i).auto != 1
                                            || isMoreFiveMinutes(
                                                    sportInfoList.get(i)
                                                            .startTime,
                                                    sportInfoList.get(i)
                                                            .endTime)) {
                                        validSportInfoList.add(sportInfoList
                                                .get(i));
                                    }
                                }
                            }
                        }
                    }
                    // Added even when empty; when the DAO returns null, no sports rows are added.
                    data.addAll(validSportInfoList);
                }
                // Measurements pass the same status and seven-day tests and must also map to a row
                // position.
                if (measurementsInfoList != null) {
                    for (int i = 0; i < measurementsInfoList.size(); i++) {
                        // Types without a row image and label, such as UV (107), are not listed.
                        if (measurementsInfoList.get(i).getIsUpload() != 2
                                && Utils.getHealthyTypeToPos(measurementsInfoList.get(i).getType()) != -1
                                && isBeforeSevenDay(measurementsInfoList.get(i)
                                        .getStartTime())) {
                            data.add(measurementsInfoList.get(i));
                        }
                    }
                }
                if (healthDataList != null) {
                    for (int i = 0; i < healthDataList.size(); i++) {
                        // Body data rows use the same status and seven-day tests, taking their
                        // time from getTimeInMillis.
                        if (healthDataList.get(i).isUpload != 2
                                && isBeforeSevenDay(healthDataList.get(i)
                                        .getTimeInMillis())) {
                            data.add(healthDataList.get(i));
                        }
                    }
                }
                // Sorts newest first by getTimeInMillis across all three kinds. Collections.sort
                // is stable, so items with equal times keep the order sports, measurements, body
                // data.
                Collections.sort(data, new Comparator<MixSortData>() {
                    public int compare(MixSortData o1, MixSortData o2) {
                        return (int)(o2.getTimeInMillis() - o1.getTimeInMillis());
                    }
                });
                return data;
            }
            
            @Override
            protected void onPostExecute(List<MixSortData> baseInfo) {
                // Does nothing if the adapter does not exist yet.
                if (mAdapter != null) {
                    mAdapter.addData(baseInfo);
                }
            }
        }.execute();
    }
    
    /**
     * True only when the session is strictly longer than 300,000 ms, five minutes; a session of
     * exactly five minutes is not kept.
     */
    private boolean isMoreFiveMinutes(long startTime, long endTime) {
        long data = endTime - startTime;
        return data > 300000;
    }
    
    /**
     * True when the time is not in the future and is less than 604,800,000 ms, seven days, old. A
     * start six days ago passes; one a minute in the future fails.
     */
    private boolean isBeforeSevenDay(Long i) {
        return System.currentTimeMillis() - i >= 0
                && (System.currentTimeMillis() - i) < 7 * 24 * 60 * 60 * 1000;
    }
}
