/*
 * Keeps one SQLite database behind a lazily created shared instance and turns its rows into the
 * app's entity objects: foods, food groups, ingestion rows, group lists, meat units with their
 * parts, and a name/value table. Every method reaches the database through getDataBase, which
 * opens it on first use and again after close. Reads follow one pattern: query, move to the first
 * row, convert each row with a cursorTo helper, then close the cursor. Some converters run further
 * queries while their cursor is still open: a food group loads its foods, a meat part loads its
 * food, and a meat unit loads its ingestion and parts, so one meat-unit read fans out into many
 * queries. Rows can be seeded from '#'-separated text lines, while insertFood adds foods marked
 * own with a timestamp.
 */
package com.tormeria.divi.data.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormeria.divi.MyApp;
import com.tormeria.divi.data.entities.Food;
import com.tormeria.divi.data.entities.FoodGroup;
import com.tormeria.divi.data.entities.GroupList;
import com.tormeria.divi.data.entities.Ingestion;
import com.tormeria.divi.data.entities.ListIngestion;
import com.tormeria.divi.data.entities.MeatPart;
import com.tormeria.divi.data.entities.MeatUnit;
import com.tormeria.divi.data.helpers.BaseSQLiteHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class FoodDataSource {
    /**
     * Opened lazily by getDataBase and set back to null by close; read it only through
     * getDataBase, because it may not have been opened yet.
     */
    private SQLiteDatabase database;
    private BaseSQLiteHelper dbHelper;
    /**
     * Shared instance created on the first getInstance call. The public constructor can still
     * build separate instances, each with its own helper and connection.
     */
    public static FoodDataSource instance;

    /**
     * The shared instance is built from MyApp.context, so that context must already be set before
     * the first call.
     */
    public static FoodDataSource getInstance() {
        if (instance == null) {
            instance = new FoodDataSource(MyApp.context);
        }
        return instance;
    }

    public FoodDataSource(Context context) {
        dbHelper = new BaseSQLiteHelper(context);
    }

    /**
     * A closed connection is not detected here; close resets the field to null so that the next
     * call opens a fresh one.
     */
    private SQLiteDatabase getDataBase() {
        if (database == null)
            database = dbHelper.getWritableDatabase();
        return database;
    }

    public void close() {
        if (database != null && database.isOpen())
            database.close();
        database = null;
    }

    /**
     * Empties foods and food_groups only; ingestion, lists, meat units and the name/value table
     * are left as they are.
     */
    public void clean() {
        getDataBase().delete("foods", null, null);
        getDataBase().delete("food_groups", null, null);
    }

    /**
     * Parses a line of the form groupId#name#value#proteins#fats#carbohydrates, inserts it, and
     * reads the stored row back so the returned Food carries its new _id. A line with fewer than
     * six fields throws ArrayIndexOutOfBoundsException; extra fields are ignored.
     */
    public Food createFood(String row) {
        ContentValues values = new ContentValues();
        // The '#' is escaped for String.split, which takes a regular expression. For example
        // "3#Bread#1#2#3#4" yields groupId "3", name "Bread" and the four numeric fields as
        // strings.
        String[] vals = row.split("\\#");
        values.put("groupId", vals[0]);
        values.put("name", vals[1]);
        // This column name is a Unicode-escaped literal. It must match character for character in
        // insertFood and cursorToFood, which use the same escape.
        values.put("\u0441\u0441", vals[2]);
        values.put("proteins", vals[3]);
        values.put("fats", vals[4]);
        values.put("carbohydrates", vals[5]);
        // Columns not given here, such as time, date and own, get whatever the table supplies for
        // omitted columns.
        long insertId = getDataBase().insert("foods", null,
                values);
        Cursor cursor = getDataBase().query("foods", null,
                "_id = " + insertId, null, null, null, null);
        cursor.moveToFirst();
        Food newFood = cursorToFood(cursor);
        cursor.close();
        return newFood;
    }

    /**
     * Unlike createFood, fills time, date, own and favorite. Setting own to 1 and stamping the
     * date is what places these rows first in getFoodsByGroup.
     */
    public Food insertFood(int group, String name, double cc, double p, double f, double c, int time) {
        ContentValues values = new ContentValues();
        values.put("groupId", group);
        values.put("name", name);
        values.put("\u0441\u0441", cc);
        values.put("proteins", p);
        values.put("fats", f);
        values.put("carbohydrates", c);
        values.put("time", time);
        Calendar now = Calendar.getInstance();
        // Builds a fixed-width digit string from year, month, day, hour, minute and second, each
        // of the last five padded to two digits by getTwoSign. Because every stamp has the same
        // width, sorting the strings gives the same order as sorting the times.
        String date = now.get(Calendar.YEAR) + getTwoSign(now.get(Calendar.MONTH)) + getTwoSign(now.get(Calendar.DAY_OF_MONTH)) +
                getTwoSign(now.get(Calendar.HOUR_OF_DAY)) + getTwoSign(now.get(Calendar.MINUTE)) + getTwoSign(now.get(Calendar.SECOND));
        values.put("date", date);
        values.put("own", 1);
        values.put("favorite", 0);

        long insertId = getDataBase().insert("foods", null,
                values);
        Cursor cursor = getDataBase().query("foods", null,
                "_id = " + insertId, null, null, null, null);
        cursor.moveToFirst();
        Food newFood = cursorToFood(cursor);
        cursor.close();
        return newFood;
    }

    /**
     * Pads one-digit values with a leading zero: 7 becomes "07", while 12 stays "12".
     */
    private String getTwoSign(int value) {
        if (value >= 10)
            return String.valueOf(value);
        else return "0" + value;
    }


    /**
     * Deletes by primary key; a Food whose id matches no row deletes nothing.
     */
    public void deleteFood(Food food) {
        long id = food.getId();
        System.out.println("Food deleted with id: " + id);
        getDataBase().delete("foods", "_id"
                + " = " + id, null);
    }

    public List<Food> getAllFoods() {
        List<Food> foods = new ArrayList<Food>();

        Cursor cursor = getDataBase().query("foods",
                null, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Food food = cursorToFood(cursor);
            foods.add(food);
            cursor.moveToNext();
        }

        cursor.close();
        return foods;
    }

    /**
     * Returns one group's foods with rows of higher own first, then the newest date strings, then
     * names alphabetically. Rows with the same own and date are ordered by name.
     */
    public List<Food> getFoodsByGroup(int group) {
        List<Food> foods = new ArrayList<Food>();

        String orderBy = "own DESC, " +
                "date DESC, " +
                "name ASC ";
        Cursor cursor = getDataBase().query("foods",
                null, "groupId = " + group, null, null, null, orderBy);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Food food = cursorToFood(cursor);
            foods.add(food);
            cursor.moveToNext();
        }

        cursor.close();
        return foods;
    }

    /**
     * Reads the column set written by insertFood except date, own and favorite, so those values do
     * not appear on the returned Food.
     */
    private Food cursorToFood(Cursor cursor) {
        Food food = new Food();
        food.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        food.setGroupId(cursor.getInt(cursor.getColumnIndex("groupId")));
        food.setName(cursor.getString(cursor.getColumnIndex("name")));
        food.setCc(cursor.getDouble(cursor.getColumnIndex("\u0441\u0441")));
        food.setProteins(cursor.getDouble(cursor.getColumnIndex("proteins")));
        food.setFats(cursor.getDouble(cursor.getColumnIndex("fats")));
        food.setCarbohydrates(cursor.getDouble(cursor.getColumnIndex("carbohydrates")));
        food.setTime(cursor.getInt(cursor.getColumnIndex("time")));
        return food;
    }

    /**
     * Expects the row to exist, because it converts the first row without checking for an empty
     * cursor.
     */
    public Food getFoodById(long id) {
        Cursor cursor = getDataBase().query("foods",
                null, "_id = " + id, null, null, null, null);
        cursor.moveToFirst();
        Food food = cursorToFood(cursor);
        cursor.close();
        return food;
    }

    /**
     * Substring match through a bound LIKE argument. An empty suggestion becomes "%%" and matches
     * every non-null name, and any % or _ typed by the user acts as a wildcard.
     */
    public List<Food> getFoodBySuggestion(String suggestion) {
        List<Food> foods = new ArrayList<Food>();

        Cursor cursor = getDataBase().query("foods",
                null, "name LIKE ?", new String[]{"%" + suggestion + "%"}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Food food = cursorToFood(cursor);
            foods.add(food);
            cursor.moveToNext();
        }

        cursor.close();
        return foods;
    }

    /**
     * Parses "groupId#name" lines the same way as createFood. Because cursorToFoodGroup runs, the
     * returned group already holds the foods stored under that groupId.
     */
    public FoodGroup createFoodGroup(String row) {
        ContentValues values = new ContentValues();
        String[] vals = row.split("\\#");
        values.put("groupId", vals[0]);
        values.put("name", vals[1]);
        long insertId = getDataBase().insert("food_groups", null,
                values);
        Cursor cursor = getDataBase().query("food_groups", null,
                "_id = " + insertId, null, null, null, null);
        cursor.moveToFirst();
        FoodGroup newFoodGroup = cursorToFoodGroup(cursor);
        cursor.close();
        return newFoodGroup;
    }

    /**
     * Matches on the groupId column, because FoodGroup ids are filled from groupId. Foods carrying
     * that groupId stay in the foods table.
     */
    public void deleteFoodGroup(FoodGroup foodGroup) {
        int group = foodGroup.getId();
        System.out.println("FoodGroup deleted with group: " + group);
        getDataBase().delete("food_groups", "groupId"
                + " = " + group, null);
    }

    public List<FoodGroup> getAllFoodGroups() {
        List<FoodGroup> groups = new ArrayList<FoodGroup>();

        Cursor cursor = getDataBase().query("food_groups",
                null, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            FoodGroup group = cursorToFoodGroup(cursor);
            groups.add(group);
            cursor.moveToNext();
        }

        cursor.close();
        return groups;
    }

    /**
     * Like getFoodById, this assumes a matching row and converts the first row without checking.
     */
    public FoodGroup getFoodGroupByGroup(int group) {
        Cursor cursor = getDataBase().query("food_groups",
                null, "groupId = " + group, null, null, null, null);
        cursor.moveToFirst();
        FoodGroup foodGroup = cursorToFoodGroup(cursor);
        cursor.close();
        return foodGroup;
    }

    public List<FoodGroup> getFoodGroupBySuggestion(String suggestion) {
        List<FoodGroup> groups = new ArrayList<FoodGroup>();

        Cursor cursor = getDataBase().query("food_groups",
                null, "name LIKE ?", new String[]{"%" + suggestion + "%"}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
           FoodGroup group = cursorToFoodGroup(cursor);
            groups.add(group);
            cursor.moveToNext();
        }

        cursor.close();
        return groups;
    }


    /**
     * Takes the group id from the groupId column, not _id, so every cursor passed in must expose
     * columns named groupId and name. Each group built here costs one extra query to load its
     * foods.
     */
    private FoodGroup cursorToFoodGroup(Cursor cursor) {
        FoodGroup group = new FoodGroup();
        group.setId(cursor.getInt(cursor.getColumnIndex("groupId")));
        group.setName(cursor.getString(cursor.getColumnIndex("name")));
        List<Food> foods = getFoodsByGroup(group.getId());
        group.setFoods(foods);
        return group;
    }

    /**
     * The id comes from the column named ingestion, which is also the key used by getIngestionById
     * and by meat units.
     */
    private Ingestion cursorToIngestion(Cursor cursor) {
        Ingestion ingestion = new Ingestion();
        ingestion.setId(cursor.getInt(cursor.getColumnIndex("ingestion")));
        ingestion.setName(cursor.getString(cursor.getColumnIndex("name")));
        return ingestion;
    }

    public List<Ingestion> getAllIngestion() {
        List<Ingestion> ingestion = new ArrayList<Ingestion>();

        Cursor cursor = getDataBase().query("ingestion", null, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Ingestion ing = cursorToIngestion(cursor);
            ingestion.add(ing);
            cursor.moveToNext();
        }

        cursor.close();
        return ingestion;
    }

    /**
     * Keeps only rows whose ingestion value is strictly below the limit. With a limit of 3, rows 1
     * and 2 are returned and row 3 is not.
     */
    public List<Ingestion> getAllIngestion(int maxIngestion) {
        List<Ingestion> ingestion = new ArrayList<Ingestion>();
        String where = "ingestion < " + String.valueOf(maxIngestion);
        Cursor cursor = getDataBase().query("ingestion", null, where, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Ingestion ing = cursorToIngestion(cursor);
            ingestion.add(ing);
            cursor.moveToNext();
        }

        cursor.close();
        return ingestion;
    }

    /**
     * Requires columns named list and name; getAllGroupLists and the join in getListsByIngestion
     * both provide them.
     */
    private GroupList cursorToGroupList(Cursor cursor) {
        GroupList gl = new GroupList();
        gl.setListId(cursor.getInt(cursor.getColumnIndex("list")));
        gl.setName(cursor.getString(cursor.getColumnIndex("name")));
        return gl;
    }

    public List<GroupList> getAllGroupLists() {
        List<GroupList> list = new ArrayList<GroupList>();
        Cursor cursor = getDataBase().query("group_lists", null, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            GroupList gl = cursorToGroupList(cursor);
            list.add(gl);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    private ListIngestion cursorToListIngestion(Cursor cursor) {
        ListIngestion li = new ListIngestion();
        li.setList(cursor.getInt(cursor.getColumnIndex("list")));
        li.setIngestion(cursor.getInt(cursor.getColumnIndex("ingestion")));
        return li;
    }

    /**
     * Returns null when no row matches, unlike getFoodById, so cursorToMeatUnit can hand a null
     * ingestion to its unit.
     */
    public Ingestion getIngestionById(int ingestion) {
        Cursor cursor = getDataBase().query("ingestion", null, "ingestion = " + ingestion, null, null, null, null);
        cursor.moveToFirst();
        Ingestion result = null;
        if (!cursor.isAfterLast())
            result = cursorToIngestion(cursor);
        cursor.close();
        return result;
    }

    /**
     * Joins group_lists to group_list_ingestion on list and keeps the lists linked to the given
     * ingestion. The selected columns surface as list and name, which is what cursorToGroupList
     * reads.
     */
    public List<GroupList> getListsByIngestion(int ingestionId) {
        List<GroupList> lists = new ArrayList<GroupList>();

        String sql =
                "select  list.list, list.name"
                        + " from "
                        + "group_lists list"
                        + ", "
                        + "group_list_ingestion list_ing \n"
                        + " where list.list = list_ing.list and "
                        + "list_ing.ingestion = " + ingestionId;
        Cursor cursor = getDataBase().rawQuery(sql, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            GroupList gl = cursorToGroupList(cursor);
            lists.add(gl);
            cursor.moveToNext();
        }
        cursor.close();
        return lists;
    }

    /**
     * -1 selects the branch of getGroups that returns every group.
     */
    public List<FoodGroup> getGroups() {
        return getGroups(-1);
    }

    /**
     * A listId of 0 or above returns only the groups in group_list_items for that list, ordered by
     * groupId. A negative listId returns every row of food_groups in the order the table yields
     * them. In both cases the groupId and name columns that cursorToFoodGroup needs are present.
     */
    public List<FoodGroup> getGroups(int listId) {
        List<FoodGroup> foodGroups = new ArrayList<FoodGroup>();
        String sql;
        if (listId >= 0) {
            sql = "select fg.groupId, fg.name from " +
                    "food_groups fg, group_list_items gli \n" +
                    " where gli.list = " + listId +
                    "\n and gli.groupId = fg.groupId order by fg.groupId";
        } else
            sql = "SELECT * FROM food_groups";

        Cursor cursor = getDataBase().rawQuery(sql, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            FoodGroup group = cursorToFoodGroup(cursor);
            foodGroups.add(group);
            cursor.moveToNext();
        }
        cursor.close();
        return foodGroups;
    }

    /**
     * Links one food and its weight to a meat unit id, usually the id returned by createMeatUnit;
     * the insert result is discarded.
     */
    public void createMeatPart(long meatUnit, long food, int weight) {
        ContentValues values = new ContentValues();
        values.put("meat_unit", meatUnit);
        values.put("food", food);
        values.put("weight", weight);
        getDataBase().insert("meat_parts", null,
                values);
    }

    /**
     * Runs a getFoodById query for each part, so the referenced food row must exist.
     */
    public MeatPart cursorToMeatPart(Cursor cursor) {
        long foodId = cursor.getLong(cursor.getColumnIndex("food"));
        Food food = getFoodById(foodId);
        MeatPart mp = new MeatPart(cursor.getLong(cursor.getColumnIndex("meat_unit")), food,
                cursor.getInt(cursor.getColumnIndex("weight")));
        return mp;
    }

    /**
     * Returns the parts of one unit with the heaviest first.
     */
    public ArrayList<MeatPart> getMeatParts(long unitId) {
        String orderBy = "weight DESC ";
        String condition = "meat_unit = " + String.valueOf(unitId);
        Cursor cursor = getDataBase().query("meat_parts",
                null, condition, null, null, null, orderBy);
        ArrayList<MeatPart> mparts = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            MeatPart mpart = cursorToMeatPart(cursor);
            mparts.add(mpart);
            cursor.moveToNext();
        }
        cursor.close();
        return mparts;
    }


    /**
     * Builds a whole unit. That takes one query for its ingestion (null if that id is missing),
     * one query for its parts, and one more query per part for that part's food.
     */
    public MeatUnit cursorToMeatUnit(Cursor cursor) {
        MeatUnit mu = new MeatUnit();
        long unitId = cursor.getLong(cursor.getColumnIndex("_id"));
        mu.setId(unitId);
        mu.setYear(cursor.getInt(cursor.getColumnIndex("year")));
        mu.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
        mu.setDay(cursor.getInt(cursor.getColumnIndex("day")));
        mu.setTime(cursor.getString(cursor.getColumnIndex("time")));
        int ingestionId = cursor.getInt(cursor.getColumnIndex("ingestion"));
        mu.setIngestion(getIngestionById(ingestionId));
        ArrayList<MeatPart> meatParts = getMeatParts(unitId);
        mu.setMeatParts(meatParts);
        return mu;
    }


    /**
     * Returns the new row id, or -1 if SQLiteDatabase.insert fails.
     */
    public long createMeatUnit(int year, int month, int day, String time, int ingestion) {
        ContentValues values = new ContentValues();
        values.put("year", year);
        values.put("month", month);
        values.put("day", day);
        values.put("time", time);
        values.put("ingestion", ingestion);
        long insertId = getDataBase().insert("meat_units", null,
                values);
        return insertId;
    }


    /**
     * Returns the day's units ordered by the stored time string, compared as text.
     */
    public ArrayList<MeatUnit> getMeatUnitByDate(int year, int month, int day) {
        String orderBy = "time ASC ";
        String condition = "year = " + String.valueOf(year)
                + " AND month = " + String.valueOf(month)
                + " AND day = " + String.valueOf(day);
        Cursor cursor = getDataBase().query("meat_units",
                null, condition, null, null, null, orderBy);
        ArrayList<MeatUnit> munits = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            MeatUnit munit = cursorToMeatUnit(cursor);
            munits.add(munit);
            cursor.moveToNext();
        }
        cursor.close();
        return munits;
    }

    /**
     * Builds a map from a date key to a unit. When one day has several units, each later put
     * replaces the earlier one. Since rows come ordered by time, the unit left for a day is the
     * one with the greatest time string. For month 3 and day 14, the key ends in 0314.
     */
    public HashMap<String, MeatUnit> getAllMeatUnits() {
        String orderBy = "year ASC, "
                + "month ASC, "
                + "day ASC, "
                + "time ASC ";
        Cursor cursor = getDataBase().query("meat_units",
                null, null, null, null, null, orderBy);
        HashMap<String, MeatUnit> munits = new HashMap<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            MeatUnit munit = cursorToMeatUnit(cursor);
            String month = String.valueOf(munit.getMonth());
            String day = String.valueOf(munit.getDay());
            // key in the form yyyyMMdd
            String date = String.valueOf(munit.getYear()) + ((month.length() == 2) ? month : ("0" + month)) + ((day.length() == 2) ? day : ("0" + day));
            munits.put(date, munit);
            cursor.moveToNext();
        }
        cursor.close();
        return munits;
    }


    /**
     * Since year and month are fixed by the condition, the sort in effect runs by day and then by
     * time within the month.
     */
    public List<MeatUnit> getMeatUnitsByMonth(int year, int month) {
        List<MeatUnit> meatUnits = new ArrayList<>();
        String orderBy = "year ASC, "
                + "month ASC, "
                + "day ASC, "
                + "time ASC ";
        String condition = "year = " + String.valueOf(year)
                + " AND month = " + String.valueOf(month);
        Cursor cursor = getDataBase().query("meat_units",
                null, condition, null, null, null, orderBy);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            MeatUnit munit = cursorToMeatUnit(cursor);
            meatUnits.add(munit);
            cursor.moveToNext();
        }
        cursor.close();
        return meatUnits;
    }

    /**
     * Delegates to the helper with the open connection; which tables are cleared is decided there.
     */
    public void clearUserHistory() {
        dbHelper.clearUserHistory(getDataBase());
    }

    /**
     * LIKE with no added wildcards matches the whole name; in SQLite that match ignores ASCII
     * case. Returns the value of the first matching row, or null when nothing matches.
     */
    public String getVarValueByName(String name) {
        String ret = null;
        Cursor cursor = getDataBase().query("list_var",
                null, "name LIKE ?", new String[]{String.valueOf(name)}, null, null, null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            ret = cursor.getString(cursor.getColumnIndex("value"));
        }
        cursor.close();
        return ret;
    }

    /**
     * Only rewrites rows that already exist. If no name matches, nothing is written and no row is
     * added.
     */
    public void updateVarValue(String name, String value) {
        ContentValues args = new ContentValues();
        args.put("name", name);
        args.put("value", value);
        getDataBase().update("list_var", args, "name LIKE ?", new String[]{String.valueOf(name)});
    }
}
