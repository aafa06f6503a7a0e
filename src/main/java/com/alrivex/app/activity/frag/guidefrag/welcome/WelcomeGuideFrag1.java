/*
 * Welcome guide page whose skip control ends the guide.
 */
package com.alrivex.app.activity.frag.guidefrag.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrivex.app.activity.MainActivity;
import com.alrivex.app.activity.R;
import com.alrivex.app.util.SharedPrefsUtil;

public class WelcomeGuideFrag1 extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.welcomeguide_frag, container, false);
		
		view.findViewById(R.id.iv_pass).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While "is_first" is not 0, skipping opens the main screen and stores 0, so later
				// skips only close; the hosting activity finishes in both cases.
				if(SharedPrefsUtil.getInt(getActivity(), "is_first") != 0){
				Intent intent = new Intent(getActivity(), MainActivity.class);
				startActivity(intent);
				SharedPrefsUtil.putInt(getActivity(), "is_first", 0);
				}
				getActivity().finish();
			}
		});

		return view;
	}

}
