/*
 * Introduces a product before searching for it: onCreateView fills the shared device layout from
 * the "extra_produce" argument and shows the search button and website link. Pressing search runs
 * a per-type check first, and then doSearch hands mProduct to the host's startSearch if the host
 * implements DeviceInteractListener. For ProductRyFitScale the check looks at the stored scale
 * binding and may stop with a dialog. For ProductJabra it opens DeviceCourseActivity, and the
 * search runs only when that activity returns RESULT_OK to onActivityResult. The website link
 * opens mProduct.website in an external viewer.
 */
package com.syteza.zhealthy.healthy.devices.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.db.dao.DeviceInfoDao;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.healthy.devices.DeviceInteractListener;
import com.syteza.zhealthy.healthy.devices.activity.DeviceCourseActivity;
import com.syteza.zhealthy.healthy.devices.module.Product;
import com.syteza.zhealthy.healthy.devices.module.ProductJabra;
import com.syteza.zhealthy.healthy.devices.module.ProductRyFitScale;

public class DeviceIntroFragment extends DeviceBaseFragment {

    // 标题
    @BindView(R.id.device_common_title)
    public TextView mTitleIv;

    // 设备图片
    @BindView(R.id.device_common_img)
    public ImageView mImgIv;

    // 搜索按钮
    @BindView(R.id.device_common_btn_1)
    public TextView mBtn1;

    // 前往官网
    @BindView(R.id.device_common_go_website)
    public TextView mGoWebsiteTv;

    /**
     * Read once in onCreateView and used by every click handler; null when the argument is
     * missing, in which case goWebsite does nothing.
     */
    private Product mProduct;

    private Unbinder unbinder;
    /**
     * Matched in onActivityResult to tell the course result apart from any other.
     */
    public static final int REQUEST_CODE_COURSE = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_device_common_info, container, false);
        unbinder = ButterKnife.bind(this, root);

        // 绑定准备数据
        Bundle bundle = getArguments();

        if (bundle != null) {
            mProduct = bundle.getParcelable("extra_produce");
            if (mProduct != null) {
                getActivity().setTitle(mProduct.getDisplayNameRes());
                mTitleIv.setText(mProduct.introId);
                mImgIv.setImageResource(mProduct.imgId);
                mGoWebsiteTv.setText(mProduct.introBuyId);
            }
        }

        // 更改显示内容
        mBtn1.setVisibility(View.VISIBLE);
        mBtn1.setText(R.string.device_intro_btn);
        mGoWebsiteTv.setVisibility(View.VISIBLE);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.device_common_btn_1)
    void search() {
        // 1.判断是否已绑定设备.
        if (mProduct instanceof ProductRyFitScale) {
            // 1.1 获取用户信息
            UserInfo userInfo = UserInfoDao.getInstance().queryMasterUserInfo();
            // Only a master user whose extraInfo contains '#' is checked against the database;
            // otherwise the search starts right away.
            if (userInfo.extraInfo != null && userInfo.extraInfo.contains("#")) {
                // 1.2 根据体脂秤Mac地址, 查询数据库
                // 1.3 存在, 提示框
                if (DeviceInfoDao.getInstance().query(userInfo.getRyFitScaleMac()) != null) {
                    // 提示对话框
                    new AlreadyBondDevice().show(getActivity().getFragmentManager(), null);
                    return;
                } else {
                    // The stored position points to no known device, so it is cleared, isUpload is
                    // reset to 0 and the record is saved before searching.
                    userInfo.setRyFitScalePosition(null, null);
                    // 更新没有设备绑定的信息.
                    userInfo.isUpload = 0;
                    UserInfoDao.getInstance().updateById(userInfo);
                }
            }
        } else if (mProduct instanceof ProductJabra) {

            // 进入课程学习
            Intent intent = new Intent(getActivity(), DeviceCourseActivity.class);
            // The search resumes in onActivityResult once the course finishes with RESULT_OK;
            // returning here keeps doSearch from running early.
            startActivityForResult(intent, REQUEST_CODE_COURSE);
            return;
        }

        doSearch();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_COURSE) {
            // Cancelling the course, or any other result code, leaves the search unstarted.
            if (Activity.RESULT_OK == resultCode) {
                // 开始搜索
                doSearch();
            }
        }
    }

    @OnClick(R.id.device_common_go_website)
    void goWebsite() {
        Activity activity = getActivity();
        if ( activity != null && mProduct != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opens the product's web address with ACTION_VIEW, letting the system choose the app.
            intent.setData(Uri.parse(mProduct.website));
            activity.startActivity(intent);
        }
    }

    private void doSearch() {
        Activity activity = getActivity();
        if ( activity != null && activity instanceof DeviceInteractListener) {
            ((DeviceInteractListener) activity).startSearch(mProduct);
        }
    }

    /**
     * Simple alert telling the user the device is already bound; its one button just dismisses it,
     * since onClick does nothing.
     */
    public static class AlreadyBondDevice extends DialogFragment implements DialogInterface.OnClickListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.device_intro_already_bond_dialog_title)
                    .setMessage(R.string.device_intro_already_bond_dialog_msg)
                    .setPositiveButton(R.string.device_intro_already_bond_dialog_btn, this)
                    .create();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    }

}
