/*
 * Robolectric tests of the data source singleton's public calls: foods, food groups, ingestions
 * and their lists, dated meal units with their parts, settings variables, history clearing and
 * full cleaning. Each test starts from a newly obtained instance, changes it through create,
 * insert, update or delete calls, and checks the results through the matching lookups. The last
 * test builds meal units in memory with the helper meal and checks the totals and time that
 * getInfo computes, without touching the database.
 */
package com.tormeria.divi.data;

import com.tormeria.divi.data.datasources.FoodDataSource;
import com.tormeria.divi.data.entities.Food;
import com.tormeria.divi.data.entities.FoodGroup;
import com.tormeria.divi.data.entities.GroupList;
import com.tormeria.divi.data.entities.Ingestion;
import com.tormeria.divi.data.entities.MeatPart;
import com.tormeria.divi.data.entities.MeatUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The data source's public calls against the bundled database, copied anew for each test.
 */
@RunWith(RobolectricTestRunner.class)
public class FoodDataSourceTest {
    private FoodDataSource db;

    @Before
    public void open() {
        // Clearing the static field first keeps getInstance from handing back the instance that an
        // earlier test already changed.
        FoodDataSource.instance = null;
        db = FoodDataSource.getInstance();
    }

    /**
     * Keeps the order of the foods, so comparing two name lists also checks their ordering.
     */
    private static List<String> foodNames(List<Food> foods) {
        List<String> names = new ArrayList<>();
        for (Food food : foods) {
            names.add(food.getName());
        }
        return names;
    }

    @Test
    public void foodsAreImportedFoundAndDeleted() {
        int count = db.getAllFoods().size();
        assertTrue(count > 0);

        // The record is '#'-separated: the assertions tie the third field to getCc and the last
        // field to getCarbohydrates.
        Food food = db.createFood("6#Кабачок#24#0.6#0.3#4.6");
        assertEquals(24, food.getCc(), 0);
        assertEquals(4.6, food.getCarbohydrates(), 0);
        assertEquals("Кабачок", db.getFoodById(food.getId()).getName());
        // "абач" sits inside "Кабачок", not at its start, so this checks a substring match that
        // also finds nothing else in the seeded foods.
        assertEquals(Arrays.asList("Кабачок"), foodNames(db.getFoodBySuggestion("абач")));
        assertEquals(count + 1, db.getAllFoods().size());

        db.deleteFood(food);
        assertEquals(count, db.getAllFoods().size());
        assertTrue(db.getFoodBySuggestion("абач").isEmpty());
    }

    /**
     * Two own foods are inserted into group 6, more than a second apart; "Яяя" sorts after "Ааа"
     * by name, so finding it first shows the order follows the date instead.
     */
    @Test
    public void ownFoodsComeFirstInTheirGroupNewestFirst() throws InterruptedException {
        List<String> seeded = foodNames(db.getFoodsByGroup(6));
        db.insertFood(6, "Ааа", 10, 1, 2, 3, 25);
        Thread.sleep(1100); // the date has whole seconds
        Food newest = db.insertFood(6, "Яяя", 20, 4, 5, 6, 35);
        // The last argument of insertFood comes back as getTime.
        assertEquals(35, newest.getTime());

        List<String> expected = new ArrayList<>(Arrays.asList("Яяя", "Ааа"));
        expected.addAll(seeded);
        assertEquals(expected, foodNames(db.getFoodsByGroup(6)));
    }

    @Test
    public void groupsAreImportedFoundAndDeleted() {
        int count = db.getAllFoodGroups().size();
        FoodGroup group = db.createFoodGroup("30#Грибы");
        assertEquals(30, group.getId());
        assertEquals("Грибы", db.getFoodGroupByGroup(30).getName());
        assertEquals(1, db.getFoodGroupBySuggestion("риб").size());
        // The no-argument getGroups is checked against the count from getAllFoodGroups taken
        // before the insert.
        assertEquals(count + 1, db.getGroups().size());

        db.deleteFoodGroup(group);
        assertEquals(count, db.getAllFoodGroups().size());
        assertTrue(db.getFoodGroupBySuggestion("риб").isEmpty());
    }

    @Test
    public void groupsOfAListComeInGroupOrderWithTheirFoods() {
        // List 4 is seeded with groups 6 and 7, returned in ascending group id order.
        List<FoodGroup> groups = db.getGroups(4);
        assertEquals(2, groups.size());
        assertEquals(6, groups.get(0).getId());
        assertEquals(7, groups.get(1).getId());
        assertEquals(foodNames(db.getFoodsByGroup(6)), foodNames(groups.get(0).getFoods()));
        // A list id of -1 returns every group.
        assertEquals(db.getAllFoodGroups().size(), db.getGroups(-1).size());
    }

    @Test
    public void ingestionsAndTheirLists() {
        // Ingestion 7 is the drink, so asking up to 7 yields every other ingestion, one fewer than
        // the full set.
        List<Ingestion> meals = db.getAllIngestion(7);
        assertEquals(db.getAllIngestion().size() - 1, meals.size());
        for (Ingestion meal : meals) {
            assertTrue(meal.getId() < 7 && !meal.isDrink());
        }
        assertTrue(db.getIngestionById(7).isDrink());
        assertNull(db.getIngestionById(99));

        List<Integer> drinkLists = new ArrayList<>();
        for (GroupList list : db.getListsByIngestion(7)) {
            drinkLists.add(list.getListId());
        }
        // The drink's lists come back as 20, 21, 22 in that order.
        assertEquals(Arrays.asList(20, 21, 22), drinkLists);
        assertTrue(db.getAllGroupLists().size() > drinkLists.size());
    }

    @Test
    public void lookupsByIdCloseTheirCursors() {
        // Any Cursor these two lookups leave open is reported by ShadowCloseGuard; the assertion
        // fails on such an error that has a FoodDataSource frame, with that frame as the failure
        // message.
        db.getFoodById(1);
        db.getIngestionById(7);
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            for (StackTraceElement call : open.getStackTrace()) {
                assertFalse(call.toString(), open.getMessage().contains("Cursor")
                        && call.getClassName().equals(FoodDataSource.class.getName()));
            }
        }
    }

    @Test
    public void mealsAreStoredAndReadByDayMonthAndDate() {
        // The arguments are year, month, day, time text and ingestion id; the new unit's id is
        // returned for adding parts.
        long lunch = db.createMeatUnit(2026, 11, 17, "13:05", 3);
        db.createMeatPart(lunch, 1, 100);
        db.createMeatPart(lunch, 2, 250);
        long breakfast = db.createMeatUnit(2026, 11, 17, "08:30", 1);
        db.createMeatPart(breakfast, 3, 200);
        db.createMeatUnit(2026, 11, 18, "09:00", 1);
        // These two units fall on another day and another month, so they must not appear in the
        // day query.
        db.createMeatUnit(2026, 10, 5, "09:00", 1);

        List<MeatUnit> day = db.getMeatUnitByDate(2026, 11, 17);
        assertEquals(2, day.size());
        // Breakfast at 08:30 comes first even though it was created after lunch at 13:05.
        assertEquals(breakfast, day.get(0).getId());
        assertEquals("Обед", day.get(1).getIngestion().getName());
        List<MeatPart> parts = day.get(1).getMeatParts();
        // The part added last (food 2, 250 g) comes back before the one for food 1.
        assertEquals(250, parts.get(0).getWeight());
        assertEquals(db.getFoodById(2).getName(), parts.get(0).getFood().getName());
        assertEquals(100, parts.get(1).getWeight());

        // November holds three units: two on the 17th and one on the 18th.
        assertEquals(3, db.getMeatUnitsByMonth(2026, 11).size());
        // Keys are the date as year, two-digit month and two-digit day, so 5 October becomes
        // "20261005".
        assertEquals(new java.util.HashSet<>(Arrays.asList("20261117", "20261118", "20261005")),
                db.getAllMeatUnits().keySet());
    }

    @Test
    public void settingsChangeOnlyExistingVariables() {
        assertEquals("1", db.getVarValueByName("sound"));
        db.updateVarValue("sound", "0");
        assertEquals("0", db.getVarValueByName("sound"));
        // Updating a name that does not exist does not add it.
        db.updateVarValue("missing", "1");
        assertNull(db.getVarValueByName("missing"));
    }

    @Test
    public void clearingHistoryKeepsFoodsAndSettings() {
        int foods = db.getAllFoods().size();
        long unit = db.createMeatUnit(2026, 11, 17, "13:05", 3);
        db.createMeatPart(unit, 1, 100);

        db.clearUserHistory();
        assertTrue(db.getAllMeatUnits().isEmpty());
        assertTrue(db.getMeatParts(unit).isEmpty());
        assertEquals(foods, db.getAllFoods().size());
        assertEquals("1", db.getVarValueByName("sound"));
    }

    @Test
    public void cleanEmptiesFoodsAndGroupsOnly() {
        db.clean();
        assertTrue(db.getAllFoods().isEmpty());
        assertTrue(db.getAllFoodGroups().isEmpty());
        assertEquals(7, db.getAllIngestion().size());
    }

    /**
     * Every part gets the same per-100 values; part times start at time and rise by 30, so weights
     * 150 and 250 give times 60 and 90.
     */
    private static MeatUnit meal(double cc, int time, int... weights) {
        ArrayList<MeatPart> parts = new ArrayList<>();
        for (int weight : weights) {
            Food food = new Food();
            food.setCc(cc);
            food.setProteins(10);
            food.setFats(5.555);
            food.setCarbohydrates(30);
            food.setTime(time);
            time += 30;
            parts.add(new MeatPart(1, food, weight));
        }
        MeatUnit unit = new MeatUnit();
        unit.setMeatParts(parts);
        return unit;
    }

    @Test
    public void mealInfoSumsPer100AndAdds20MinutesPerFull100OverThree() {
        // Weights total 400 g, so each per-100 value is multiplied by 4: 250 gives 1000 kcal, 10
        // gives 40 proteins, 30 gives 120. The latest time is 90, and 400 g has one full 100 over
        // 300, adding 20.
        MeatUnit.MeatUnitInfo info = meal(250, 60, 150, 250).getInfo();
        assertEquals(400, info.getTotalWeight());
        assertEquals(1000, info.getTotalKkal(), 0);
        assertEquals(40, info.getTotalProteins(), 0);
        assertEquals(22.22, info.getTotalFats(), 0);
        assertEquals(120, info.getTotalCarbohydrates(), 0);
        assertEquals(90 + 20, info.getMaxTime());

        // 150 plus 249 is 399 g, with no full 100 over 300, so the time stays 90.
        assertEquals(90, meal(250, 60, 150, 249).getInfo().getMaxTime());
        assertEquals(0, meal(250, 60).getInfo().getTotalWeight());
    }
}
