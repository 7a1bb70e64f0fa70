/*
 * Lists the pace of each distance unit for one record passed in the intent extra "baseData", plus
 * an average pace when that record is a SportsDataInfo. onCreate splits the record's pace string
 * with LBUtils.getPaces into mPaceList and takes the distance, truncated to an int, as the number
 * of rows. A count under 1 shows the empty layout instead of the list. ListAdapter reads
 * mPaceCount and mPaceList, so both must be set before the adapter is attached.
 */
package com.syteza.zhealthy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syteza.zhealthy.domain.BaseSportsAndMeasurementDataInfo;
import com.syteza.zhealthy.domain.SportsDataInfo;
import com.syteza.zhealthy.location.LBUtils;

import java.util.List;

public class PaceActivity extends BaseActivity {
    
    private ListView mListView = null;
    
    private ListAdapter mListAdapter = null;
    
    private List<String> mPaceList = null; 
    
    private BaseSportsAndMeasurementDataInfo mBaseData = null;
    
    private SportsDataInfo mSportsDataInfo = null;
    
    private View mValuePaceLayout = null;
    
    private View mAvgPaceLayout = null;
    
    private TextView mAvgTitle = null;
    
    private TextView mAvgPaceText = null;
    
    private View mEmptyLayout = null;
    
    private ImageView mBackBtn = null;
    
    /**
     * Whole distance units of the record; it caps how many pace rows are shown.
     */
    private int mPaceCount = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pace);
        mBaseData = (BaseSportsAndMeasurementDataInfo) getIntent().getExtras().getSerializable("baseData");
        
        mBackBtn = (ImageView) findViewById(R.id.pace_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (mBaseData != null) {
            String paceStr = mBaseData.getPace();
            if (paceStr != null) {
                mPaceList = LBUtils.getPaces(paceStr);
            }
        }
        
        if (mBaseData instanceof SportsDataInfo) {
            mSportsDataInfo = (SportsDataInfo) mBaseData;
        }
        
        mValuePaceLayout = findViewById(R.id.pace_value_layout);
        
        mEmptyLayout = findViewById(R.id.pace_empty_layout);
        
        // Truncation decides the layout: a distance of 2.7 gives 2 rows, while 0.9 gives 0 and the
        // empty layout.
        mPaceCount = (int) mBaseData.getDistance();
        
        if (mPaceCount < 1) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mValuePaceLayout.setVisibility(View.GONE);
        } else {
            mAvgPaceLayout = findViewById(R.id.avg_pace);
            mAvgTitle = (TextView) mAvgPaceLayout.findViewById(R.id.pace_item_position);
            mAvgTitle.setText(getString(R.string.avg_pace));
            mAvgPaceText = (TextView) mAvgPaceLayout.findViewById(R.id.pace_item_value);
            if (mSportsDataInfo != null) {
                double seconds = mSportsDataInfo.getDuration();
                double km = mSportsDataInfo.getDistance();
                // Seconds divided by 60 × km gives minutes per km, e.g. 1500 s over 5 km gives
                // 5.0; this branch is only reached with a distance of at least 1, so km is never
                // zero here.
                String str = LBUtils.formatPaceForRuning(seconds / (60 * km));
                mAvgPaceText.setText(str);
            }
            mListView = (ListView) findViewById(R.id.pace_listview);
            mListAdapter = new ListAdapter();
            mListView.setAdapter(mListAdapter);
        }
    }   
    
    private class ViewHolder {
        
        public TextView mPositionText = null;
        
        public TextView mPaceText = null;
        
    }
    
    private class ListAdapter extends BaseAdapter {
        
        ViewHolder viewHolder;

        @Override
        public int getCount() {
            // Shows the smaller of mPaceCount and the parsed list size, e.g. 5 units with 3 paces
            // gives 3 rows; a missing list gives 0.
            int num = 0;
            if (mPaceCount >= 1 && mPaceList != null) {
                int size = mPaceList.size();
                if (mPaceCount <= size) {
                    num = mPaceCount;
                } else {
                    num = size;
                }
            }
            return num;
        }

        @Override
        public Object getItem(int position) {
            return mPaceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            // A new row is inflated only when none is recycled; its text views are cached in the
            // tag so reused rows skip the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(PaceActivity.this).inflate(R.layout.pace_list_item, null);
                
                viewHolder = new ViewHolder();
                
                viewHolder.mPositionText = (TextView) convertView.findViewById(R.id.pace_item_position);
                viewHolder.mPaceText = (TextView) convertView.findViewById(R.id.pace_item_value);
                
                convertView.setTag(viewHolder);
                
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Positions are shown 1-based, so the first row is labelled with 1.
            viewHolder.mPositionText.setText(getString(R.string.pace_position, position + 1));
            viewHolder.mPaceText.setText(mPaceList.get(position));
            return convertView;
        }
        
    }


}
