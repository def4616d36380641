package com.dorvevik.app.calculator;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public final class SqlConstruct {

    /**
     * To prevent someone from accidentally instantiating the contract class, make the constructor private.
     */
    private SqlConstruct() {
    }

    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";

    /**
     * Column order here matches PROJECTION, with _ID as the rowid alias.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + SqlEntry.TABLE_NAME + " (" +
                    SqlEntry._ID + " INTEGER PRIMARY KEY," +
                    SqlEntry.COLUMN_NAME_CALCULATION + TEXT_TYPE + COMMA_SEP +
                    SqlEntry.COLUMN_NAME_RESULT_VALUE + TEXT_TYPE + COMMA_SEP +
                    SqlEntry.COLUMN_NAME_DATE_OF_CALCULATE + TEXT_TYPE + " )";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + SqlEntry.TABLE_NAME;

    // Inner class that defines the table contents
    public static class SqlEntry implements BaseColumns {

        public static final String TABLE_NAME = "calculator_history";
        public static final String COLUMN_NAME_CALCULATION = "calculation";
        public static final String COLUMN_NAME_RESULT_VALUE = "result_value";
        public static final String COLUMN_NAME_DATE_OF_CALCULATE = "date_of_calculate";

        public static final String[] PROJECTION = {
                _ID,
                COLUMN_NAME_CALCULATION,
                COLUMN_NAME_RESULT_VALUE,
                COLUMN_NAME_DATE_OF_CALCULATE
        };

        // How you want the results sorted in the resulting Cursor
        public static String sortOrder = //거꾸로 만들어버린다.
                _ID + " DESC";


    }

    public static class CalculatorDBHelper extends SQLiteOpenHelper {

        // If you change the database schema, you must increment the database version.
        public static final int DATABASE_VERSION = 1;
        public static final String DATABASE_NAME = "CalculatorHistory.db";

        public CalculatorDBHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SQL_CREATE_ENTRIES);
        }

        /**
         * A schema change throws away all stored history rather than migrating it.
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // 업그레이드 시에 테이블을 지우고 새롭게 만들어준다.
            db.execSQL(SQL_DELETE_ENTRIES);
            onCreate(db);
        }

        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A downgrade is handled the same way, by dropping and recreating the table, so it
            // does not fail with the default exception.
            onUpgrade(db, oldVersion, newVersion);
        }
    }
}
