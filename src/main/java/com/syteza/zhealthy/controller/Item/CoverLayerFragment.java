/*
 * Inflates a cover layer once, keeps its root layout from passing clicks to views beneath it, and
 * hands that root layout to other code through getRootView.
 */
package com.syteza.zhealthy.controller.Item;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.widget.TransforAnimatorLayout;

public class CoverLayerFragment extends Fragment{
	View mView = null;
	TransforAnimatorLayout mRootView = null;
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field, so a later onCreateView on the same instance
		// returns the same View instead of inflating a new one.
		if(mView == null){
			mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_coverlayer, null);
		}
		mRootView = (TransforAnimatorLayout) mView.findViewById(R.id.cover_root_view);
		// Consume clicks so they do not reach the views underneath the cover layer
		mRootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		return mView;
	}
	
	
	/**
	 * mView must already be set by onCreateView; called before then, findViewById runs on null.
	 */
	public TransforAnimatorLayout getRootView(){
		if(mRootView == null){
			mRootView = (TransforAnimatorLayout) mView.findViewById(R.id.cover_root_view);
		}
		return mRootView;
	}

}
