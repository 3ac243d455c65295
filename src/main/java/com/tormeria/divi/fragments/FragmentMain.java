/*
 * Home screen with five buttons that all share this fragment as their click listener. onClick maps
 * the clicked view id to an EMenu value, and onItemSelected posts it on the bus as
 * EventMenuSelected. The fragment itself does no navigation, and it ignores any id it does not
 * know.
 */
package com.tormeria.divi.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tormeria.divi.R;
import com.tormeria.divi.event.BusProvider;
import com.tormeria.divi.event.EventMenuSelected;

public class FragmentMain extends Fragment implements View.OnClickListener {
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_main, null);
		Button eat = (Button) v.findViewById(R.id.home_eat);
		eat.setOnClickListener(this);
		Button drink = (Button) v.findViewById(R.id.home_drink);
		drink.setOnClickListener(this);
		Button diary = (Button) v.findViewById(R.id.home_diary);
		diary.setOnClickListener(this);
		Button info = (Button) v.findViewById(R.id.home_info);
		info.setOnClickListener(this);
		Button settings = (Button) v.findViewById(R.id.home_settings);
		settings.setOnClickListener(this);
		
		return v;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.home_eat:
			onItemSelected(EMenu.EAT);
			break;
		case R.id.home_drink:
			onItemSelected(EMenu.DRINK);
			break;
		case R.id.home_diary:
			onItemSelected(EMenu.DIARY);
			break;
		case R.id.home_info:
			onItemSelected(EMenu.INFO);
			break;
		case R.id.home_settings:
			onItemSelected(EMenu.SETTINGS);
			break;
		default:
			break;
}
	}
	
	private void onItemSelected(EMenu item) {
		BusProvider.getInstance().post(new EventMenuSelected(item));
	}
	
	/**
	 * Holds one value per home button, in the order the buttons are wired in onCreateView.
	 */
	public enum EMenu {EAT, DRINK, DIARY, INFO, SETTINGS}
}
