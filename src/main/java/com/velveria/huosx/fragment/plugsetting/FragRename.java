/*
 * Shows an edit box filled with the host Setting activity's plugname and exposes it through the
 * public field editname for the host to read. The lookup happens in onStart rather than
 * onCreateView, so editname is null until the fragment has first started.
 */
package com.velveria.huosx.fragment.plugsetting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.velveria.huosx.R;
import com.velveria.huosx.activity.managerdevice.plug.Setting;
import com.velveria.huosx.util.SpecialCharacter;

public class FragRename extends Fragment {

	private View view;
	public EditText editname;
	private Setting activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_plug_rename, container, false);
		return view;
	}

	@Override
	public void onStart() {
		findViewByid();
		super.onStart();
	}

	/**
	 * Because this runs on every start, any text typed before the fragment was stopped is replaced
	 * with plugname again, and NoSpecial is applied again with the argument 10.
	 */
	private void findViewByid() {
		activity = (Setting) getActivity();
		editname = (EditText) view.findViewById(R.id.plug_rename_editname);
		editname.setText(activity.plugname);
		SpecialCharacter.NoSpecial(editname, 10);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
