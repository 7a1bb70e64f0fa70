/*
 * Shows the addable products in a vertical list. The fragment sets no click handling of its own,
 * so the tap that opens a product's intro page is left to ProductAdapter, which receives the
 * activity.
 */
package com.syteza.zhealthy.healthy.devices.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.healthy.devices.adapter.ProductAdapter;

/**
 * The products that can be added; a tap opens the product's intro page.
 */
public class DeviceProductFragment extends DeviceBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_device_product, container, false);
        RecyclerView rv = (RecyclerView) root.findViewById(R.id.device_product_rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setAdapter(new ProductAdapter(getActivity()));
        return root;
    }
}
