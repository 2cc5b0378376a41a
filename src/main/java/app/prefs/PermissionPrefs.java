/*
 * Stores one boolean under "permission_contact" in the "permission" file and commits it
 * synchronously; this setter is the class's only method.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvonia.ralvonia.constant.MyContext;

public class PermissionPrefs {

    public static void setContactPermission(boolean permission) {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("permission", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean("permission_contact", permission);
        editor.commit();
    }

}
