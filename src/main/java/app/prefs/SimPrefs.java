/*
 * Stores one int under "selected" in the "sim_pref" file, writes it with commit, and reads it back
 * as 0 when unset.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvonia.ralvonia.constant.MyContext;

public class SimPrefs {

    public static int getSelectedSim() {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("sim_pref", Context.MODE_PRIVATE);
        // There is no range check: whatever int was stored is returned as is.
        return  pref.getInt("selected", 0);
    }

    public static void setSelectedSim(int selected) {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("sim_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("selected", selected);
        editor.commit();
    }

}
