/*
 * Gets the shared RecordManager by name from Manager on creation and gives it the host activity;
 * the view is only the inflated fragment_action_all layout, with no bindings.
 */
package com.ixvotec.carbrother.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixvotec.carbrother.manager.Manager;
import com.ixvotec.carbrother.manager.RecordManager;
import com.jk.chexd.R;

public class HomeRecordFragment extends Fragment {
	private Button vBtn;
	private RecordManager mRecordManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The lookup happens only while the field is null, so a retained instance keeps its first
		// manager while each onCreate still updates its context.
		if (mRecordManager == null) {
			mRecordManager = (RecordManager) Manager.get("RecordManager");
		}
		mRecordManager.setmContext(getActivity());
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_action_all, container, false);
		return rootView;
	}

}
