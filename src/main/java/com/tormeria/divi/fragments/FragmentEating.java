/*
 * Lets the user pick foods from one list's groups and add up portions into a dish. The fragment is
 * registered on the event bus from onAttach until onDetach, and its Subscribe methods react to a
 * food being selected, a new food being created and a portion being added. Selecting a food opens
 * an info dialog. Each added portion merges its weight into mMeatList, and updateTotalWeightText
 * then refreshes the toolbar subtitle and the floating button. That button posts EventDishClick
 * with the collected items once at least one is present.
 */
package com.tormeria.divi.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tormeria.divi.R;
import com.tormeria.divi.adapters.ExpandableAdapter;
import com.tormeria.divi.data.datasources.FoodDataSource;
import com.tormeria.divi.data.entities.Food;
import com.tormeria.divi.data.entities.FoodGroup;
import com.tormeria.divi.data.entities.Ingestion;
import com.tormeria.divi.data.entities.MeatItem;
import com.tormeria.divi.event.BusProvider;
import com.tormeria.divi.event.EventDishClick;
import com.tormeria.divi.event.EventFoodPartAdded;
import com.tormeria.divi.event.EventFoodSelected;
import com.tormeria.divi.event.EventNewFoodCreated;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FragmentEating extends Fragment {
	private static final String BUNDLE_LIST = "list";
	private static final String BUNDLE_INGESTION = "ingestion";
	
	private RecyclerView mRecyclerView;
	private List<MeatItem> mMeatList = new ArrayList<>();
	private List<FoodGroup> mFoodList;
	/**
	 * This is the id of the food list whose groups are shown. It is also handed to
	 * FragmentNewFood, so a food created there goes into the same list.
	 */
	private int mListId;
	private FloatingActionButton mFAB; 
	private Ingestion mIngestion;
	private Toolbar mToolbar;
	
	public static FragmentEating getInstance(int listId, Ingestion ing) {
		FragmentEating fragE = new FragmentEating();
		Bundle args = new Bundle();
		args.putInt(BUNDLE_LIST, listId);
		args.putSerializable(BUNDLE_INGESTION, ing);
		fragE.setArguments(args);
		return fragE;
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Registering here and unregistering in onDetach limit the Subscribe methods to the time
		// the fragment is attached.
		BusProvider.getInstance().register(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_eating, null);
		initToolbar(view);
		mListId = getArguments().getInt(BUNDLE_LIST);
		mIngestion = (Ingestion) getArguments().getSerializable(BUNDLE_INGESTION);
		
		mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		fillData();
		
		mFAB = (FloatingActionButton) view.findViewById(R.id.floatingAB);
		mFAB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With an empty list nothing is posted. Otherwise the event carries mMeatList
				// itself.
				if (mMeatList.size() > 0) {
					BusProvider.getInstance().post(new EventDishClick(mIngestion, mMeatList));
				}
			}
		});
		
		return view;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		BusProvider.getInstance().unregister(this);
	}
	
	@Subscribe
	public void eventFoodSelected(EventFoodSelected event) {
		// The third argument is true here, while FragmentDish passes false when showing a row of
		// an existing dish.
		DialogFoodInfo dialog = DialogFoodInfo.getInstance(event.getFood(), mIngestion, true);
		dialog.show(getActivity().getSupportFragmentManager(), dialog.getTag());
	}
	
	@Subscribe
	public void eventNewFoodCreated(EventNewFoodCreated event) {
		// Reloads the groups so that a food created through FragmentNewFood appears in the list.
		fillData();
	}
	
	/**
	 * The subtitle uses ml for drinks and gr otherwise. A zero total hides the button at once; any
	 * other total shows it after 300 ms.
	 */
	public void updateTotalWeightText() {
		int weight = getFullWeight();
		String sub = "Добавлено: " + String.valueOf(weight) + (mIngestion.isDrink() ? " мл." : " гр.");
		mToolbar.setSubtitle(sub);
		if (weight == 0) mFAB.hide();
		else mFAB.postDelayed(new Runnable() {
			@Override
			public void run() {
				mFAB.show();
			}
		}, 300);
	}
	
	@Override
	public void onResume() {
		// onCreateView has already set mToolbar and mFAB by now, so the subtitle and the button
		// match mMeatList each time the fragment resumes.
		updateTotalWeightText();
		super.onResume();
	}
	
	private void initToolbar(View view) {
		setHasOptionsMenu(true);		
		mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
		AppCompatActivity activity = (AppCompatActivity) getActivity();
		activity.setSupportActionBar(mToolbar);
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setTitle(R.string.title_eating);
		
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_eating, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().onBackPressed();
			break;
		case R.id.action_add_item:
			FragmentNewFood dialog = FragmentNewFood.getInstance(mListId);
			dialog.show(getActivity().getSupportFragmentManager(), dialog.getTag());
			break;
		default:
			result = false;
			break;
		}
		
		return result;
	}
	
	/**
	 * Builds one HEADER item per group, each with a CHILD item per food, and sets a new
	 * ExpandableAdapter on every call.
	 */
	private void fillData() {
		FoodDataSource mDataBase = FoodDataSource.getInstance();
		mFoodList = mDataBase.getGroups(mListId);
		
		List<ExpandableAdapter.Item> data = new ArrayList<>();
		for (FoodGroup fg : mFoodList) {
			ExpandableAdapter.Item groupItem = new ExpandableAdapter.Item(ExpandableAdapter.Item.HEADER, fg);
			groupItem.children = new ArrayList<>();
			for (Food food : fg.getFoods()) {
				ExpandableAdapter.Item childItem = new ExpandableAdapter.Item(ExpandableAdapter.Item.CHILD, food);
				groupItem.children.add(childItem);
			}
			data.add(groupItem);
		}
		mRecyclerView.setAdapter(new ExpandableAdapter(data));
	}

	@Subscribe
	public void eventFoodPartAdded(EventFoodPartAdded event) {
		// Items are matched by food id, so adding 100 to an existing 150 of the same food gives
		// one item of 250, not two rows.
		String vred = (!mIngestion.isDrink() ? "Больше 1 кг за раз есть вредно!" : "Больше 2 литров за раз пить вредно!");
		Food food = event.getFood();
		int weigth = event.getWeigth();
		MeatItem currentItem = null;
		for (MeatItem item : mMeatList) {
			if (item.getFood().getId() == food.getId()) {
				currentItem = item;
				break;
			}
		}
		if (currentItem != null) {
			currentItem.setWeight(currentItem.getWeight() + weigth);
		} else {
			mMeatList.add(new MeatItem(food, weigth));
		}
		int fullWeight = getFullWeight();
		// Above 1000 for food or 2000 for drinks, only a warning toast is shown and the portion
		// stays added.
		if ((fullWeight > 1000 && !mIngestion.isDrink())|| (fullWeight > 2000 && mIngestion.isDrink()))
				Toast.makeText(getActivity(), vred, Toast.LENGTH_LONG).show();
		updateTotalWeightText();
	}
	
	/**
	 * Removes every item whose food id matches. It goes through the iterator so that removal
	 * during the loop is allowed. It does not refresh the subtitle.
	 */
	public void foodPartRemoved(Food deletedFood) {
		Iterator<MeatItem> it = mMeatList.iterator();
		while (it.hasNext()) {
			MeatItem item = it.next();
			if (item.getFood().getId() == deletedFood.getId()) {
				it.remove();
			}
		}
	}

	private int getFullWeight() {
		int fullWeight = 0;
		for (MeatItem el : mMeatList) {
			fullWeight += el.getWeight();
		}
		return fullWeight;
	}
}
