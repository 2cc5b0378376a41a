/*
 * Static helpers that turn server errors and network failures into a long toast and a debug log,
 * and that sign the user out when the server reports an unauthenticated request.
 */
package app.network.client;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.ralvonia.ralvonia.activity.AccountActivity;
import com.ralvonia.ralvonia.api.model_api.ErrorModel;

import app.prefs.UserPrefs;

public class ErrorHandler {

    public static void handleErrorModel(Activity activity, ErrorModel errorModel){
        showToast(activity,errorModel.getMessage());
        Log.d("myLog","errormodel " +" message="+errorModel.getMessage()
                +" "+"code="+errorModel.getCode());

        //Check if the token has expired, so that the user log out will be seen
        if (errorModel.getMessage().contains("Unauthenticated")){
            UserPrefs myAppPrefs=new UserPrefs();
            myAppPrefs.clearAllPrefs();
            Intent i=new Intent(activity, AccountActivity.class);
            i.putExtra("isSignup",false);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(i);
            activity.finish();
        }

    }

    public static void logError(String tag,String message){
        Log.e(tag,message);
    }

    public static void handleThrowable(Activity activity, Throwable throwable){
        showToast(activity,throwable.getMessage());
        Log.d("myLog","throwable "+throwable.getMessage());

    }

    public static void showToast(Activity activity, String message){
        Toast.makeText(activity,message,Toast.LENGTH_LONG).show();
    }


}
