/*
 * Reads questions and unit lists from a year file that is already on disk, through the
 * SQLiteOpenHelper it extends. Every question query builds a cursor, either over a whole table or
 * over one grade and unit through queryUnit, and passes it to readQuestions. readQuestions maps
 * each row to a DataQuestion and closes the cursor. The Priority variants differ only in also
 * reading the Instruction column. Table and column names are joined into the SQL text, while only
 * the grade and unit values are bound as arguments.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvonia.ralvonia.model2.DataQuestion;
import com.ralvonia.ralvonia.model2.DataUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads one downloaded year file, e.g. "Biology12_2010.db". Its question table (e.g.
 * "Biology12_2010") has the columns Num, grade, Unit, Question, Choice1 to Choice4, Answer and
 * Description, plus Instruction for the priority subjects. Its unit list table (e.g.
 * "Biology12_ListUnit_2010") has No (1-based position), Unit, Description, Qty and Rating.
 * The file comes from the download, so nothing is created here.
 */
public class QuestionDatabase extends SQLiteOpenHelper {

    /**
     * Version 1: the helper calls onCreate when the file's user version is 0 and onUpgrade when it
     * is lower. Both do nothing, so the downloaded tables are read as they are.
     */
    public QuestionDatabase(Context context, String dbFileName) {
        super(context, dbFileName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * The questions of one unit: the rows whose grade and unit columns hold the given values,
     * ordered by orderColumn.
     */
    public List<DataQuestion> getQuestionsByUnit(String table, String gradeColumn, int grade, String unitColumn, int unit, String orderColumn) {
        // With gradeColumn "grade", unitColumn "Unit" and orderColumn "Num", grade 12 and unit 3
        // give WHERE grade = ? AND Unit = ? ORDER BY Num, bound to "12" and "3".
        return readQuestions(queryUnit(table, gradeColumn, grade, unitColumn, unit, orderColumn), false);
    }

    public List<DataQuestion> getQuestionsByUnitPriority(String table, String gradeColumn, int grade, String unitColumn, int unit, String orderColumn) {
        // Also reads Instruction, so the table must have that column or getColumnIndexOrThrow
        // throws IllegalArgumentException.
        return readQuestions(queryUnit(table, gradeColumn, grade, unitColumn, unit, orderColumn), true);
    }

    /**
     * The whole year's exam, in question order.
     */
    public List<DataQuestion> getQuestionsBySubject(String table) {
        return readQuestions(getReadableDatabase().rawQuery("SELECT * FROM " + table + " ORDER BY Num", null), false);
    }

    public List<DataQuestion> getQuestionsBySubjectPriority(String table) {
        return readQuestions(getReadableDatabase().rawQuery("SELECT * FROM " + table + " ORDER BY Num", null), true);
    }

    public int countQuestions(String table) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null);
        // COUNT(*) always yields exactly one row, so moveToFirst succeeds; an empty table gives 0.
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    // A priority table also holds one question per row.
    public int countQuestionsPriority(String table) {
        return countQuestions(table);
    }

    /**
     * The unit list of the year, in the order its scores are saved under (column No).
     */
    public List<DataUnit> getUnits(String table) {
        List<DataUnit> units = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT Unit, Description, Qty, Rating FROM " + table + " ORDER BY No", null);
        while (cursor.moveToNext()) {
            // Read by position in the order of the SELECT list, which matches the DataUnit
            // constructor's order.
            units.add(new DataUnit(cursor.getString(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3)));
        }
        cursor.close();
        return units;
    }

    private Cursor queryUnit(String table, String gradeColumn, int grade, String unitColumn, int unit, String orderColumn) {
        return getReadableDatabase().rawQuery("SELECT * FROM " + table + " WHERE " + gradeColumn + " = ? AND " + unitColumn + " = ? ORDER BY " + orderColumn,
                new String[]{String.valueOf(grade), String.valueOf(unit)});
    }

    private List<DataQuestion> readQuestions(Cursor cursor, boolean withInstruction) {
        List<DataQuestion> questions = new ArrayList<>();
        // Columns are looked up by name, so their order in the table doesn't matter; without
        // Instruction that field is an empty string.
        while (cursor.moveToNext()) {
            questions.add(new DataQuestion(
                    cursor.getInt(cursor.getColumnIndexOrThrow("Num")),
                    withInstruction ? cursor.getString(cursor.getColumnIndexOrThrow("Instruction")) : "",
                    cursor.getString(cursor.getColumnIndexOrThrow("Question")),
                    cursor.getString(cursor.getColumnIndexOrThrow("Choice1")),
                    cursor.getString(cursor.getColumnIndexOrThrow("Choice2")),
                    cursor.getString(cursor.getColumnIndexOrThrow("Choice3")),
                    cursor.getString(cursor.getColumnIndexOrThrow("Choice4")),
                    cursor.getString(cursor.getColumnIndexOrThrow("Answer")),
                    cursor.getString(cursor.getColumnIndexOrThrow("Description"))));
        }
        // Every cursor the public query methods open is closed here, so no caller holds one.
        cursor.close();
        return questions;
    }
}
