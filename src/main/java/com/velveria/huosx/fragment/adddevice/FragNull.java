/*
 * Supplies a blank placeholder page: the fragment only inflates R.layout.frag_null into its
 * container and returns that view, with no state or logic.
 */
package com.velveria.huosx.fragment.adddevice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velveria.huosx.R;

public class FragNull extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.frag_null, container,false);
		return view;
	}
}
