/*
 * Holds two groups of settings. Static accessors keep the app version and install referrer in the
 * "settings" file, and instance accessors keep sign-up device and location details in the
 * "userCategory" file. The "settings" keys sit beside the ones GeneralSettingsPrefs uses in the
 * same file, so clearing "settings" (as UserPrefs.clearAllPrefs does) resets both classes. The
 * instance methods use no fields, so every instance reads and writes the same stored values.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvonia.ralvonia.constant.MyContext;

public class AppSettingsPrefs {

    /**
     * Returns the stored version, or 0 when the key is absent; if the read throws, the key is
     * rewritten as int 0 and 0 is returned, so the next call reads 0 without throwing.
     */
    public static int getAppVersion() {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The editor is created before the read so that both catch blocks can use it.
        SharedPreferences.Editor editor = pref.edit();
        // A stored value that cannot be read as int is reset to 0
        try {
            return pref.getInt("appVersion", 0);
        }catch (ClassCastException ex){
            editor.putInt("appVersion",0);
            editor.apply();
        }catch (Exception e){
            editor.remove("appVersion");
            editor.apply();
            editor.putInt("appVersion",0);
            editor.apply();
        }
        return 0;
    }

    public static String getInstallReferrer() {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);

        // Returns an empty string when no referrer has been stored.
        return pref.getString("install_referrer", "");
    }

    public static void setAppVersion(int appVersion) {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putInt("appVersion", appVersion);
        editor.apply();
    }

    public static void setInstallReferrer(String referrer) {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("install_referrer", referrer);
        editor.apply();
    }

    /**
     * Returns 0 when unset; like the other sign-up getters, it reads "userCategory", not
     * "settings".
     */
    public int getSignAndroidVersion(){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userCategory", Context.MODE_PRIVATE);
        return pref.getInt("signAndroidVersion",0);
    }
    public String getSignCity(){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userCategory", Context.MODE_PRIVATE);
        return pref.getString("signCity","");
    }
    public String getSignPhoneManufacturer(){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userCategory", Context.MODE_PRIVATE);
        return pref.getString("signPhoneManufacturer","");
    }
    public String getSignPhoneModel(){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userCategory", Context.MODE_PRIVATE);
        return pref.getString("signPhoneModel","");
    }
    public String getSignSchool(){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userCategory", Context.MODE_PRIVATE);
        return pref.getString("signSchool","");
    }
    /**
     * Returns false when the tablet flag was never written.
     */
    public boolean isSignTablet(){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userCategory", Context.MODE_PRIVATE);
        return pref.getBoolean("signTablet",false);
    }
    public void setSignAndroidVersion(int signAndroidVersion){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userCategory", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("signAndroidVersion",signAndroidVersion);
        editor.apply();
    }
    public void setSignCity(String signCity){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userCategory", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("signCity",signCity);
        editor.apply();
    }
    /**
     * This is the only sign-up setter that uses commit, so it blocks until the value is on disk;
     * the others use apply.
     */
    public void setSignPhoneManufacturer(String phoneManufacturer){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userCategory", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("signPhoneManufacturer",phoneManufacturer);
        editor.commit();
    }
    public void setSignPhoneModel(String phoneModel){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userCategory", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("signPhoneModel",phoneModel);
        editor.apply();
    }

    public void setSignSchool(String signSchool){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userCategory", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("signSchool",signSchool);
        editor.apply();
    }

    /**
     * The value is stored as given; any later call replaces it.
     */
    public void setSignTablet(boolean signTablet){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userCategory", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("signTablet",signTablet);
        editor.apply();
    }

}
