/*
 * Writes a unit's score into the Rating column of its row in a year's unit list table, the column
 * QuestionDatabase.getUnits reads back.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Saves unit practice scores into the unit list table of a downloaded year file (see
 * QuestionDatabase), where the unit list shows them as its rating.
 */
public class ResultDatabase extends SQLiteOpenHelper {

    public ResultDatabase(Context context, String dbFileName) {
        super(context, dbFileName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * unitNo is the unit's 1-based position in the list, percent the new score.
     */
    public void recordResult(String table, String unitNo, int percent) {
        ContentValues values = new ContentValues();
        values.put("Rating", percent);
        // Matches the row whose No equals unitNo; if none does, nothing changes. For unitNo "3"
        // and percent 80, the third unit's Rating becomes 80.
        getWritableDatabase().update(table, values, "No = ?", new String[]{unitNo});
    }
}
