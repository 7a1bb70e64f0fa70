/*
 * Builds the bonded-device list from two sources: the device table's bonded rows and the phone's
 * paired devices that pass the headset name check. It rebuilds the list on every resume and on
 * every bond-state broadcast while it is visible. Tapping the scale opens the unbind prompt.
 * Tapping a headset removes its pairing at once and reloads the list.
 */
package com.syteza.zhealthy.healthy.devices.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.db.dao.DeviceInfoDao;
import com.syteza.zhealthy.domain.Device;
import com.syteza.zhealthy.healthy.devices.DeviceFactory;
import com.syteza.zhealthy.healthy.devices.adapter.DeviceBaseAdapter;
import com.syteza.zhealthy.healthy.devices.adapter.DeviceBindAdapter;
import com.syteza.zhealthy.healthy.devices.fragment.dialog.UnbindPromptFragment;
import com.syteza.zhealthy.healthy.devices.module.DeviceJabra;
import com.syteza.zhealthy.healthy.devices.module.DeviceRyfitScale;

import java.util.List;
import java.util.Set;

/**
 * The bonded devices: the scale bound to the user (from the device table) and the Jabra headsets
 * paired with the phone. Unbind asks first for the scale, and unpairs a headset at once.
 */
public class DeviceBondListFragment extends DeviceBaseFragment implements DeviceBaseAdapter.OnItemClickListener {

    private DeviceBindAdapter mAdapter;

    /**
     * Any bond change, on any device, rebuilds the whole list. The intent's extras are not read.
     */
    private final BroadcastReceiver mBondReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_device_bond_list, container, false);
        RecyclerView rv = (RecyclerView) root.findViewById(R.id.device_bond_list_rv);
        mAdapter = new DeviceBindAdapter();
        mAdapter.setOnItemClickListener(this);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setAdapter(mAdapter);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This registration is paired with the unregistration in onPause. Unregistering a receiver
        // that was never registered throws IllegalArgumentException, so the two calls must stay
        // matched.
        getActivity().registerReceiver(mBondReceiver,
                new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        refresh();
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(mBondReceiver);
        super.onPause();
    }

    /**
     * Starts from the device table's bonded rows and appends each paired headset, skipping any the
     * list already contains by Device.equals. When Bluetooth is off, or the fragment is detached,
     * only the table rows are shown.
     */
    private void refresh() {
        List<Device> devices = DeviceInfoDao.getInstance().getBondDevices();
        Activity activity = getActivity();
        // getActivity is null once the fragment is detached, so every step of the adapter lookup
        // is null-checked.
        BluetoothManager manager = activity == null ? null
                : (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter != null && adapter.isEnabled()) {
            Set<BluetoothDevice> paired = adapter.getBondedDevices();
            if (paired != null) {
                for (BluetoothDevice bluetoothDevice : paired) {
                    if (DeviceFactory.isJabraDevice(bluetoothDevice.getName())) {
                        Device jabra = DeviceFactory.INSTANCE.getDevice(bluetoothDevice);
                        // A paired headset comes from the system bond list rather than the table,
                        // so it is marked bonded here.
                        jabra.status = Device.STATUS_BOND;
                        if (!devices.contains(jabra)) {
                            devices.add(jabra);
                        }
                    }
                }
            }
        }
        mAdapter.setBindList(devices);
    }

    @Override
    public void onItemClick(View view, Device device) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (device instanceof DeviceRyfitScale) {
            // The scale is not unbound here. The dialog asks the user first.
            new UnbindPromptFragment().show(activity.getFragmentManager(), null);
        } else if (device instanceof DeviceJabra) {
            // Removing a pairing finishes later. This immediate refresh may still list the
            // headset, and the bond-state broadcast refreshes the list again when the removal
            // completes.
            device.unbind(activity);
            refresh();
        }
    }
}
