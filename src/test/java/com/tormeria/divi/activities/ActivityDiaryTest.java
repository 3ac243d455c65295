/*
 * Robolectric tests that open ActivityDiary for a given date on a fresh data source and read the
 * list as it is drawn. eat stores one meal with one food, looked up by name, on a fixed day. The
 * first test checks that this day lists only its own two meals with names, weights, totals and
 * times. The second checks that a day with no meals shows the empty view and its text.
 */
package com.tormeria.divi.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.tormeria.divi.R;
import com.tormeria.divi.data.datasources.FoodDataSource;
import com.tormeria.divi.data.entities.Food;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.tormeria.divi.Screen.find;
import static com.tormeria.divi.Screen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A tall screen, so every row of the list is laid out and find can reach its texts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ActivityDiaryTest {
    private FoodDataSource db;

    @Before
    public void open() {
        // Cleared so that getInstance does not hand back the instance an earlier test left.
        FoodDataSource.instance = null;
        db = FoodDataSource.getInstance();
    }

    private Activity showDiary(int year, int month, int day) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDiary.class)
                .putExtra("year", year).putExtra("month", month).putExtra("day", day);
        Activity diary = Robolectric.buildActivity(ActivityDiary.class, intent).setup().get();
        idle();
        return diary;
    }

    private void eat(String time, int ingestion, String food, int weight) {
        // The first suggestion for the name; the test takes it to be that food.
        Food found = db.getFoodBySuggestion(food).get(0);
        db.createMeatPart(db.createMeatUnit(2026, 11, 17, time, ingestion), found.getId(), weight);
    }

    @Test
    public void aDayShowsEachMealWithItsFoodsTotalsAndTime() {
        eat("13:05", 3, "Банан", 100);
        eat("08:30", 1, "Гречневая каша", 200);
        // A meal on the following day, with no parts, must not appear in this day's list.
        db.createMeatUnit(2026, 11, 18, "09:00", 5);

        Activity diary = showDiary(2026, 11, 17);
        assertEquals("17.12.2026", diary.getTitle());
        // Two rows, so the next day's meal is left out.
        assertEquals(2, ((ListView) diary.findViewById(R.id.diary_lv)).getCount());
        assertNotNull(find("ЗАВТРАК - 08:30"));
        assertNotNull(find("Гречневая каша"));
        assertNotNull(find("200 гр."));
        // Totals scale the food's per-100 g values by the weight: 200 g gives twice the stored
        // value.
        assertNotNull(find("220.0 ккал."));
        assertNotNull(find("8.4 гр."));
        // The breakfast's time, 150 minutes, written as hours and minutes.
        assertNotNull(find("2 ч. 30 мин."));
        assertNotNull(find("ОБЕД - 13:05"));
        assertNotNull(find("96.0 ккал."));
        assertNotNull(find("45 мин."));
    }

    @Test
    public void aDayWithoutMealsSaysSo() {
        Activity diary = showDiary(2026, 11, 16);
        assertTrue(diary.findViewById(R.id.empty).isShown());
        assertNotNull(find("В этот день записей нет"));
    }
}
