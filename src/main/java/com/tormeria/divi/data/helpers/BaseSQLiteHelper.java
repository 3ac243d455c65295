/*
 * Opens the app's SQLite database through SQLiteAssetHelper, which supplies a database file named
 * divi.db packaged in the app's assets instead of creating tables in code. The nested classes hold
 * only table and column names, so queries elsewhere can share one spelling of each.
 * clearUserHistory removes every recorded entry and its parts and leaves the other tables as they
 * are.
 */
package com.tormeria.divi.data.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class BaseSQLiteHelper extends SQLiteAssetHelper {
	
	private static final String DATABASE_NAME = "divi.db";
    /**
     * SQLiteAssetHelper compares this number with the version of the installed database, so it
     * must be raised whenever the packaged divi.db changes in a way existing installs need.
     */
    private static final int DATABASE_VERSION = 6; 
    
    Context context = null;
	public BaseSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}
 
    // Таблица продуктов
    public static class TableFood {
        public static final String TABLE_NAME = "foods";        
        /**
         * The "_id" name follows the Android convention that CursorAdapter requires for its row
         * id.
         */
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_GROUP = "groupId";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_CC = "\u0441\u0441";
        public static final String COLUMN_PROTEINS = "proteins";
        public static final String COLUMN_FATS = "fats";
        public static final String COLUMN_CARBOHYDRATES = "carbohydrates";
        public static final String COLUMN_OWN = "own";
        public static final String COLUMN_FAVORITE = "favorite";
        public static final String COLUMN_TIME = "time";
    }
    // Таблица групп продуктов
    public static class TableFoodGroup {
        public static final String TABLE_NAME = "food_groups";        
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_GROUP = "groupId";
        public static final String COLUMN_NAME = "name";
    }
    
    // Таблица типов приема пищи
    public static class TableIngestion {
        public static final String TABLE_NAME = "ingestion";        
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_INGESTION = "ingestion";
    }   
    
    // Таблица списков групп продуктов для каждого приема пищи
    public static class TableIngestionList {
        /**
         * This table, TableGroupLists and TableGroupListItems share the "list" and "groupId"
         * columns, which let queries go from an ingestion to a list and from a list to its food
         * groups.
         */
        public static final String TABLE_NAME = "group_list_ingestion";        
        public static final String COLUMN_INGESTION = "ingestion";
        public static final String COLUMN_LIST = "list";
    }  
    
    // Таблица списка групп продуктов
    public static class TableGroupLists {
        public static final String TABLE_NAME = "group_lists";        
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_LIST = "list";
    }  
    
    // Таблица элементов списка групп продуктов
    public static class TableGroupListItems {
        public static final String TABLE_NAME = "group_list_items";        
        public static final String COLUMN_LIST = "list";
        public static final String COLUMN_GROUP = "groupId";
    } 
    
    //Таблица приёмов пищи пользователя
    public static class TableMeatUnits {
        public static final String TABLE_NAME = "meat_units";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_YEAR = "year";
        public static final String COLUMN_MONTH = "month";
        public static final String COLUMN_DAY = "day";
        public static final String COLUMN_TIME = "time";
        public static final String COLUMN_INGESTION = "ingestion";
    }

    //Таблица совокупности еды (частей еды) за один приём
    public static class TableMeatParts {
        public static final String TABLE_NAME = "meat_parts";
        /**
         * Holds the _id of a row in TableMeatUnits; one unit can own many part rows, each with its
         * own food and weight.
         */
        public static final String COLUMN_MEAT_UNIT = "meat_unit";
        public static final String COLUMN_FOOD = "food";
        public static final String COLUMN_WEIGHT = "weight";
    }

    public static class TableSettings {
        /**
         * Settings are stored as name/value rows, not as columns, so adding a setting needs no
         * schema change.
         */
        public static final String TABLE_NAME = "list_var";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_VALUE = "value";
    }

    /**
     * Parts are deleted before units, so between the two statements no part points at a removed
     * unit. The caller supplies a writable database. Nothing here wraps the deletes in a
     * transaction, so unless the caller does, a failure after the first leaves units without
     * parts.
     */
    public void clearUserHistory(SQLiteDatabase db) {

        db.execSQL("DELETE FROM " + TableMeatParts.TABLE_NAME);

        db.execSQL("DELETE FROM " + TableMeatUnits.TABLE_NAME);
    }
}
