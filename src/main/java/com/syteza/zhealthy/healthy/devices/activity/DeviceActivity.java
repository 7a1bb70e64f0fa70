/*
 * Hosts the device binding screens in one fragment container and moves between them: the
 * bound-device list, product picker, product intro, search, binding-in-progress, success and
 * failure pages. Fragments drive the flow through the DeviceInteractListener methods (goIntroPage,
 * startSearch, startBind, startUnbind and their retries). BindController and UnbindController
 * report results back through the BindUnbindListener methods. Both controllers share one
 * BluetoothOpration; before either starts, both are detached and only the active one is
 * reattached. DeviceRyfitScale devices bind through BindController, while DeviceJabra devices bind
 * by system pairing, whose outcome arrives through the bond-state receiver.
 */
package com.syteza.zhealthy.healthy.devices.activity;

import android.app.Fragment;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chronocloud.ryfibluetoothlibrary.BluetoothOpration;
import com.syteza.zhealthy.R;
import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.domain.Device;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.healthy.HandleBluetoothStateActivity;
import com.syteza.zhealthy.healthy.devices.BindUnbindListener;
import com.syteza.zhealthy.healthy.devices.DeviceInteractListener;
import com.syteza.zhealthy.healthy.devices.controller.BindController;
import com.syteza.zhealthy.healthy.devices.controller.UnbindController;
import com.syteza.zhealthy.healthy.devices.fragment.DeviceBaseFragment;
import com.syteza.zhealthy.healthy.devices.fragment.DeviceBindingFragment;
import com.syteza.zhealthy.healthy.devices.fragment.DeviceBondListFragment;
import com.syteza.zhealthy.healthy.devices.fragment.DeviceBondSuccessFragment;
import com.syteza.zhealthy.healthy.devices.fragment.DeviceIntroFragment;
import com.syteza.zhealthy.healthy.devices.fragment.DeviceProductFragment;
import com.syteza.zhealthy.healthy.devices.fragment.dialog.GPSDialogFragment;
import com.syteza.zhealthy.healthy.devices.fragment.dialog.UnbindFailedFragment;
import com.syteza.zhealthy.healthy.devices.fragment.dialog.UnbindProgressDialogFragment;
import com.syteza.zhealthy.healthy.devices.fragment.error.BindFailedFragment;
import com.syteza.zhealthy.healthy.devices.fragment.error.DeviceSearchFailedFragment;
import com.syteza.zhealthy.healthy.devices.fragment.error.FullUserDialogFragment;
import com.syteza.zhealthy.healthy.devices.fragment.search.DeviceSearchBTFragment;
import com.syteza.zhealthy.healthy.devices.fragment.search.DeviceSearchRyfitFragment;
import com.syteza.zhealthy.healthy.devices.module.DeviceJabra;
import com.syteza.zhealthy.healthy.devices.module.DeviceRyfitScale;
import com.syteza.zhealthy.healthy.devices.module.Product;
import com.syteza.zhealthy.healthy.measure.weight.WeightActivity;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.util.ZhealthSportsUtils;

import java.io.IOException;
import java.util.UUID;

/**
 * 绑定体重设备界面
 */
public class DeviceActivity extends HandleBluetoothStateActivity implements View.OnClickListener,
        DeviceInteractListener, BindUnbindListener {
    private static final String TAG = "DeviceActivity";
    /**
     * Bundle key for the Product parcelable handed to DeviceIntroFragment, both from goIntroPage
     * and when backing out of a search.
     */
    public static final String EXTRA_PRODUCT = "extra_produce";
    /**
     * Bundle key for the Device parcelable handed to the binding, success and failure pages.
     */
    public static final String EXTRA_DEVICE = "extra_device";
    /**
     * Launch action that opens the activity straight on DeviceSearchRyfitFragment and sets
     * mIsFromOtherPage.
     */
    public static final String ACTION_SEARCH = "com.syteza.uhealth.DeviceActivity.ACTION_SEARCH";
    /**
     * Every replaceFragment call uses this one tag, so findFragmentByTag in onBackPressed returns
     * the page currently shown.
     */
    private static final String TAG_LAST_FRAGMENT = "last_fragment_tag";
    /**
     * Shared by both controllers, with at most one attached through startBind or startUnbind; it
     * is disconnected and destroyed in onDestroy.
     */
    private BluetoothOpration mOperation;

    private BindController mBindController;
    private UnbindController mUnbindController;
    /**
     * Kept so the non-cancelable unbind dialog can be dismissed on a result, in onResume, or when
     * Bluetooth turns off.
     */
    private UnbindProgressDialogFragment mUnbindingDialog;

    /**
     * Target of the current bind attempt, set by startBind even when null; retryBind, the
     * receiver, bindFailed and bindSuccess read it, and bindSuccess clears it on the list path.
     */
    private Device mDeviceToBind;

    ImageView mBackBtn;
    TextView mAddBtn;
    TextView mTitle;
    /**
     * Product from the last startSearch on the normal path; retrySearch searches it again, and
     * backing out of a search returns to its intro page.
     */
    private Product mLastSearchProduct;
    private Bundle mLastBundle;

    /**
     * True only when launched with ACTION_SEARCH; back then finishes, searches always show
     * DeviceSearchRyfitFragment, and a successful bind jumps to WeightActivity.
     */
    private boolean mIsFromOtherPage;

    /**
     * Handles system pairing results, which the DeviceJabra path depends on because createBond
     * reports only through this broadcast.
     */
    private BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                    final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Null before any startBind and after a successful bind on the list path, so
                    // bond events arriving then are dropped.
                    if (mDeviceToBind == null) {
                        L.w(TAG, "onReceive :: mDeviceToBind = null");
                        return;
                    }
                    // Only the device being bound matters; pairing changes of any other device
                    // with a different address are ignored.
                    if (mDeviceToBind.identifier.equals(device.getAddress())) {
                        // A missing extra defaults to BOND_NONE, which shows the failure page;
                        // BOND_BONDING falls to the default branch and leaves the binding page in
                        // place.
                        int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE,
                                BluetoothDevice.BOND_NONE);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(EXTRA_DEVICE, mDeviceToBind);
                        switch (bondState) {
                            case BluetoothDevice.BOND_BONDED:
                                // 绑定成功后作为客户端通过 RFCOMM 连接设备
                                // connect blocks, so it runs off the main thread.
                                new Thread() {
                                    public void run() {
                                        try {
                                            BluetoothSocket mmSocket;
                                            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                                            mmSocket = device.createRfcommSocketToServiceRecord(uuid);// 串口服务 (SPP) 的 uuid
                                            mmSocket.connect();// 与设备建立连接

                                        } catch (IOException e) {
                                            L.e(TAG, e.toString());
                                        }
                                    }
                                }.start();
                                // Page changes are guarded by the inherited mCanOperateFragment
                                // flag; when it is false the result is not shown.
                                if (mCanOperateFragment) {
                                    replaceFragment(DeviceBondSuccessFragment.class, bundle, TAG_LAST_FRAGMENT);
                                }
                                break;
                            case BluetoothDevice.BOND_NONE:
                                // 显示绑定失败
                                if (mCanOperateFragment) {
                                    replaceFragment(BindFailedFragment.class, bundle, TAG_LAST_FRAGMENT);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(R.layout.activity_devices, null);
        setContentView(R.layout.activity_devices);

        // The controllers are created and given this activity as listener before any fragment
        // exists, because startBind and startUnbind use them without null checks.
        mOperation = new BluetoothOpration(this);
        mBindController = new BindController(this);
        mUnbindController = new UnbindController(this);
        mBindController.setListener(this);
        mUnbindController.setListener(this);

        RelativeLayout headerBar = (RelativeLayout) findViewById(R.id.devices_header_bar);
        mBackBtn = (ImageView) headerBar.findViewById(R.id.header_bar_1_left_btn);
        mAddBtn = (TextView) headerBar.findViewById(R.id.header_bar_1_right_btn);
        mTitle = (TextView) findViewById(R.id.header_bar_1_title);
        // Shown for the initial state; replaceFragment then sets it for each page.
        mAddBtn.setVisibility(View.VISIBLE);

        mBackBtn.setOnClickListener(this);
        mAddBtn.setOnClickListener(this);

        // Registered before the first page is shown and unregistered in onDestroy, covering the
        // whole life of the screen.
        registerBluetoothReceiver();

        String action = getIntent().getAction();
        // An external launch skips the list and searches at once, under a fixed header title.
        if (ACTION_SEARCH.equals(action)) {
            mIsFromOtherPage = true;
            setTitle("ZUK");
            replaceFragment(DeviceSearchRyfitFragment.class, null, TAG_LAST_FRAGMENT);
        } else {
            replaceFragment(DeviceBondListFragment.class, null, TAG_LAST_FRAGMENT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears an unbind dialog left from before, so the non-cancelable dialog does not remain
        // when the activity comes back.
        if (mUnbindingDialog != null) {
            mUnbindingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controllers are detached before the shared operation is disconnected and destroyed.
        if (mBindController != null) {
            mBindController.detachFromOperation();
        }
        if (mUnbindController != null) {
            mUnbindController.detachFromOperation();
        }
        if (mOperation != null) {
            mOperation.disconnect();
            mOperation.onDestroy();
        }
        unregisterBluetoothReceiver();
    }

    @Override
    public void onBluetoothOn() {

    }

    @Override
    public void onBluetoothOff() {
        // Bluetooth going off also removes the unbind progress dialog.
        super.onBluetoothOff();
        if (mUnbindingDialog != null) {
            mUnbindingDialog.dismiss();
        }
    }

    private void registerBluetoothReceiver() {
        IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(mBluetoothReceiver, intentFilter);
    }

    private void unregisterBluetoothReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the failure is only logged.
        try {
            unregisterReceiver(mBluetoothReceiver);
        } catch (Exception e) {
            L.w(TAG, e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        // Back depends on the page shown: the list leaves normally, the product and success pages
        // return to the list, and the intro returns to the product picker.
        Fragment fragment = getFragmentManager().findFragmentByTag(TAG_LAST_FRAGMENT);
        // An external launch has no list to return to, so back always finishes.
        if (mIsFromOtherPage) {
            finish();
        } else if (fragment instanceof DeviceBondListFragment) {
            super.onBackPressed();
        } else if (fragment instanceof DeviceProductFragment || fragment instanceof DeviceBondSuccessFragment) {
            replaceFragment(DeviceBondListFragment.class, null, TAG_LAST_FRAGMENT);
        } else if (fragment instanceof DeviceIntroFragment) {
            replaceFragment(DeviceProductFragment.class, null, TAG_LAST_FRAGMENT);
        } else {
            // Any other page, such as search, binding or a failure page, first stops the running
            // bind or unbind and drops the connection, then shows the intro of mLastSearchProduct.
            if (mBindController != null) {
                mBindController.detachFromOperation();
            }
            if (mUnbindController != null) {
                mUnbindController.detachFromOperation();
            }
            if (mOperation != null) {
                mOperation.disconnect();
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_PRODUCT, mLastSearchProduct);
            replaceFragment(DeviceIntroFragment.class, bundle, TAG_LAST_FRAGMENT);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_bar_1_left_btn:
                onBackPressed();
                break;
            case R.id.header_bar_1_right_btn:
                replaceFragment(DeviceProductFragment.class, null, TAG_LAST_FRAGMENT);
                break;
            default:
                break;
        }
    }

    /**
     * The add button shows only on the list page, which also gets the list title. The intro keeps
     * whatever title is set, and every other page gets the bind title. For DeviceIntroFragment the
     * button is hidden and the title is left unchanged.
     */
    protected void replaceFragment(Class<? extends DeviceBaseFragment> clazz, Bundle bundle, String tag) {
        if (clazz == DeviceBondListFragment.class) {
            setTitle(R.string.device_bind_list_title);
            mAddBtn.setVisibility(View.VISIBLE);
        } else {
            mAddBtn.setVisibility(View.GONE);
        }

        if (clazz != DeviceBondListFragment.class && clazz != DeviceIntroFragment.class) {
            setTitle(R.string.device_bind_title);
        }

        super.replaceFragment(R.id.devices_container, clazz, bundle, tag);
    }

    @Override
    public void setTitle(CharSequence title) {
        // mTitle is assigned in onCreate; before that the call changes nothing.
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (mTitle != null) {
            mTitle.setText(titleId);
        }
    }

    @Override
    public void goIntroPage(Product product) {
        // A null product is ignored and the current page stays.
        if (product != null) {
            mLastBundle = new Bundle();
            mLastBundle.putParcelable(EXTRA_PRODUCT, product);
            replaceFragment(DeviceIntroFragment.class, mLastBundle, TAG_LAST_FRAGMENT);
        }
    }

    @Override
    public void startBind(Device device) {
        // Stored before the null check, so a null call also clears the previous target.
        mDeviceToBind = device;
        if (device == null) {
            L.e(TAG, "startBind :: device = null");
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_DEVICE, device);
            replaceFragment(DeviceBindingFragment.class, bundle, TAG_LAST_FRAGMENT);
            // The scale path detaches both controllers from the shared operation and attaches only
            // BindController. It then sets the master user and the target and starts. The result
            // comes back through bindSuccess, bindFailed or errorUserFull.
            if (device instanceof DeviceRyfitScale) {
                UserInfo user = ZhealthSportsUtils.queryMasterUserInfo(this);
                mBindController.detachFromOperation();
                mUnbindController.detachFromOperation();
                mBindController.attachTo(mOperation);
                mBindController.setUserInfo(user);
                mBindController.setTarget(device);
                mBindController.startBind();
            } else if (device instanceof DeviceJabra) {
                // The pairing result arrives through mBluetoothReceiver rather than through the
                // controller callbacks.
                BluetoothDevice jabra = device.getBluetoothDevice(this);
                jabra.createBond();
            }
        }
    }

    @Override
    public void retryBind() {
        if (mDeviceToBind == null) {
            L.e(TAG, "retryBind :: mDeviceToBind = null");
        } else {
            // Reuses the attachment made by startBind; only the user and target are set again
            // before restarting. Unlike startBind, the binding page is shown after the attempt
            // starts.
            if (mDeviceToBind instanceof DeviceRyfitScale) {
                UserInfo user = ZhealthSportsUtils.queryMasterUserInfo(this);
                mBindController.setUserInfo(user);
                mBindController.setTarget(mDeviceToBind);
                mBindController.startBind();
            } else if (mDeviceToBind instanceof DeviceJabra) {
                BluetoothDevice jabra = mDeviceToBind.getBluetoothDevice(this);
                jabra.createBond();
            }

            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_DEVICE, mDeviceToBind);
            replaceFragment(DeviceBindingFragment.class, bundle, TAG_LAST_FRAGMENT);
        }
    }

    @Override
    public void startUnbind() {
        // Shown before the work starts; unBindSuccess, unBindFailed, onResume or onBluetoothOff
        // dismisses it.
        mUnbindingDialog = new UnbindProgressDialogFragment();
        mUnbindingDialog.setCancelable(false);
        mUnbindingDialog.show(getFragmentManager(), null);
        UserInfo masterUserInfo = ZhealthSportsUtils.queryMasterUserInfo(this);
        // Same handover as binding: both are detached, then only UnbindController is attached to
        // the shared operation.
        mBindController.detachFromOperation();
        mUnbindController.detachFromOperation();
        mUnbindController.attachTo(mOperation);
        mUnbindController.setUserInfo(masterUserInfo);
        mUnbindController.startUnbind();
    }

    @Override
    public void retryUnbind() {
        // Each retry builds and shows a fresh progress dialog, replacing the reference to the
        // earlier one.
        startUnbind();
    }

    @Override
    public void showDeviceList() {
        replaceFragment(DeviceBondListFragment.class, null, TAG_LAST_FRAGMENT);
    }

    @Override
    public void goMeasure() {
        // Finishing removes this screen, so back from the measure screen does not return here.
        startActivity(new Intent(this, WeightActivity.class));
        finish();
    }

    @Override
    public void startSearch(Product product) {
        // On an external launch the product is ignored and mLastSearchProduct is not updated.
        if (mIsFromOtherPage) {
            replaceFragment(DeviceSearchRyfitFragment.class, null, TAG_LAST_FRAGMENT);
        } else {
            mLastSearchProduct = product;
            goSearchPage(mLastSearchProduct);
        }
    }

    @Override
    public void searchNothing() {
        replaceFragment(DeviceSearchFailedFragment.class, null, TAG_LAST_FRAGMENT);
    }

    @Override
    public void retrySearch() {
        if (mIsFromOtherPage) {
            setTitle("ZUK");
            replaceFragment(DeviceSearchRyfitFragment.class, null, TAG_LAST_FRAGMENT);
        } else if (mLastSearchProduct == null) {
            L.e(TAG, "retrySearch :: mLastSearchProduct = null");
        } else {
            goSearchPage(mLastSearchProduct);
        }
    }

    /**
     * The product and its name must be non-null, since a switch on a null String throws
     * NullPointerException. Names matching no case do nothing.
     */
    private void goSearchPage(Product product) {
        mLastBundle = new Bundle();
        mLastBundle.putParcelable("extra_scan_device", product);
        switch (product.name) {
            case "ZUK":
                // The first case opens its search page only when the GPS provider is enabled;
                // otherwise a dialog is shown and the current page stays.
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    replaceFragment(DeviceSearchRyfitFragment.class, null, TAG_LAST_FRAGMENT);
                } else {
                    GPSDialogFragment gpsDialogFragment = new GPSDialogFragment();
                    gpsDialogFragment.show(getSupportFragmentManager(), null);
                }
                break;
            case "Jabra PULSE":
                replaceFragment(DeviceSearchBTFragment.class, null, TAG_LAST_FRAGMENT);
                break;
            default:
                break;
        }
    }

    @Override
    public void bindSuccess() {
        // On an external launch it waits 700 ms, shows a toast and opens WeightActivity in place
        // of this screen. The toast uses the application instance, which stays valid after
        // finish().
        if (mIsFromOtherPage) {
            Intent weightIntent = new Intent(this, WeightActivity.class);
            try {
                Thread.sleep(700);
            } catch (InterruptedException e) {
                L.e(TAG, "handleCreateUserResult :: " + e.toString());
            }
            Toast.makeText(ZHealthyApplication.getInstance(), R.string.device_bond_success, Toast.LENGTH_LONG).show();
            startActivity(weightIntent);
            finish();
        } else {
            // On the list path the success page receives the device, and mDeviceToBind is then
            // cleared so later bond events are ignored.
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_DEVICE, mDeviceToBind);
            replaceFragment(DeviceBondSuccessFragment.class, bundle, TAG_LAST_FRAGMENT);
            mDeviceToBind = null;
        }
    }

    @Override
    public void errorUserFull() {
        // Shown over the current page as a dialog; the page underneath is not changed.
        FullUserDialogFragment fullUserDialogFragment = new FullUserDialogFragment();
        fullUserDialogFragment.show(getFragmentManager(), null);
    }

    @Override
    public void bindFailed() {
        // The failure page receives mDeviceToBind so it can offer the same device for retryBind.
        if (mCanOperateFragment) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_DEVICE, mDeviceToBind);
            replaceFragment(BindFailedFragment.class, bundle, TAG_LAST_FRAGMENT);
        }
    }

    @Override
    public void unBindSuccess() {
        // When fragments can't be changed, the progress dialog stays until onResume dismisses it.
        if (mCanOperateFragment) {
            if (mUnbindingDialog != null) {
                mUnbindingDialog.dismiss();
            }
            replaceFragment(DeviceBondListFragment.class, null, TAG_LAST_FRAGMENT);
        }
    }

    @Override
    public void unBindFailed() {
        if (mCanOperateFragment) {
            if (mUnbindingDialog != null) {
                mUnbindingDialog.dismiss();
            }
            // Non-cancelable, so the user has to act on the dialog itself; the bound list is not
            // shown again here.
            UnbindFailedFragment unbindFailedFragment = new UnbindFailedFragment();
            unbindFailedFragment.setCancelable(false);
            unbindFailedFragment.show(getFragmentManager(), null);
        }
    }
}
