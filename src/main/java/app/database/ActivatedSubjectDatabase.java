/*
 * Keeps a learner's subject data in a SQLite file shipped as an app asset: an activatedSubject
 * table chosen by the user's grade category and stream, and a SubjectAll table of per-year rows.
 * Most readers build the table name from UserServerPrefs and CommonMethods on each call, so
 * changing those preferences changes which table later calls touch. Reads go through the shared db
 * handle that ensureOpenDatabase reopens, and each read closes it afterwards. Writes mostly use
 * the helper's own writable connection. On a version change, onUpgrade either sets a preference
 * flag or rebuilds the tables from the asset and then unlocks subjects whose per-year files exist.
 */
package app.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.ralvonia.ralvonia.activity.ExceptionActivity;
import com.ralvonia.ralvonia.activity.IntroActivity;
import com.ralvonia.ralvonia.constant.AppConstants;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.EmptyMarker;
import com.ralvonia.ralvonia.constant.SubjectLists;
import com.ralvonia.ralvonia.model2.DataActivatedSubject;
import com.ralvonia.ralvonia.model2.DataTimeSpent;

import app.prefs.GeneralSettingsPrefs;
import app.prefs.UserServerPrefs;
import app.prefs.Preferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ActivatedSubjectDatabase extends SQLiteOpenHelper {

    /**
     * Passed to the helper as the schema version; a stored file with a different version triggers
     * onUpgrade with the two numbers, e.g. 15 to 16 only sets the is_db_to_be_upgrade_15_16 flag.
     */
    public static int version = 16;
    private Context mContext;
    /**
     * Shared handle used by the read methods and the upgrade path. It is closed after each read
     * and reopened on demand, so it must not be held across calls.
     */
    private SQLiteDatabase db;
    /**
     * Source of the signed-in grade and stream that pick the activatedSubject table name.
     */
    private UserServerPrefs levelInfo ;
    private CommonMethods commonMethods;
    public ActivatedSubjectDatabase(Context context) {
        super(context, "ActivatedSubjectList.db", null, version);
        mContext=context;
        levelInfo = new UserServerPrefs();
        commonMethods = new CommonMethods();
        // Every construction runs this check. A category below 8 starts IntroActivity.
        if(commonMethods.mapGradeToCategory(levelInfo.getSignUserGrade()) < 8){
            mContext.startActivity(new Intent(mContext, IntroActivity.class));
        }
    }



    /**
     * The helper's own connection, opened once, gives the file path. The shared handle is reopened
     * read-write only when it is null or already closed.
     */
    public void ensureOpenDatabase(Context context){
        String myPath = getReadableDatabase().getPath();
        if (db == null || !db.isOpen())
            db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }


    /**
     * Adds a row with defaults (downloaded "not", empty timeSpent, zero PaidWait and
     * has_attempted), always into activatedSubject12Social whatever the current grade and stream.
     */
    private void insertActivatedSubject(String subject){
        ensureOpenDatabase(mContext);
        db = getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put("subject",subject);
        values.put("downloaded","not");
        values.put("timeSpent","");
        values.put("PaidWait", 0);
        values.put("has_attempted",0);
        db.insert("activatedSubject12Social",null,values);

    }

    /**
     * Adds one SubjectAll row per subject and year, seeded with progress 10, a May 30 practice
     * date and one hour one minute spent; resetPracticedDate later finds rows by that date.
     */
    private void insertSubject(String subject, int year, int isTrial, String status, int givenHour, int givenMin, int booklet){
        ensureOpenDatabase(mContext);
        db = getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put("Subject", subject);
        values.put("Year", year);
        values.put("is_trial", isTrial);
        values.put("Status", status);
        values.put("is_hidden", 0);
        values.put("last_status", "");
        values.put("Progress", 10);
        values.put("PracticedMonth", "May");
        values.put("PracticedDay", 30);
        values.put("GivenHour", givenHour);
        values.put("GivenMinute", givenMin);
        values.put("SpentHour", 1);
        values.put("SpentMinute", 1);
        values.put("Booklet", booklet);
        db.insert("SubjectAll",null,values);

    }
    /**
     * The table is activatedSubject plus the grade category plus the stream, e.g. category 12 and
     * stream Social give activatedSubject12Social, the table insertActivatedSubject fills.
     */
    public void updateDownloaded(String subject, String downloaded){
        SQLiteDatabase updater=getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("downloaded", downloaded);
        String where = "subject = ?";
        String[] whereArgs = {subject};

        Log.d("subjectDownload4",commonMethods.mapGradeToCategory(levelInfo.getSignUserGrade())+ levelInfo.getSignUserStream()+downloaded);
        updater.update("activatedSubject"+commonMethods.mapGradeToCategory(levelInfo.getSignUserGrade())+ levelInfo.getSignUserStream(),cv,where,whereArgs);
    }

    /**
     * Renames the spaced subject name in both tables so it matches the MathSocial12 name used by
     * the insert methods; rows already renamed are left as they are.
     */
    public void fixMathSocialName(){
        SQLiteDatabase updater=getWritableDatabase();
        String oldSubject = "Math Social12";
        ContentValues cv = new ContentValues();
        cv.put("subject", "MathSocial12");
        String where = "subject = ?";
        String[] whereArgs = {oldSubject};
        updater.update("activatedSubject12Social",cv,where,whereArgs);

        ContentValues contentValues=new ContentValues();
        contentValues.put("subject","MathSocial12");
        String where2 = "subject = ?";
        String[] whereArgs2 = {oldSubject};
        updater.update("SubjectAll", contentValues, where2,whereArgs2);
    }

    /**
     * A true status clears the wait to 0, and false stores an absolute deadline in epoch
     * milliseconds, e.g. a 5 minute setting gives now plus 300000.
     */
    public void setPaidWaitTime(String subject,boolean status){
        SQLiteDatabase updater=getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("PaidWait", status ? 0 : System.currentTimeMillis() + (GeneralSettingsPrefs.getMinuteWaiting()*60*1000)); //minutes to milliseconds
        String where = "subject = ?";
        String[] whereArgs = {subject};
        updater.update("activatedSubject"+commonMethods.mapGradeToCategory(levelInfo.getSignUserGrade())+ levelInfo.getSignUserStream(),cv,where,whereArgs);
    }


    /**
     * Matches one subject and year in SubjectAll. SQLite compares column names without regard to
     * case, so spentHour and spentMinute reach the columns insertSubject writes as SpentHour and
     * SpentMinute.
     */
    public void updateProgress(String subject, String year, int progress, String month, int day, int hour, int min){

        db=getWritableDatabase();
        ContentValues values=new ContentValues();


        values.put("Progress", progress);
        values.put("PracticedMonth", month);
        values.put("PracticedDay", day);

        values.put("spentHour", hour);
        values.put("spentMinute", min);
        String whereClause = "Subject =? AND Year =? ";
        String [] whereArgs = {subject, year};
        int res = db.update("SubjectAll", values, whereClause, whereArgs);
        // res is the number of rows changed; 0 means no SubjectAll row had that subject and year.
        Log.d("myLog" + ActivityTagSource.class.getSimpleName(), res+"");
    }


    /**
     * Adds the seconds spent on a question screen to the subject's timeSpent, the column
     * getTimeSpentList reads for the time-spent chart.
     */
    public void addTimeSpent(String subject, long seconds){
        // The new row's timeSpent is an empty string, which SQLite treats as 0 in arithmetic, so
        // adding 30 and then 45 seconds leaves 75.
        getWritableDatabase().execSQL("UPDATE activatedSubject" + commonMethods.mapGradeToCategory(levelInfo.getSignUserGrade()) + levelInfo.getSignUserStream()
                + " SET timeSpent = timeSpent + ? WHERE subject = ?", new Object[]{seconds, subject});
    }

    /**
     * Only the shared handle is closed; connections returned by getWritableDatabase stay with the
     * helper.
     */
    public void closeDatabase(){
        if(db !=null)
        db.close();
    }


    /**
     * Per-year data is detected by a file named after subject_year, e.g. subject X12 and year 2009
     * look for x12_2009.db.
     */
    private void setStatusIfTableExists(String subject, String year){
        String tableName = subject + "_" + year;
        if(tableExists(tableName)){
            setSubjectStatus(subject, year);
        }
    }



    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * */
    public boolean copyDatabaseFromAssets(Context context){
        // Overwrites the database file in the app's databases folder with the asset, copying 1 KB
        // at a time until read returns no bytes.
        try (InputStream mInput = context.getAssets().open("ActivatedSubjectList.db");
             OutputStream mOutput = new FileOutputStream(context.getDatabasePath("ActivatedSubjectList.db").getPath())) {

            byte[] mBuffer = new byte[1024];
            int mLength;
            while ((mLength = mInput.read(mBuffer))>0)
            {
                mOutput.write(mBuffer, 0, mLength);
            }
            mOutput.flush();

            return true;


        } catch (Exception e) {
            // On any failure the user sees the exception text, is sent to ExceptionActivity, and
            // the method returns false.
            Toast.makeText(context,e.toString(),Toast.LENGTH_LONG).show();
            context.startActivity(new Intent(context, ExceptionActivity.class));
            e.printStackTrace();
        }
        return false;
    }

    public List<DataActivatedSubject> getActivatedSubjects(Activity activity){

        List<DataActivatedSubject> data=new ArrayList<DataActivatedSubject>();
        // A grade category of 0 cannot form a table name, so the user is sent to ExceptionActivity
        // and an empty list is returned.
        if(commonMethods.mapGradeToCategory(levelInfo.getSignUserGrade()) == 0){
            activity.startActivity(new Intent(activity, ExceptionActivity.class));
            return data;
        }
        ensureOpenDatabase(activity);
        Cursor cursor=db.query("activatedSubject"+commonMethods.mapGradeToCategory(levelInfo.getSignUserGrade())+ levelInfo.getSignUserStream(),null,null,null,null,null,null,null);
        cursor.moveToFirst();

        while(!cursor.isAfterLast()){
            // Each DataActivatedSubject takes the first two columns of a row, so the table's
            // column order must stay fixed.
            data.add(new DataActivatedSubject(cursor.getString(0),cursor.getString(1)));
            cursor.moveToNext();

        }
        cursor.close();
        closeDatabase();
        return data;

    }

    /**
     * Counts rows by stepping the cursor, so an empty table gives 0.
     */
    public int countActivatedSubjects(){
        ensureOpenDatabase(mContext);
        Cursor cursor=db.query("activatedSubject"+commonMethods.mapGradeToCategory(levelInfo.getSignUserGrade())+ levelInfo.getSignUserStream(),null,null,null,null,null,null,null);
        cursor.moveToFirst();

        int count = 0;
        while(!cursor.isAfterLast()){
            count++;
            cursor.moveToNext();
        }
        cursor.close();
        closeDatabase();

        Log.d("myLog", "grade " + levelInfo.getSignUserGrade());
        Log.d("myLog", "stream " + levelInfo.getSignUserStream());
        Log.d("myLog", "count " + count);
        return count;
    }


    public List<DataTimeSpent> getTimeSpentList(){

        List<DataTimeSpent> data=new ArrayList<>();

        ensureOpenDatabase(mContext);
        Cursor cursor=db.query("activatedSubject"+commonMethods.mapGradeToCategory(levelInfo.getSignUserGrade())+ levelInfo.getSignUserStream(),null,null,null,null,null,null,null);
        cursor.moveToFirst();

        while(!cursor.isAfterLast()){
            // Column 2 is read as a long, the timeSpent total addTimeSpent accumulates in seconds.
            data.add(new DataTimeSpent(cursor.getString(0),cursor.getLong(2)));
            cursor.moveToNext();

        }
        cursor.close();
        closeDatabase();
        return data;

    }

    /**
     * Looks at the first matching row only and reads its fifth column through isOne. No matching
     * row leaves the result false.
     */
    public boolean isSubjectActivated(String subject){
        boolean isActivated=false;
        ensureOpenDatabase(mContext);
        String where="subject = ?";
        String[] whereArgs={subject};
        Cursor cursor=db.query("activatedSubject"+commonMethods.mapGradeToCategory(levelInfo.getSignUserGrade())+ levelInfo.getSignUserStream(),null,where,whereArgs,null,null,null,null);
        cursor.moveToFirst();

        if(!cursor.isAfterLast()){
            isActivated=commonMethods.isOne(cursor.getInt(4));

        }
        cursor.close();
        closeDatabase();
        return isActivated;

    }

    /**
     * Both rows go into activatedSubject12Social regardless of the signed-in grade.
     */
    public void insertDefaultSubjects(){
        insertActivatedSubject("MathSocial12");
        insertActivatedSubject("Economics12");
    }

    public void insertMathsEconomics(){
        // Each call adds one row per subject and year; calling it twice duplicates rows, since the
        // insert sets no key.
        insertSubject("MathSocial12", 2010, 0, "Locked", 3, 0, 0);
        insertSubject("Economics12", 2009, 0, "Locked", 2, 30, 0);
        Log.d("myLog", "database updated maths and economics" + version);
    }

    public void insertGeographyHistory2011(){
        insertSubject("Geography12", 2011, 0, "Locked",2, 0, 0);
        insertSubject("History12", 2011, 0, "Locked", 2, 0, 0);
        Log.d("myLog", "database updated geography and history" + version);
    }

    public void insertGeographyHistory2010(){
        insertSubject("Geography12", 2010, 0, "Locked",2, 0, 0);
        insertSubject("History12", 2010, 0, "Locked", 2, 0, 0);
        Log.d("myLog", "database updated geography and history" + version);
    }

    public void insertMathsEconomicsYears(){
        insertSubject("MathSocial12", 2009, 0, "Locked", 3, 0, 0);
        insertSubject("MathSocial12", 2011, 0, "Locked", 3, 0, 0);
        insertSubject("Economics12", 2010, 0, "Locked", 2, 30, 0);
        insertSubject("Economics12", 2011, 0, "Locked", 2, 30, 0);
        Log.d("myLog", "database updated maths and economics" + version);
    }



    /**
     * A new database is left empty: tables come from copyDatabaseFromAssets or the rebuild in
     * onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Runs on every open, so the file is always used in rollback-journal mode and the asset
        // copy in copyDatabaseFromAssets is a single file.
        db.disableWriteAheadLogging();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Known version pairs only set a preference flag and leave the file untouched. Any other
        // pair replaces the file's tables with the asset's and then reapplies subject statuses.
        if(oldVersion == 13 && newVersion == 15){
            Preferences.setBoolean("is_db_to_be_upgrade", true);
        } else if(oldVersion == 14 && newVersion == 15){
            Preferences.setBoolean("is_db_to_be_upgrade_14_15", true);
        } else if(oldVersion == 13 && newVersion == 16){
            Preferences.setBoolean("is_db_to_be_upgrade_13_16", true);
        } else if(oldVersion == 15 && newVersion == 16){
            Preferences.setBoolean("is_db_to_be_upgrade_15_16", true);
        } else if(oldVersion == 13 && newVersion == 17){
            Preferences.setBoolean("is_db_to_be_upgrade_13_17", true);
        } else if(oldVersion == 15 && newVersion == 17){
            Preferences.setBoolean("is_db_to_be_upgrade_15_17", true);
        } else if(oldVersion == 16 && newVersion == 17){
            Preferences.setBoolean("is_db_to_be_upgrade_16_17", true);
        }
        else {
            // The helper keeps this connection once the upgrade ends, so its file is neither deleted
            // nor replaced: the asset, copied to the cache, gives its tables and rows through it.
            File assetCopy = new File(mContext.getCacheDir(), "ActivatedSubjectList.db");
            try (InputStream mInput = mContext.getAssets().open("ActivatedSubjectList.db"); OutputStream mOutput = new FileOutputStream(assetCopy)) {
                byte[] mBuffer = new byte[1024];
                int mLength;
                while ((mLength = mInput.read(mBuffer)) > 0) {
                    mOutput.write(mBuffer, 0, mLength);
                }
            } catch (IOException e) {
                throw new SQLiteException(e.toString());
            }
            // Opened read-only because it is only a source of table definitions and rows.
            SQLiteDatabase asset = SQLiteDatabase.openDatabase(assetCopy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            Cursor tables = asset.rawQuery("SELECT name, sql FROM sqlite_master WHERE type = 'table'", null);
            while (tables.moveToNext()) {
                // Each asset table is dropped and recreated from its stored CREATE statement, then
                // refilled row by row. Tables that exist only in the current file are kept.
                db.execSQL("DROP TABLE IF EXISTS " + tables.getString(0));
                db.execSQL(tables.getString(1));
                Cursor rows = asset.query(tables.getString(0), null, null, null, null, null, null);
                while (rows.moveToNext()) {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(rows, values);
                    db.insert(tables.getString(0), null, values);
                }
                rows.close();
            }
            tables.close();
            asset.close();
            // The cache copy is removed once every table has been copied.
            assetCopy.delete();
            // The copy replaces any statuses stored in SubjectAll. This step unlocks rows again
            // for subjects whose per-year database files exist, writing through this connection
            // because the helper cannot hand out another while it is opening.
            this.db = db;
            updateGradeSubjectStatus();
        }
    }


    /**
     * Per-year data lives in its own file, so the name is lowercased to build the file name. A
     * missing file makes openDatabase throw, and the method returns false.
     */
    public boolean tableExists(String dbName) {
        dbName = dbName.toLowerCase();
        String fileName = dbName + ".db";
        String myPath = mContext.getDatabasePath(fileName).getPath();
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
            if (db == null || !db.isOpen()) {
                db = getReadableDatabase();
            }

            // A connection opened here that is not read-only is swapped for the helper's readable
            // one before the table lookup.
            if (!db.isReadOnly()) {
                db.close();
                db = getReadableDatabase();
            }

            // The table is matched in two spellings, e.g. math12_2008 and Math12_2008, since the
            // stored name may start with either case.
            String capitalized = dbName.substring(0,1).toUpperCase() + dbName.substring(1); // capitalize first letter.
            Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ? OR tbl_name = ? ", new String[]{dbName, capitalized});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.close();
                    db.close();
                    Log.d("myLog" + EmptyMarker.class.getSimpleName(), "it exist "+myPath);
                    return true;
                }
                cursor.close();
            }
            db.close();
            Log.d("myLog" + EmptyMarker.class.getSimpleName(), "not exist "+myPath);
            return false;
        } catch (SQLiteException e){
            Log.d("myLog" + EmptyMarker.class.getSimpleName(), "not exist "+myPath);
            return false;
        }
    }

    /**
     * Picks a subject list by grade: 9, 10 and 13 take the general list, 11 and 12 take natural or
     * social by stream, and every other grade falls back to the general list.
     */
    public void updateGradeSubjectStatus(){
        UserServerPrefs userPrefs = new UserServerPrefs();
        String[] subjects;
        // The loop below runs exactly three times, so only these three years are checked.
        String[] yearList = {"2008", "2009", "2010"};

        if(userPrefs.getSignUserGrade() == 9 || userPrefs.getSignUserGrade() == 10 || userPrefs.getSignUserGrade() == 13){
            subjects = SubjectLists.GENERAL_SUBJECTS;
        } else if(userPrefs.getSignUserGrade() == 11 || userPrefs.getSignUserGrade() == 12){
           if(userPrefs.getSignUserStream().equals("natural")){
                subjects = SubjectLists.NATURAL_SUBJECTS;
            } else {
                 subjects = SubjectLists.SOCIAL_SUBJECTS;
            }
        } else {
            subjects = SubjectLists.GENERAL_SUBJECTS;
        }
        for(int i = 0; i < subjects.length; i++){
            for(int m = 0; m < 3; m++){
                // The grade category is appended to each subject before the lookup, e.g. subject X
                // with category 12 and year 2008 checks the file x12_2008.db.
                setStatusIfTableExists(subjects[i] + commonMethods.mapGradeToCategory(userPrefs.getSignUserGrade()),  yearList[m]);
            }
        }
    }




    /**
     * Reuses the shared handle when it is open, which lets onUpgrade pass in its own connection.
     * Otherwise the helper's writable one is used.
     */
    public void setSubjectStatus(String subject, String year){
        if (db == null || !db.isOpen())
            db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // This sets the third entry of UNIT_STATUSES on every row of the subject in the given
        // year.
        values.put("Status", AppConstants.UNIT_STATUSES[2]);
        // LIKE with a plain year and no wildcards matches that year only.
        String whereClause = "Subject =? AND Year LIKE ? ";
        String[] whereArgs = {subject, year};
        int res = db.update("SubjectAll", values, whereClause, whereArgs);
        Log.d("myLog", res+"");
    }


    /**
     * Clears the placeholder date that insertSubject seeds, turning May 30 into "-" and an empty
     * day. Rows with any other date are not changed.
     */
    public void resetPracticedDate(){
        SQLiteDatabase updater = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("PracticedMonth", "-");
        values.put("PracticedDay", "");
        String where = "PracticedMonth = ? AND PracticedDay = ?";
        updater.update("SubjectAll", values, where, new String[]{"May", "30"});
    }

    /**
     * Sets the allowed time on every year row of the subject, since only the subject is matched.
     */
    public void setGivenTime(String subject, int h, int m){
        SQLiteDatabase updater = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("GivenHour", h);
        values.put("GivenMinute", m);
        String where = "subject = ?";
        updater.update( "SubjectAll" , values, where, new String[]{subject});
    }


}
