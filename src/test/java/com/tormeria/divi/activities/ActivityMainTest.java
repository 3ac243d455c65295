/*
 * Robolectric tests that drive ActivityMain through the screen as a user would. Each test starts
 * the activity on a fresh data source, taps texts through Screen, fills dialog fields and presses
 * the positive button. It then checks toolbar titles, errors, toasts, stored rows, the alarm and
 * started intents. The helpers reach the latest dialog, its edit fields and its error texts. After
 * each test the activity is paused, stopped and destroyed, which also takes it off the shared bus.
 */
package com.tormeria.divi.activities;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tormeria.divi.R;
import com.tormeria.divi.data.datasources.FoodDataSource;
import com.tormeria.divi.data.entities.MeatUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.tormeria.divi.Screen.click;
import static com.tormeria.divi.Screen.find;
import static com.tormeria.divi.Screen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app from its launcher activity: the main screen's buttons and the paths behind them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ActivityMainTest {
    private ActivityController<ActivityMain> controller;
    private ActivityMain activity;
    private FoodDataSource db;

    @Before
    public void start() {
        FoodDataSource.instance = null;
        db = FoodDataSource.getInstance();
        // setup runs create, start and resume, so the activity is on the bus before the first tap.
        controller = Robolectric.buildActivity(ActivityMain.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void stop() {
        // Pausing unregisters the activity from the shared bus; without it, this instance would
        // still receive events posted in later tests.
        controller.pause().stop().destroy();
    }

    private Toolbar toolbar() {
        return (Toolbar) activity.findViewById(R.id.toolbar);
    }

    private static AlertDialog dialog() {
        // The latest dialog shown anywhere; the cast fails if that dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static CharSequence error(Dialog dialog, int id) {
        return ((TextInputLayout) dialog.findViewById(id)).getError();
    }

    private static void ok() {
        // Idles after the press so that the dialog's handling and any delayed work have run before
        // the test asserts.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps a food in the open list and adds that weight of it. */
    private static void add(String food, String weight) {
        click(food);
        type(dialog(), R.id.et_weight, weight);
        ok();
    }

    private void openDish() {
        // The floating button leads from the picked foods to the dish screen.
        activity.findViewById(R.id.floatingAB).performClick();
        idle();
    }

    private static List<String> foodsShown(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView food = (TextView) list.getChildAt(i).findViewById(R.id.food);
            // Rows without an R.id.food view, such as group headers, are recorded as "-".
            texts.add(food == null ? "-" : food.getText().toString());
        }
        return texts;
    }

    @Test
    public void startShowsTheFiveButtons() {
        for (String button : Arrays.asList("Поесть", "Попить", "Дневник", "Информация", "Настройки")) {
            assertNotNull(button, find(button));
        }
    }

    @Test
    public void eatingAMealStoresItStartsTheTimerAndOpensTodaysDiary() {
        click("Поесть");
        click("Завтрак");
        assertEquals("Завтрак", toolbar().getTitle());
        assertNotNull(find("Выберите список продуктов"));
        click("Фрукты и ягоды");
        click("Фрукты");

        click("Яблоко");
        // OK with an empty weight sets an error on the field and leaves the dialog open.
        ok();
        assertEquals("Поле не заполнено", error(dialog(), R.id.til_weight));
        assertTrue(dialog().isShowing());
        type(dialog(), R.id.et_weight, "150");
        ok();
        assertFalse(dialog().isShowing());
        assertEquals("Добавлено: 150 гр.", toolbar().getSubtitle());

        // 150 + 800 + 100 = 1050 g passes 1 kg, which raises a warning toast, yet the food is
        // still added.
        add("Банан", "800");
        add("Яблоко", "100");
        assertEquals("Больше 1 кг за раз есть вредно!", ShadowToast.getTextOfLatestToast());
        assertEquals("Добавлено: 1050 гр.", toolbar().getSubtitle());

        openDish();
        assertEquals("Завтрак", toolbar().getTitle());
        // The two apple portions, 150 and 100 g, merge into one 250 g row.
        assertNotNull(find("250 гр."));
        assertNotNull(find("1050 гр."));
        // The longest time, 45 minutes, and 10 more for each full 100 g over 400.
        assertNotNull(find("1 ч. 45 мин."));
        click("Съесть");

        Calendar today = Calendar.getInstance();
        List<MeatUnit> meals = db.getMeatUnitByDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH));
        assertEquals(1, meals.size());
        assertEquals(1, meals.get(0).getIngestion().getId());
        // The stored parts come banana first, then apple, even though the apple was picked first.
        assertEquals(800, meals.get(0).getMeatParts().get(0).getWeight());
        assertEquals(250, meals.get(0).getMeatParts().get(1).getWeight());
        // Eating resets the minute counter and sets the target to the dish time: 105 minutes, the
        // "1 ч. 45 мин." shown.
        assertEquals("0", db.getVarValueByName("repeatTime"));
        assertEquals("105", db.getVarValueByName("commonTime"));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(
                Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // A wakeup alarm on the elapsed-time clock, repeating each minute, which
        // CustomBroadcastReceiver counts.
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(60 * 1000, alarm.getIntervalMs());
        assertEquals("Записано в дневник", ShadowToast.getTextOfLatestToast());

        // After eating, the app starts ActivityDiary; the test builds it from that very intent.
        Intent diary = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityDiary.class.getName(), diary.getComponent().getClassName());
        Robolectric.buildActivity(ActivityDiary.class, diary).setup();
        idle();
        // The row title uses the time the meal was stored with, read back from the data source.
        assertNotNull(find("ЗАВТРАК - " + meals.get(0).getTime()));
        assertNotNull(find("Банан"));
    }

    @Test
    public void drinksAreCountedInMillilitres() {
        click("Попить");
        assertEquals("Напитки", toolbar().getTitle());
        // Drinks skip the prompt to choose a list that meals show.
        assertNull(find("Выберите список продуктов"));
        click("Соки и вода");
        click("Соки");
        click("Сок яблочный");
        assertEquals("Введите количество в миллилитрах",
                ((TextInputLayout) dialog().findViewById(R.id.til_weight)).getHint());
        // 2100 ml passes 2 litres, which raises a warning toast, but the amount is kept.
        type(dialog(), R.id.et_weight, "2100");
        ok();
        assertEquals("Больше 2 литров за раз пить вредно!", ShadowToast.getTextOfLatestToast());
        assertEquals("Добавлено: 2100 мл.", toolbar().getSubtitle());

        openDish();
        assertEquals("Напитки", toolbar().getTitle());
        assertNotNull(find("2100 мл."));
        click("Выпить");
        // The only stored meal carries ingestion 7, Ingestion.DRINK.
        assertEquals(7, db.getAllMeatUnits().values().iterator().next().getIngestion().getId());
    }

    @Test
    public void theDishShowsAFoodAndItsMinusDropsItFromThePickedList() {
        click("Поесть");
        click("Обед");
        click("Рыба и морепродукты");
        click("Рыба");
        add("Треска отварная", "200");
        add("Лосось запечённый", "100");
        openDish();

        // Tapping a food in the dish opens a dialog titled with its name and without a weight
        // field.
        click("Треска отварная");
        assertEquals("Треска отварная", ((TextView) dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText());
        assertEquals(View.GONE, dialog().findViewById(R.id.til_weight).getVisibility());
        ok();
        assertFalse(dialog().isShowing());

        ((View) find("Треска отварная").getParent()).findViewById(R.id.deleteFood).performClick();
        // The minus next to the name removes the food; the EventFoodPartRemoved it posts also
        // reaches FragmentEating.
        idle();
        assertNull(find("Треска отварная"));
        // Only the 100 g of salmon is left.
        assertNotNull(find("100 гр."));
        click("Убрать");
        // With nothing left, the eat button is disabled.
        assertFalse(find("Съесть").isEnabled());

        activity.onBackPressed();
        idle();
        // Back on FragmentEating, its total reads 0 g: nothing picked remains.
        assertEquals("Добавлено: 0 гр.", toolbar().getSubtitle());
    }

    @Test
    public void aNewFoodIsCheckedStoredAndShownFirstInItsGroup() {
        click("Поесть");
        click("Завтрак");
        click("Фрукты и ягоды");
        click("Добавить");
        Dialog dialog = dialog();

        // The dialog checks the name, then the group, then the calories, each error appearing only
        // once the field before it passes.
        ok();
        assertEquals("Название не заполнено.", error(dialog, R.id.til_name));
        type(dialog, R.id.name, "Малина");
        ok();
        assertEquals("Группа не выбрана.", error(dialog, R.id.til_group));
        // The group field opens a picker, and tapping a group fills the field with its name.
        dialog.findViewById(R.id.group).performClick();
        idle();
        click("Ягоды");
        assertEquals("Ягоды", ((EditText) dialog.findViewById(R.id.group)).getText().toString());
        ok();
        assertEquals("Количество калорий не заполнено.", error(dialog, R.id.til_calories));

        type(dialog, R.id.calories, "23");
        type(dialog, R.id.proteins, "50");
        type(dialog, R.id.fats, "30");
        type(dialog, R.id.carbohydrates, "30");
        type(dialog, R.id.time, "40");
        // The three nutrient values add up to 110; a toast about their sum appears and the dialog
        // stays open.
        ok();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Сумма белков, жиров и углеводов"));
        assertTrue(dialog.isShowing());

        // A lone dot does not parse as a number, so the numbers toast appears instead.
        type(dialog, R.id.carbohydrates, ".");
        ok();
        assertEquals("Значения должны быть числами.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // 3.6 brings the sum to 83.6, and the food is saved.
        type(dialog, R.id.carbohydrates, "3.6");
        ok();
        assertFalse(dialog.isShowing());
        assertEquals(" 'Малина' успешно добавлен", ShadowToast.getTextOfLatestToast());
        // getFoodsByGroup(9) returns the new food first.
        assertEquals("Малина", db.getFoodsByGroup(9).get(0).getName());

        click("Ягоды");
        // Two "-" header rows, then the group's foods, with the new one first.
        assertEquals(Arrays.asList("-", "-", "Малина", "Клубника", "Черника"),
                foodsShown((RecyclerView) activity.findViewById(R.id.recyclerview)));
    }

    @Test
    public void infoTellsWhatTheAppCounts() {
        click("Информация");
        assertNotNull(find(activity.getString(R.string.info_text)));
    }

    @Test
    public void diaryOpensForToday() {
        click("Дневник");
        Intent diary = shadowOf(activity).getNextStartedActivity();
        Calendar today = Calendar.getInstance();
        assertEquals(ActivityDiary.class.getName(), diary.getComponent().getClassName());
        assertEquals(today.get(Calendar.YEAR), diary.getIntExtra("year", 0));
        // Defaults to -1 so that a missing extra fails the check, since 0 is a valid month.
        assertEquals(today.get(Calendar.MONTH), diary.getIntExtra("month", -1));
        assertEquals(today.get(Calendar.DAY_OF_MONTH), diary.getIntExtra("day", 0));
    }

    @Test
    public void settingsClearHistoryToggleSoundAndOpenTheStore() {
        // A stored meal gives the history clearing something to delete.
        db.createMeatUnit(2026, 11, 17, "13:05", 3);
        click("Настройки");
        assertEquals("Настройки", toolbar().getTitle());

        click("Очистить историю");
        // "Нет" cancels, and the meal stays.
        click("Нет");
        assertEquals(1, db.getAllMeatUnits().size());
        click("Очистить историю");
        ok();
        assertTrue(db.getAllMeatUnits().isEmpty());

        click("Выключить звук");
        // The button's label follows the stored value: off writes "0", on writes "1", and then the
        // off label shows again.
        assertEquals("0", db.getVarValueByName("sound"));
        click("Включить звук");
        assertEquals("1", db.getVarValueByName("sound"));
        assertNotNull(find("Выключить звук"));

        click("Другие приложения");
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The other-apps entry starts a view intent on a store search URI.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://search?q=pub:ExamplePublisher", store.getDataString());
    }
}
