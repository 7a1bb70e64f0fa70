/*
 * Builds a shareable card of today's activity: step, active-hour and sport-calorie totals against
 * the default target, an hourly calorie bar chart, and the account avatar and alias. The card is
 * filled in onStart and again once the sport service connects, because the service supplies the
 * live figures for the current hour. A save or share click draws the card layout into a bitmap on
 * the main thread. A worker thread then stores that bitmap as Base64 PNG under one
 * shared-preferences key. The handler reads and clears that key, and either inserts the picture
 * into the media store on another thread or writes a JPEG file and opens a share chooser.
 */
package com.syteza.zhealthy;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.lenovo.lsf.lenovoid.UkiInfo;
import com.syteza.zhealthy.domain.HourDataInfo;
import com.syteza.zhealthy.domain.TargetDataInfo;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.lenovosdk.LenovoSdkTool;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.service.SportsService;
import com.syteza.zhealthy.util.SPUtil;
import com.syteza.zhealthy.util.Utils;
import com.syteza.zhealthy.util.ZhealthSportsUtils;
import com.syteza.zhealthy.widget.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class HealthyDataShareActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "HealthyDataShareActivity";
	private ImageView iv_back;
	private TextView tv_more;
	private TextView tv_save_gallery;
	private LinearLayout ll_view;
	private CircleImageView iv_me_heard;
	private TextView tv_name;
	private TextView tv_date;
	private TextView tv_step;
	private TextView tv_hour;
	private TextView tv_kilocalorie;
	private ProgressBar pb_kilocalorie;
	private ProgressBar pb_hour;
	private ProgressBar pb_steps;
	private Context context;

	private Typeface tf;
	private BarChart mChart;
	private ArrayList<String> xVals;
	/**
	 * Holds 25 labels, 0 to 24, but onCreate copies only the first 24 into xVals.
	 */
	protected String[] mHour = new String[] { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17",
			"18", "19", "20", "21", "22", "23", "24" };
	
	/**
	 * Null until the service connects and again after it disconnects, so it may still be null when
	 * fillHourData runs from onStart.
	 */
	private ISportService mService;

	/**
	 * Set by the save thread when its work begins; the handler interrupts and drops that thread
	 * while this is set.
	 */
	private boolean isRun;
	private Thread save2DecodeThread;
	/**
	 * Resting calories for one hour from the master user's profile. It is subtracted from each
	 * hour to get sport calories, and it is the floor and baseline of the chart bars.
	 */
	private float mRestingCaloriePerHour;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The connection callback comes later on the main thread and calls fillHourData, which
		// needs the views looked up below.
		SportsService.bind(this, mConn);
		setContentView(R.layout.activity_healthy_data_share);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_save_gallery = (TextView) findViewById(R.id.tv_save_gallery);
		tv_save_gallery.setOnClickListener(this);
		tv_more = (TextView) findViewById(R.id.tv_more);
		tv_more.setOnClickListener(this);
		ll_view = (LinearLayout) findViewById(R.id.ll_view);

		iv_me_heard = (CircleImageView) findViewById(R.id.iv_me_heard);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_step = (TextView) findViewById(R.id.tv_step);
		tv_hour = (TextView) findViewById(R.id.tv_hour);
		tv_kilocalorie = (TextView) findViewById(R.id.tv_kilocalorie);
		pb_kilocalorie = (ProgressBar) findViewById(R.id.pb_kilocalorie);
		pb_hour = (ProgressBar) findViewById(R.id.pb_hour);
		pb_steps = (ProgressBar) findViewById(R.id.pb_steps);

		tf = Typeface.createFromAsset(getResources().getAssets(),
				"OpenSans-Regular.ttf");

		mChart = (BarChart) findViewById(R.id.chart);
		// A single space keeps an empty chart from showing any placeholder text.
		mChart.setNoDataText(" ");
		mChart.setNoDataTextDescription(" ");

		if (xVals == null) {
			xVals = new ArrayList<String>();
		} else {
			xVals.clear();
		}
		// One label for each of the 24 hourly bars, so the list is mHour's hours 0 to 23 in order.
		for (int i = 0; i < 24; i++) {
			xVals.add(mHour[i]);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		fillHourData();
		initheard();
	}

	/**
	 * Static, so every instance of this activity shares it; onResume zeroes it so the first click
	 * after returning always passes.
	 */
	private static long lastClickTime;

	@Override
	protected void onResume() {
		super.onResume();
		lastClickTime = 0;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SportsService.unBind(this, mConn);
	}

	/**
	 * Rejects a click within 1000 ms of the last accepted one, and only accepted clicks move
	 * lastClickTime. With clicks at t, t+500 and t+1000, the first and third pass. Math.abs also
	 * rejects a clock that stepped back by less than a second.
	 */
	public static synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();
		boolean result = Math.abs(time - lastClickTime) < 1000;
		if (!result) {
			lastClickTime = time;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		if (isFastClick())
			return;
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_save_gallery:
			// The number becomes the handler message: 1 saves to the gallery, 2 shares.
			new GetShareBmpThread(1).start();
			break;
		case R.id.tv_more:
			new GetShareBmpThread(2).start();
			break;
		}

	}

	/**
	 * Loads today's stored hourly records plus the live current hour, totals them, pads them to 24
	 * hours and sorts them for the chart. It returns after clearing the views if the master user
	 * or the default target is missing. Sport calories are each hour's calories minus the resting
	 * rate, floored at zero: with a resting rate of 60, hours of 100 and 50 add 40 and 0.
	 */
	private void fillHourData() {
		clearData();
		UserInfo mUserInfo = ZhealthSportsUtils.queryMasterUserInfo(context);
		TargetDataInfo target = ZhealthSportsUtils
				.queryDefaultTarget(HealthyDataShareActivity.this);
		if (null == mUserInfo || null == target) {
			L.e(TAG, "updateData :: mUserInfo = " + mUserInfo
					+ ", target = " + target);
			return;
		}
		
		List<HourDataInfo> mHourData;
		mRestingCaloriePerHour = ZhealthSportsUtils
				.getRestingCalories(mUserInfo);
		mHourData = ZhealthSportsUtils.queryHourData(context,
				Utils.getCurrentDayStr());
		if (null == mHourData) {
			mHourData = new ArrayList<HourDataInfo>();
		}
		
		// The live hour is appended last, so if a stored record has the same hour, the map below
		// keeps the live one.
		mHourData.add(ZhealthSportsUtils.getCurrentHourData(mService,mRestingCaloriePerHour));
		
		int totalStep = 0;
		
		int totalActivity = 0;
		double totalKcal = 0;
		for (HourDataInfo hourDataInfo : mHourData) {
			double  sportCal = hourDataInfo.currentHourCalorie
					- mRestingCaloriePerHour;
			if(sportCal < 0){
				sportCal =0;
			}
			totalKcal += sportCal;
			totalActivity += hourDataInfo.activeness;
			totalStep += hourDataInfo.currentHourStepCount;
		}
		
		// Maps each hour to its record, used only to find which of hours 0 to 23 have no record.
		HashMap<Integer, HourDataInfo> map = new HashMap<Integer, HourDataInfo>();
		if(mHourData.size() > 0){
		for (int i = 0; i < mHourData.size(); i++) {
			map.put(mHourData.get(i).hour, mHourData.get(i));
		}
		}
		// Each missing hour gets a record with only its hour and the resting calories set, so the
		// chart draws a baseline bar there. These records are added after the totals, so they
		// change none of them.
		for (int i = 0; i < 24; i++) {
			HourDataInfo hourinfo = map.get(i);
			if(hourinfo == null){
				HourDataInfo hstep = new HourDataInfo();
				hstep.hour = i;
				hstep.currentHourCalorie = mRestingCaloriePerHour;
				mHourData.add(hstep);
			}
		}
		// Sorts by hour so the bars run from midnight onward.
		Collections.sort(mHourData, new Comparator<HourDataInfo>() {
			@Override
			public int compare(HourDataInfo lhs, HourDataInfo rhs) {
				return lhs.getHour() - rhs.getHour();
			}
		});
		intoCalorie(mHourData);
		tv_step.setText(String.valueOf(totalStep));
		tv_kilocalorie.setText(String.format("%.2f", totalKcal));
		tv_hour.setText(String.valueOf(totalActivity));
		// The casts truncate: 123.9 kcal sets progress 123.
		pb_kilocalorie.setMax((int) target.targetCalories);
		pb_kilocalorie.setProgress((int) totalKcal);
		pb_hour.setMax(target.activeDuration);
		pb_hour.setProgress(totalActivity);
		pb_steps.setMax((int) target.targetStepCount);
		pb_steps.setProgress(totalStep);
		tv_date.setText(Utils.getYearMonthDay(System.currentTimeMillis()));
	}

	/**
	 * Resets texts and bars to zero so nothing from a previous fill stays visible when
	 * fillHourData returns early.
	 */
	private void clearData() {
		tv_step.setText("0");
		tv_kilocalorie.setText("0");
		tv_hour.setText("0");
		pb_kilocalorie.setMax(0);
		pb_kilocalorie.setProgress(pb_kilocalorie.getMax());
		pb_hour.setMax(0);
		pb_hour.setProgress(pb_hour.getMax());
		pb_steps.setMax(0);
		pb_steps.setProgress(pb_steps.getMax());
	}

	/**
	 * Sets up the chart with axes and legend hidden and scaling off. It then plots one bar per
	 * list entry at its hour index, using the 24 labels in xVals.
	 */
	private void intoCalorie(List<HourDataInfo> list) {
		mChart.setTouchEnabled(true);
		mChart.setScaleEnabled(false);
		mChart.setDrawBarShadow(false);
		mChart.setDrawValueAboveBar(true);
		mChart.setDescription(" ");

		// if more than 60 entries are displayed in the chart, no values will be
		// drawn
		mChart.setMaxVisibleValueCount(60);

		// scaling can now only be done on x- and y-axis separately
		mChart.setPinchZoom(false);

		mChart.setDrawGridBackground(false);
		XAxis xAxis = mChart.getXAxis();

		xAxis.setEnabled(false);
		xAxis.setDrawGridLines(false);

		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.removeAllLimitLines();
		leftAxis.setEnabled(false);
		leftAxis.setStartAtZero(true);
		leftAxis.setDrawLimitLinesBehindData(true);
		leftAxis.setTypeface(tf);

		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setEnabled(false);
		rightAxis.setDrawGridLines(false);
		rightAxis.setTypeface(tf);

		Legend l = mChart.getLegend();
		l.setFormSize(0f);
		l.setTextSize(0f);
		l.setXEntrySpace(0f);
		l.setTypeface(tf);

		ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();

		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				BarEntry entry;
					// The calories are truncated before the comparison. With a resting rate of 60,
					// an hour of 75.8 gives a bar of 75, and an hour of 60.4 gives 60.
					entry = new BarEntry(
							(int) list.get(i).currentHourCalorie > mRestingCaloriePerHour ? (int) list
									.get(i).currentHourCalorie
									: mRestingCaloriePerHour, list.get(i).hour);
				yVals.add(entry);

			}
			// The axis top is the larger of twice the resting rate and the highest hour, so a
			// quiet day keeps headroom. With a resting rate of 60, a peak of 90 gives a top of
			// 120, and a peak of 200 gives 200.
			double mAxisMaxValue = mRestingCaloriePerHour *2;
			for(HourDataInfo li : list){
				if(mAxisMaxValue < li.currentHourCalorie){
					mAxisMaxValue = li.currentHourCalorie;
				}
			}
			leftAxis.setAxisMaxValue((float) mAxisMaxValue);
		}

		BarDataSet set1 = new BarDataSet(yVals, " ");
		set1.setBarSpacePercent(80f);
		set1.setColor(getResources().getColor(R.color.trend_red));

		ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
		dataSets.add(set1);

		BarData data = new BarData(xVals, dataSets);
		data.setDrawValues(false);
		data.setValueTextSize(10f);
		data.setHighlightEnabled(false);
		mChart.setData(data);
		mChart.invalidate();
	}

	/**
	 * Shows the cached account avatar, or the default user icon when there is none, and sets the
	 * alias when it is not empty. It leaves both views untouched when the cache reports an error
	 * code.
	 */
	private void initheard() {
		UkiInfo ukiInfo = LenovoSdkTool.getInstance().getUkiInfoCache(context);
		String errorCode = ukiInfo.getErrorCode();
		if (TextUtils.isEmpty(errorCode)) {
			Bitmap bitmap = ukiInfo.getAvatar();
			if (bitmap != null) {
				iv_me_heard.setImageBitmap(bitmap);
			} else {
				iv_me_heard.setImageDrawable(getResources().getDrawable(
						R.drawable.universal_icon_default_user));
			}

			if (TextUtils.isEmpty(errorCode)) {
				String alias = ukiInfo.getAlias();
				if (!TextUtils.isEmpty(alias)) {
					tv_name.setText(alias);
				}
			}
		}
	}

	/**
	 * Passes the drawn card to the handler through a shared-preferences string rather than in the
	 * message itself.
	 */
	private class GetShareBmpThread extends Thread {
		private int what;
		private Bitmap bmp;

		/** Draws the card here, on the main thread; the thread only encodes the picture. */
		public GetShareBmpThread(int i) {
			this.what = i;
			// ll_view must already be laid out, since createBitmap rejects a zero width or height;
			// RGB_565 drops any transparency.
			bmp = Bitmap.createBitmap(ll_view.getWidth(), ll_view.getHeight(),
					Bitmap.Config.RGB_565);
			ll_view.draw(new Canvas(bmp));
		}

		@Override
		public void run() {
			super.run();
			ByteArrayOutputStream bmpStream = null;
			try {
				bmpStream = new ByteArrayOutputStream();
				// PNG ignores the quality argument. The bitmap is recycled straight after because
				// only the bytes are needed from here on.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, bmpStream);
				bmp.recycle();
				String shareImage = Base64.encodeToString(
						bmpStream.toByteArray(), Base64.NO_PADDING);
				SPUtil.saveString(context, "share", "SHARE_IMAGE",
						shareImage);
				// Any value other than 2 is treated as a save request.
				if (what == 2) {
					shareHandler.sendEmptyMessage(2);
				} else {
					shareHandler.sendEmptyMessage(1);
				}
			} catch (Exception ex) {
				// On failure no message is sent, so the click has no visible effect.
				ex.printStackTrace();
			} finally {
				try {
					if (bmpStream != null) {
						bmpStream.close();
						bmpStream = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	private ServiceConnection mConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			L.d(TAG, "onServiceConnected");
			mService = ISportService.Stub.asInterface(service);
			// Refills the card now that the live current hour can come from the service.
			fillHourData();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};
	/**
	 * Created on the main thread with no looper given, so messages from the worker threads are
	 * handled on the main thread.
	 */
	private Handler shareHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Replaces any save thread still flagged as running before starting a fresh one.
				if (isRun) {
					save2DecodeThread.interrupt();
					save2DecodeThread = null;
					isRun = false;
				}
				creatThread();
				save2DecodeThread.start();
				break;
			case 2:
				// Reads the picture and then clears the key, so each stored picture is shared at
				// most once.
				String shareImage = SPUtil.getString(context, "share",
						"SHARE_IMAGE", null);
				SPUtil.saveString(context, "share", "SHARE_IMAGE",
						null);
				Bitmap bmpShare = null;
				if (shareImage != null) {
					byte[] byteShare = Base64.decode(shareImage,
							Base64.NO_PADDING);
					bmpShare = BitmapFactory.decodeByteArray(byteShare, 0,
							byteShare.length);
				}
				if (bmpShare == null) {
					break;
				}
				try {
					// The file is named by the current time in milliseconds.
					File bmpFile = saveFile(bmpShare,
							String.valueOf(System.currentTimeMillis()));
					Uri imageUri_share = Uri.fromFile(bmpFile);
					bmpShare.recycle();
					// 分享的Intent
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_STREAM, imageUri_share);
					intent.setType("image/*");
					// NEW_TASK is set on the share intent itself; the chooser is started from the
					// activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(intent,
							getString(R.string.share)));
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				Toast.makeText(getApplicationContext(),
						getString(R.string.have_save_to_album),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Writes bm as an 80-quality JPEG in a folder under the external storage root, creating only
	 * that one folder level. The stream is closed even when compress throws.
	 */
	public File saveFile(Bitmap bm, String filename) throws IOException {
		String ALBUM_PATH = Environment.getExternalStorageDirectory()
				+ "/download_test/";
		File dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(ALBUM_PATH + filename + ".jpg");
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
		} finally {
			bos.close();
		}
		return myCaptureFile;
	}

	/**
	 * Only builds the thread; the handler starts it right after.
	 */
	private void creatThread() {
		save2DecodeThread = new Thread() {

			@TargetApi(8)
			public void run() {
				super.run();
				// isRun stays true after the work ends; the handler clears it when it replaces the
				// thread.
				if (!isRun) {
					isRun = true;
					String shareImage = SPUtil.getString(context,
							"share", "SHARE_IMAGE", null);
					SPUtil.saveString(context, "share",
							"SHARE_IMAGE", null);
					Bitmap bmpShare = null;
					if (shareImage != null) {
						byte[] byteShare = Base64.decode(shareImage,
								Base64.NO_PADDING);
						bmpShare = BitmapFactory.decodeByteArray(byteShare, 0,
								byteShare.length);
					}
					// insertImage returns the new image's content URL, or null if the insert
					// fails.
					String url = MediaStore.Images.Media.insertImage(
							getContentResolver(), bmpShare, "图片分享!", "");
					String path = null;
					if (url != null) {
						// The content URL is turned into a file path so a media-scan broadcast can
						// be sent for that file.
						path = getFilePathByContentResolver(Uri.parse(url));
					}
					if (path != null) {
						File ScanFile = new File(path);
						Uri uri = Uri.fromFile(ScanFile);
						Intent intent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						sendBroadcast(intent);
					}
					if (bmpShare != null) {
						bmpShare.recycle();
					}
					if (url != null) {
						// The saved toast is shown only when the media-store insert succeeded.
						shareHandler.sendEmptyMessage(3);
					}
				}
			}
		};
	}

	/**
	 * Returns null for a null URI, or when the query does not yield exactly one row with a data
	 * column. A null cursor raises IllegalArgumentException instead.
	 */
	private String getFilePathByContentResolver(Uri uri) {
		if (null == uri) {
			return null;
		}
		Cursor c = context.getContentResolver().query(uri, null, null, null,
				null);
		String filePath = null;
		if (null == c) {
			throw new IllegalArgumentException("Query on " + uri
					+ " returns null result.");
		}
		try {
			if (c.getCount() != 1 || !c.moveToFirst()
					|| c.getColumnIndex(MediaStore.MediaColumns.DATA) < 0) {
			} else {
				filePath = c.getString(c
						.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} finally {
			// Closed in finally so the cursor is released even if reading the column throws.
			c.close();
		}
		return filePath;
	}
}
