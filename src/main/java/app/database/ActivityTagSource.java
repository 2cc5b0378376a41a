/*
 * Keeps each subject's per-year status and hidden flag in the SubjectAll table, using small
 * queries that each change one column. Reads skip rows with is_hidden = 1, so a hidden year drops
 * out of both the list and the status checks. Where a year should move from only one state, the
 * status write is guarded by its current status, for example locked to unlocked. Titles coming
 * from the home grid get the user's grade category appended before lookup.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvonia.ralvonia.constant.AppConstants;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.model2.DataUnitAll;

import app.prefs.UserServerPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the status ("tag") of each exam year in the SubjectAll table of
 * ActivatedSubjectList.db, the file ActivatedSubjectDatabase copies from the assets. A year is
 * locked, unlocked (ready to download) or downloaded: AppConstants.UNIT_STATUSES[0], [1] and [2].
 * Subjects carry their grade category, e.g. "Biology12". A year is "2009", or "2009_trial" for a
 * trial row.
 */
public class ActivityTagSource extends SQLiteOpenHelper {

    // The year as callers name it, built from the Year and is_trial columns.
    private static final String YEAR = "(Year || CASE WHEN is_trial = 1 THEN '_trial' ELSE '' END)";

    /**
     * Kept only to build an ActivatedSubjectDatabase when an upgrade runs.
     */
    private Context mContext;

    public ActivityTagSource(Context context, String dbName) {
        // Uses ActivatedSubjectDatabase's version, so both helpers agree on when onUpgrade runs.
        super(context, dbName, null, ActivatedSubjectDatabase.version);
        mContext = context;
    }

    /**
     * Tables come only from the asset copy, as in ActivatedSubjectDatabase.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Same single-file mode as ActivatedSubjectDatabase, whose asset copy replaces only the .db file.
        db.disableWriteAheadLogging();
    }

    /**
     * The file is shared with ActivatedSubjectDatabase, so an upgrade takes its steps.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        new ActivatedSubjectDatabase(mContext).onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * The years of the subject that are not hidden, oldest first.
     */
    public List<DataUnitAll> getUnits(String subject) {
        List<DataUnitAll> units = new ArrayList<>();
        // ORDER BY Year, is_trial puts a year's regular row before its trial row, so "2009" comes
        // before "2009_trial".
        Cursor cursor = getReadableDatabase().rawQuery("SELECT " + YEAR + ", Status, is_trial, Progress, PracticedMonth, PracticedDay, GivenHour, GivenMinute, SpentMinute, Booklet"
                + " FROM SubjectAll WHERE Subject = ? AND is_hidden = 0 ORDER BY Year, is_trial", new String[]{subject});
        while (cursor.moveToNext()) {
            // Column indexes follow the SELECT order: 0 is the combined year, and 2 becomes the
            // trial boolean.
            units.add(new DataUnitAll(cursor.getString(0), cursor.getString(1), cursor.getInt(2) == 1, cursor.getInt(3),
                    cursor.getString(4), cursor.getString(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9)));
        }
        cursor.close();
        return units;
    }

    /**
     * True when a shown year of the subject is locked.
     */
    public boolean isLocked(String subject) {
        return hasYearWithStatus(subject, AppConstants.UNIT_STATUSES[0]);
    }

    /**
     * The home grid's title has no grade category. Unlocked means a year is downloaded, so the
     * subject opens without internet.
     */
    public boolean isSubjectUnlocked(String title) {
        // Example: the title "Biology" with category 12 checks the subject "Biology12".
        return hasYearWithStatus(title + getGradeCategory(), AppConstants.UNIT_STATUSES[2]);
    }

    /**
     * True when a year of the subject is unlocked but not downloaded yet.
     */
    public boolean isSubjectDownloadable(String title) {
        return hasYearWithStatus(title + getGradeCategory(), AppConstants.UNIT_STATUSES[1]);
    }

    /**
     * A paid subject: each of its locked years becomes ready to download.
     */
    public void addPaidGrade(String subject) {
        setStatus(AppConstants.UNIT_STATUSES[1], "Subject = ? AND Status = ?", subject, AppConstants.UNIT_STATUSES[0]);
    }

    /**
     * Unlocks one locked year for download. Downloaded years stay downloaded.
     */
    public void unlockYear(String subject, String year) {
        // YEAR in the WHERE clause lets callers pass "2009_trial". The Status guard leaves rows
        // that are already unlocked or downloaded unchanged.
        setStatus(AppConstants.UNIT_STATUSES[1], "Subject = ? AND " + YEAR + " = ? AND Status = ?", subject, year, AppConstants.UNIT_STATUSES[0]);
    }

    public void addLocked(String subject, String year) {
        // There is no status guard here, so a downloaded year becomes locked as well.
        setStatus(AppConstants.UNIT_STATUSES[0], "Subject = ? AND " + YEAR + " = ?", subject, year);
    }

    /**
     * Marks a year downloaded once its file is in place.
     */
    public void saveTag(String subject, String year) {
        setStatus(AppConstants.UNIT_STATUSES[2], "Subject = ? AND " + YEAR + " = ?", subject, year);
    }

    /**
     * The subject's files were deleted: its downloaded years are ready to download again.
     */
    public void setTag(String subject) {
        setStatus(AppConstants.UNIT_STATUSES[1], "Subject = ? AND Status = ?", subject, AppConstants.UNIT_STATUSES[2]);
    }

    public void addHidden(String subject, String year) {
        ContentValues values = new ContentValues();
        values.put("is_hidden", 1);
        // Hiding keeps the row's status; setShowAll brings the row back unchanged.
        getWritableDatabase().update("SubjectAll", values, "Subject = ? AND " + YEAR + " = ?", new String[]{subject, year});
    }

    /**
     * Shows every year again.
     */
    public void setShowAll() {
        ContentValues values = new ContentValues();
        values.put("is_hidden", 0);
        // A null where clause updates every row of every subject.
        getWritableDatabase().update("SubjectAll", values, null, null);
    }

    /**
     * whereArgs must match the ? marks in where one for one and in the same order.
     */
    private void setStatus(String status, String where, String... whereArgs) {
        ContentValues values = new ContentValues();
        values.put("Status", status);
        getWritableDatabase().update("SubjectAll", values, where, whereArgs);
    }

    private boolean hasYearWithStatus(String subject, String status) {
        // SELECT 1 with moveToFirst only tests whether any row exists, and hidden years never
        // count.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM SubjectAll WHERE Subject = ? AND Status = ? AND is_hidden = 0",
                new String[]{subject, status});
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    private int getGradeCategory() {
        // The grade is read from preferences on every call, so a grade change takes effect
        // immediately.
        return new CommonMethods().mapGradeToCategory(new UserServerPrefs().getSignUserGrade());
    }
}
