/*
 * Keeps the current subject selection: course, department and an unlock-all flag in
 * "SelectedSubject", the selected list year in a separate "ListYear" file, and a way to wipe
 * "TempAnswers". Every write uses commit. clearSelectedSubject empties "SelectedSubject", which
 * resets the unlock flag to false and both course and department to their "Biology" default. The
 * list year survives because it lives in another file.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvonia.ralvonia.constant.MyContext;

public class SelectedSubjectPrefs {

    /**
     * Unlike the other methods in this class, the unlock flag's accessors are static, yet they
     * share the "SelectedSubject" file with the instance methods.
     */
    public static void setUnlockAll(boolean unlocked) {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("SelectedSubject", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("is_unlock_all", unlocked);
        editor.commit();
    }

    public static boolean isUnlockAll() {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("SelectedSubject", Context.MODE_PRIVATE);
        return pref.getBoolean("is_unlock_all", false);
    }

    /**
     * Removes every key in "TempAnswers" in one chained clear and commit; this class never writes
     * to that file itself.
     */
    public void clearTempAnswers(){
        SharedPreferences tempPref = MyContext.getAppContext().getSharedPreferences("TempAnswers", Context.MODE_PRIVATE);
        SharedPreferences.Editor tempEdit = tempPref.edit();
        tempEdit.clear().commit();
    }

    public void clearSelectedSubject(){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("SelectedSubject", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }

    public String getDepartment(){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("SelectedSubject", Context.MODE_PRIVATE);
        // Returns "Biology" when no department has been stored.
        return pref.getString("department", "Biology");
    }

    public void setDepartment(String department){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("SelectedSubject", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("department", department);
        editor.commit();
    }

    public String getListYearSelected(){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("ListYear", Context.MODE_PRIVATE);
        // The year is kept as a String and defaults to "2008" when unset.
        return pref.getString("listYearSelected", "2008");
    }

    public void setListYearSelected(String listYearSelected){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("ListYear", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("listYearSelected", listYearSelected);
        editor.commit();
    }

    /**
     * Uses the same "Biology" default as getDepartment but a separate key, so setting one does not
     * change the other.
     */
    public String getSelectedCourse(){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("SelectedSubject", Context.MODE_PRIVATE);
        return pref.getString("SelectedCourse", "Biology");
    }

    public void setSelectedCourse(String subject){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("SelectedSubject", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("SelectedCourse", subject);
        editor.commit();
    }

}
