/*
 * Shows the dish a user has put together for one Ingestion, totals its weight and nutrients, and
 * records it in the diary. getInstance packs the ingestion and the item list into arguments.
 * onCreateView unpacks them and builds the list with a footer holding the totals and the eat
 * button. updateTotals fills that footer and also computes maxTime. Removing a row through the
 * adapter listener shrinks mMeatList and recomputes the totals. Pressing eat runs createDiaryNote,
 * which writes the record, passes the last computed maxTime to setTimer and opens the diary for
 * today's date.
 */
package com.tormeria.divi.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tormeria.divi.CustomBroadcastReceiver;
import com.tormeria.divi.R;
import com.tormeria.divi.Utils;
import com.tormeria.divi.activities.ActivityDiary;
import com.tormeria.divi.adapters.DoubleColumnListAdapter;
import com.tormeria.divi.data.datasources.FoodDataSource;
import com.tormeria.divi.data.entities.Food;
import com.tormeria.divi.data.entities.Ingestion;
import com.tormeria.divi.data.entities.MeatItem;
import com.tormeria.divi.event.BusProvider;
import com.tormeria.divi.event.EventFoodPartRemoved;

import java.util.Calendar;
import java.util.List;

public class FragmentDish extends Fragment {
	public static final String BUNDLE_INGESTION = "ingestion";
	public static final String BUNDLE_MEAT_LIST = "meat_list";
	
	private TextView totalWeight, totalCalories, totalProts, totalFats, totalCarbos, time;
	private Ingestion mIngestion;
	private List<MeatItem> mMeatList;
	private static Gson gson = new Gson();
	private DoubleColumnListAdapter mAdapter;
	private Button eat;
	private ListView mListView;
	private FoodDataSource mDataBase;
	private AlarmManager am;
	private int maxTime=0;
	
	/**
	 * The item list is stored as a Gson JSON string, and onCreateView parses it into a new list,
	 * so rows removed here leave the caller's list unchanged.
	 */
	public static FragmentDish getInstance(Ingestion ing, List<MeatItem> list) {
		FragmentDish fragD = new FragmentDish();
		Bundle args = new Bundle();
		args.putSerializable(BUNDLE_INGESTION, ing);
		String json = gson.toJson(list);
		args.putString(BUNDLE_MEAT_LIST, json);
		fragD.setArguments(args);
		return fragD;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragment = inflater.inflate(R.layout.fragment_dish, null);
		mIngestion = (Ingestion) getArguments().getSerializable(BUNDLE_INGESTION);
		mDataBase = FoodDataSource.getInstance();
		String json = getArguments().getString(BUNDLE_MEAT_LIST);
		mMeatList = gson.fromJson(json, new TypeToken<List<MeatItem>>(){}.getType());
		
		initToolbar(fragment);
		// footer
		View footer = getLayoutInflater(savedInstanceState).inflate(R.layout.dish_footer, null);
		eat = (Button) footer.findViewById(R.id.eatButton);
		if (!mIngestion.isDrink()) eat.setText(getString(R.string.eat_up));		
		else eat.setText(getString(R.string.have_drink));
		totalWeight = (TextView) footer.findViewById(R.id.total_weight);
		totalCalories = (TextView) footer.findViewById(R.id.total_calories);
		totalProts = (TextView) footer.findViewById(R.id.proteins);
		totalFats = (TextView) footer.findViewById(R.id.fats);
		totalCarbos = (TextView) footer.findViewById(R.id.carbohydrates);	
		time = (TextView) footer.findViewById(R.id.time);


		mListView = (ListView) fragment.findViewById(R.id.food_lv);
		// The false argument makes the footer unselectable, so taps on the totals never reach the
		// row listener.
		mListView.addFooterView(footer, "some text for footer", false);
		initListView();
		
		eat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// storing nutrions into db
				createDiaryNote(getActivity());			
			}
		});
		// This must run after the footer views are found, because it writes into them and sets the
		// maxTime that a later eat press uses.
		updateTotals();
		return fragment;
	}
	
	private void createDiaryNote(Context context){
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hours = c.get(Calendar.HOUR_OF_DAY);
		int minutes = c.get(Calendar.MINUTE);
		// Both fields are zero-padded into HH:mm, so 9 hours and 5 minutes gives "09:05".
		// Calendar.MONTH is zero-based, and that value is stored and passed to the diary as it is.
		String time=(hours<10? "0"+String.valueOf(hours):String.valueOf(hours)) 
				+":"+ (minutes<10? "0"+String.valueOf(minutes):String.valueOf(minutes));
		
		// The returned row id links the unit to one part for each remaining item, written with its
		// food id and weight.
		long id = mDataBase.createMeatUnit(year, month, day, time, mIngestion.getId());
		for (MeatItem item : mMeatList) {
			mDataBase.createMeatPart(id, item.getFood().getId(), item.getWeight());
		}
		
		// setting timer
		setTimer(this.maxTime);
		
		Intent i = new Intent(context, ActivityDiary.class);
		i.putExtra("year", year);
		i.putExtra("month", month);
		i.putExtra("day", day);
		startActivity(i);
		Toast.makeText(context, getString(R.string.successful), Toast.LENGTH_LONG).show();
	}
	
	private void initListView() {
		mAdapter = new DoubleColumnListAdapter(getActivity(), mIngestion, mMeatList);
		mAdapter.setListener(mListClickListneer);
		mListView.setAdapter(mAdapter);		
	}
	
	private void setTimer(int maxTime){
		am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
		Intent in = new Intent(getActivity(), CustomBroadcastReceiver.class);
		// The request code is 0 and the intent has no extras, so this PendingIntent matches the
		// one from any earlier call. That lets cancel remove the previous repeating alarm before
		// the new one is set.
		PendingIntent pi = PendingIntent.getBroadcast(getActivity(), 0, in, 0);
		am.cancel(pi);
		mDataBase.updateVarValue("repeatTime", String.valueOf(0));
		mDataBase.updateVarValue("commonTime", String.valueOf(maxTime));
		// With ELAPSED_REALTIME_WAKEUP, a trigger time of 0 is already past, so the first
		// broadcast fires at once and then repeats every 60,000 ms.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, 1 * 60 * 1000, pi);		
	}

	private DoubleColumnListAdapter.IClickListener mListClickListneer = new DoubleColumnListAdapter.IClickListener() {
		
		@Override
		public void onClickRow(MeatItem item) {
			DialogFoodInfo dialog = DialogFoodInfo.getInstance(item.getFood(),mIngestion, false);
			dialog.show(getActivity().getSupportFragmentManager(), dialog.getTag());
		}
		
		@Override
		public void onClickMinus(MeatItem item) {
			// The food is posted on the bus before its row disappears, so subscribers can drop it
			// from their own lists.
			BusProvider.getInstance().post(new EventFoodPartRemoved(item.getFood()));
			mMeatList.remove(item);
			mAdapter.notifyDataSetChanged();
			updateTotals();
			if (mMeatList.size() == 0) eat.setEnabled(false);
		}
	};
	
	/**
	 * Each food's per-100 g values are scaled by weight/100, so 250 g of a food with 52 per 100
	 * adds 130.0 to the calories. maxTime is reset and then takes the largest food time among the
	 * items.
	 */
	public void updateTotals() {
		int w = 0;
		double cc = 0;
		double p = 0;
		double f = 0;
		double c = 0;
		maxTime = 0;
		for (MeatItem item : mMeatList) {
			int weight = item.getWeight();
			w += weight;
			Food food = item.getFood();
			cc += (food.getCc() * weight / 100.0);
			p += (food.getProteins() * weight / 100.0);
			f += (food.getFats() * weight / 100.0);
			c += (food.getCarbohydrates() * weight / 100.0);
			if (food.getTime() > maxTime) maxTime = food.getTime();
		}
		// Rounds to two decimals: 12.3456 becomes 1234.56, which rounds to 1235 and is divided
		// back to 12.35.
		cc = Math.round(cc*100)/100.0;
		p = Math.round(p*100)/100.0;
		f = Math.round(f*100)/100.0;
		c = Math.round(c*100)/100.0;

		// Integer division adds 10 for each full 100 above 400, so 650 adds (250/100)*10 = 20,
		// while 450 adds nothing.
		if (w>400) maxTime += (((w-400)/100)*10);
		
		totalWeight.setText(w + " "+getString(R.string.gr));
		totalCalories.setText(cc + " "+getString(R.string.ccal));
		totalProts.setText(p + " "+getString(R.string.gr));
		totalFats.setText(f + " "+getString(R.string.gr));
		totalCarbos.setText(c + " "+getString(R.string.gr));
		time.setText(Utils.getTimeString(maxTime));
		eat.setEnabled(w != 0);
	}
	
	private void initToolbar(View view) {
		setHasOptionsMenu(true);		
		Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
		AppCompatActivity activity = (AppCompatActivity) getActivity();
		activity.setSupportActionBar(toolbar);
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if (!mIngestion.isDrink()) toolbar.setTitle(mIngestion.getName());
		else toolbar.setTitle(getString(R.string.beverage));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home item is handled, and it acts as back. Other items return false, which
		// leaves them to other handlers.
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
