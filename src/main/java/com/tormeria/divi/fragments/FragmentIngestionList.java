/*
 * Shows the food lists that belong to one ingestion, each with a picture, and reports the chosen
 * list on the event bus. onCreateView reads the ingestion from the arguments, fills the
 * id-to-drawable map and loads the lists through FoodDataSource. It then builds a picture list in
 * the same order as the food lists. A click posts EventGroupListSelected with the ingestion and
 * the list id. Drinks get a different title and no header row.
 */
package com.tormeria.divi.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormeria.divi.R;
import com.tormeria.divi.adapters.ImageListAdapter;
import com.tormeria.divi.data.datasources.FoodDataSource;
import com.tormeria.divi.data.entities.GroupList;
import com.tormeria.divi.data.entities.Ingestion;
import com.tormeria.divi.event.BusProvider;
import com.tormeria.divi.event.EventGroupListSelected;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentIngestionList extends Fragment {
	
	private FoodDataSource mDataSource;
	private Ingestion ingestion;
	private static String BUNDLE_INGESTION = "ingestion";
	/**
	 * The activity is saved in onAttach and later passed to the adapter as its context.
	 */
	private Activity context;
	/**
	 * Maps list ids to drawables. It is filled in onCreateView and read through
	 * GroupList.getListId.
	 */
	private HashMap<Integer, Integer> images=new HashMap<>();
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}
	
	public static FragmentIngestionList getInstance(Ingestion ingestion) {
		FragmentIngestionList fragmentList = new FragmentIngestionList();
		Bundle args = new Bundle();
		args.putSerializable(BUNDLE_INGESTION, ingestion);
		fragmentList.setArguments(args);
		return fragmentList;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragment = inflater.inflate(R.layout.fragment_ingestion_list, null);
		ingestion = (Ingestion) getArguments().getSerializable(BUNDLE_INGESTION);
		
		images.put(1, R.drawable.food_01);
		images.put(2, R.drawable.food_02);
		images.put(3, R.drawable.food_03);
		images.put(4, R.drawable.food_04);
		images.put(5, R.drawable.food_05);
		images.put(6, R.drawable.food_06);
		images.put(7, R.drawable.food_07);
		images.put(8, R.drawable.food_08);
		images.put(9, R.drawable.food_09);
		images.put(10, R.drawable.food_10);
		images.put(11, R.drawable.food_11);
		images.put(12, R.drawable.food_12);
		images.put(13, R.drawable.food_12);
		images.put(14, R.drawable.food_14);
		images.put(15, R.drawable.food_15);
		images.put(16, R.drawable.food_16);
		images.put(17, R.drawable.food_17);
		images.put(18, R.drawable.food_18);
		images.put(20, R.drawable.food_20);
		images.put(21, R.drawable.food_21);
		images.put(22, R.drawable.food_22);
		images.put(23, R.drawable.food_23);
		images.put(24, R.drawable.food_24);
		images.put(25, R.drawable.food_25);
		
		mDataSource = FoodDataSource.getInstance();
		initToolbar(fragment);
		
		// imgs is built in the same order as groupList, so index i of one matches index i of the
		// other. A list id with no entry in images, such as 19 or any id above 25, adds null.
		List<GroupList> groupList = mDataSource.getListsByIngestion(ingestion.getId());
		List<Integer> imgs=new ArrayList<>();
		for (GroupList gl:groupList) {
			imgs.add(images.get(gl.getListId()));
		} 
		
		ListView listView = (ListView) fragment.findViewById(R.id.ingestion_list_lv);
		ImageListAdapter adapter = new ImageListAdapter(context, groupList,imgs);
		adapter.setClickListener(new ImageListAdapter.IClickListener() {
			
			@Override
			public void onItemSelected(GroupList data) {
				BusProvider.getInstance().post(new EventGroupListSelected(ingestion, data.getListId()));
			}
		});
		
		// The header is added before setAdapter, which ListView requires on older platform
		// versions.
		if (!ingestion.isDrink()) {
			View view = inflater.inflate(R.layout.listitem_header_ingestions, null);
			listView.addHeaderView(view);
		}
		listView.setAdapter(adapter);
		
		return fragment;
	}
	
	private void initToolbar(View view) {
		setHasOptionsMenu(true);		
		Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
		AppCompatActivity activity = (AppCompatActivity) getActivity();
		activity.setSupportActionBar(toolbar);
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// ingestion is read in onCreateView before initToolbar runs, and the title depends on it.
		String title = (!ingestion.isDrink() ? ingestion.getName() : getString(R.string.potable));
		toolbar.setTitle(title);
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// home acts as back; all other items return false.
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().onBackPressed();
			break;
		default:
			result = false;
			break;
		}
		return result;
	}
}
