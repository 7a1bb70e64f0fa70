/*
 * Shared base for device search screens. Each resume shows a searching prompt, loads the bound
 * devices into the adapter, resets the scan list, arms a ten-second timeout and calls the
 * subclass's startScan. Each pause cancels the timeout and calls stopScan. Subclasses report finds
 * through onResult or onBatchResult, which swap the prompt for the list and add devices to the
 * adapter. When the timeout fires, scanning stops and, if the scan list is empty, the host
 * activity is told through searchNothing.
 */
package com.syteza.zhealthy.healthy.devices.fragment.search;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.db.dao.DeviceInfoDao;
import com.syteza.zhealthy.domain.Device;
import com.syteza.zhealthy.healthy.devices.DeviceInteractListener;
import com.syteza.zhealthy.healthy.devices.adapter.DeviceBaseAdapter;
import com.syteza.zhealthy.healthy.devices.adapter.DeviceSearchAdapter;
import com.syteza.zhealthy.healthy.devices.fragment.DeviceBaseFragment;
import com.syteza.zhealthy.widget.itemdecoration.HorizontalItemDecoration;

import java.util.List;

public abstract class DeviceSearchBaseFragment extends DeviceBaseFragment implements DeviceBaseAdapter.OnItemClickListener {

    @BindView(R.id.devices_search_rv)     public RecyclerView mRv;
    @BindView(R.id.devices_searching)     public LinearLayout mSearchingPrompt;
    private DeviceSearchAdapter mAdapter;

    private Unbinder unbinder;

    /**
     * Created with the looper of the thread that constructs the fragment; its only message is the
     * timeout, and returning true marks it handled.
     */
    private Handler mScanStopper = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            onScanTimeout();
            return true;
        }
    });

    /**
     * 10 * 1000 ms, so each search window lasts ten seconds.
     */
    private static final int STOP_DELAY = 10 * 1000;
    private static final int MSG_STOP_SCAN = 0;

    public DeviceSearchBaseFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_device_search, container, false);
        unbinder = ButterKnife.bind(this, root);
        // The prompt is visible and the list hidden until the first result arrives.
        mSearchingPrompt.setVisibility(View.VISIBLE);
        mRv.setVisibility(View.GONE);
        return root;
    }

    abstract void startScan();
    abstract void stopScan();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new DeviceSearchAdapter();
        mAdapter.setOnItemClickListener(this);
        // mRv is looked up again from the given view before its divider, layout manager and
        // adapter are attached.
        mRv = (RecyclerView) view.findViewById(R.id.devices_search_rv);
        mRv.addItemDecoration(new HorizontalItemDecoration(getActivity()));
        mRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRv.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        mSearchingPrompt.setVisibility(View.VISIBLE);
        mRv.setVisibility(View.GONE);
        // Removing any pending timeout first keeps a single one armed, so a quick pause and resume
        // cannot end the new search early.
        mScanStopper.removeMessages(MSG_STOP_SCAN);
        mScanStopper.sendEmptyMessageDelayed(MSG_STOP_SCAN, STOP_DELAY);
        // mAdapter exists once onViewCreated has run. Bound devices come from DeviceInfoDao, and
        // null is passed as the scan list so each resume starts without earlier results.
        if (mAdapter != null) {
            mAdapter.setBindList(DeviceInfoDao.getInstance().getBondDevices());
            mAdapter.setScanList(null);

        }
        // The timeout is armed before scanning starts, so a scan that never reports anything still
        // ends in onScanTimeout.
        startScan();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling the message keeps a paused fragment from running stopScan or searchNothing
        // from the timeout.
        mScanStopper.removeMessages(MSG_STOP_SCAN);
        stopScan();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls mRv and mSearchingPrompt through the unbinder; a second call would throw.
        unbinder.unbind();
    }

    protected void onResult(Device device, int rssi) {
        // Only the first result switches the prompt for the list; later results just add to the
        // adapter.
        if(mSearchingPrompt.getVisibility() == View.VISIBLE){
            mSearchingPrompt.setVisibility(View.GONE);
            mRv.setVisibility(View.VISIBLE);
        }
        if(mAdapter != null){
            mAdapter.addScanDevice(device);
        }
    }

    protected void onBatchResult(List<BluetoothDevice> results) {
        if(mSearchingPrompt.getVisibility() == View.VISIBLE){
            mSearchingPrompt.setVisibility(View.GONE);
            mRv.setVisibility(View.VISIBLE);
        }
        // Each BluetoothDevice is wrapped in a Device before being added; an empty list still
        // swaps the prompt for the list.
        for(BluetoothDevice btDevice : results){
            if(mAdapter != null){
                Device device = new Device(btDevice);
                mAdapter.addScanDevice(device);
            }
        }
    }

    protected void onScanFailed() {
        Activity activity = getActivity();
        if (activity != null && activity instanceof DeviceInteractListener) {
            ((DeviceInteractListener) activity).searchNothing();
        }
    }

    /**
     * Example: ten seconds pass with zero scanned devices, so stopScan runs and then onScanFailed
     * asks the host to show that nothing was found. With one or more devices the list stays on
     * screen.
     */
    protected void onScanTimeout() {
        stopScan();
        if (mAdapter != null && mAdapter.getScanList().size() == 0) {
            onScanFailed();
        }
    }
}
