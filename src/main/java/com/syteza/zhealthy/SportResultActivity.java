/*
 * Shows the pace curve for one finished workout. onCreate reads the SportsDataInfo passed as
 * "baseData". initData loads the stored location record with the same start time and parses its
 * coordinate text into pace data. setUpChart then passes those paces, with paints and axis bounds,
 * to the Chart view. The chart receives parameters only when every step yields data; otherwise it
 * stays unset.
 */
package com.syteza.zhealthy;

import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.LongSparseArray;

import com.syteza.zhealthy.db.dao.LocationDataDao;
import com.syteza.zhealthy.domain.LocationDataInfo;
import com.syteza.zhealthy.domain.SportsDataInfo;
import com.syteza.zhealthy.location.LBUtils;
import com.syteza.zhealthy.location.chart.Chart;

/**
 * 运动结果界面
 */
public class SportResultActivity extends BaseActivity {
    private Chart.ChartParameters mPaceChartParameters = null;
    private Chart mPaceChart;

    private LocationDataInfo mLocationDataInfo = null;
    private LBUtils.DesignateSportDataParameter mSportDataParameter = null;
    private SportsDataInfo baseData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_result);
        // The extra is read as a Serializable SportsDataInfo under "baseData"; if the value is
        // absent, baseData is null and initData loads nothing.
        baseData = (SportsDataInfo) getIntent().getExtras().getSerializable("baseData");
        initData();
        initView();

        // setUpChart needs both the parsed paces from initData and the chart view from initView,
        // so it runs last.
        setUpChart();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (baseData != null) {
            long startTime = baseData.getStartTime();
            // The start time is the key that links a workout to its location record; a zero or
            // negative value skips the lookup.
            if (startTime > 0) {
                mLocationDataInfo = LocationDataDao.getInstance(this).getLocationDataInfoByStartTime(startTime);
                if (mLocationDataInfo != null) {
                    String coordinates = mLocationDataInfo.getDescription();
                    // An empty coordinate string leaves mSportDataParameter null, so setUpChart
                    // configures nothing.
                    if (!LBUtils.checkCoordinatesIsEmpty(coordinates)) {
                        mSportDataParameter = LBUtils.getDesignateSportDataParameter(coordinates);
                    }
                }
            }
        }
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        mPaceChart = findViewById(R.id.sport_result_curve_chart);
    }

    /**
     * 设置曲线图
     */
    private void setUpChart() {
        Resources resources = getResources();
        Chart.ChartParameters.Builder builder = new Chart.ChartParameters.Builder();
        //判断运动数据中的步调不为空
        if (mSportDataParameter != null) {
            //步调数据
            LongSparseArray<Double> sportsDataInfos = mSportDataParameter.paces;
            // Paces are keyed by long values; an empty array leaves the chart without parameters.
            if (sportsDataInfos.size() > 0) {
                //文本笔
                Paint descpPaint = new Paint();
                descpPaint.setTextSize(resources.getDimension(R.dimen.sport_result_chart_descrption_text_size));
                descpPaint.setColor(getColor(R.color.sport_result_chart_text_color));
                //标注数字笔
                Paint markPaint = new Paint();
                markPaint.setTextSize(resources.getDimension(R.dimen.sport_result_chart_descrption_text_size));
                markPaint.setColor(getColor(R.color.sport_result_chart_text_color));
                //图形笔
                Paint paint = new Paint();
                paint.setStrokeWidth(2f);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(getColor(R.color.sport_result_chart_pace_curve_color));
                paint.setAntiAlias(true);
                paint.setDither(true);
                //刻度笔
                Paint splitePaint = new Paint();
                splitePaint.setStrokeWidth(2f);
                splitePaint.setColor(getColor(R.color.sport_result_chart_text_color));
                // The x range runs from 0 to the last key, the largest in a LongSparseArray, and
                // the y range from 0 to maxPace truncated plus one. For example, a maxPace of 7.4
                // gives (long) 7.4 + 1 = 8.
                mPaceChartParameters = builder.setValues(sportsDataInfos)
                        .setDescriptionPaint(descpPaint)
                        .setMarkValuePaint(markPaint)
                        .setCurvePaint(paint)
                        .setMinAndMax(0, 0,
                                sportsDataInfos.keyAt(sportsDataInfos.size() - 1), (long) mSportDataParameter.maxPace + 1, 60, 6)
                        .setScaleplatePadding(
                                resources.getDimension(R.dimen.sport_result_chart_scaleplate_padding_left),
                                resources.getDimension(R.dimen.sport_result_chart_scaleplate_padding_top),
                                resources.getDimension(R.dimen.sport_result_chart_scaleplate_padding_right),
                                resources.getDimension(R.dimen.sport_result_chart_scaleplate_padding_buttom))
                        .setScaleplatePaint(splitePaint)
                        .setFillColors(
                                getColor(R.color.sport_result_chart_pace_fill_start_color),
                                getColor(R.color.sport_result_chart_pace_fill_end_color))
                        .create();
                mPaceChart.setChartParameters(mPaceChartParameters);
            }
        }


    }


}
