/*
 * Shows a screen with one contact button that opens the support chat on Telegram. Creating the
 * view also writes a grade of 12 and the stream "natural" into UserServerPrefs before the button
 * is wired up.
 */
package app.course.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import app.prefs.UserServerPrefs;

import com.ralvonia.ralvonia.R;

public class ContactSupportFragment extends Fragment {

    private Button contactButton;

    /**
     * getLaunchIntentForPackage returns null when the Telegram app is not installed, so setAction
     * then throws and the catch branch takes over. With the app present, its launch intent becomes
     * a VIEW of the chat link, so Telegram opens that chat directly.
     */
    private void openTelegram(Activity activity) {
        // open the support chat in the Telegram app, falling back to a chooser
        try {
            Intent telegram = activity.getPackageManager().getLaunchIntentForPackage("org.telegram.messenger");
            telegram.setAction(Intent.ACTION_VIEW);
            telegram.setData(Uri.parse("https://t.me/example_support"));

            startActivity(telegram);
        } catch (Exception e) {

            e.printStackTrace();
            // Fallback is a plain VIEW intent on the same link, wrapped in a chooser so the user
            // can pick a browser or any other handler.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://t.me/example_support"));

            Intent chooser = Intent.createChooser(intent, "Open Telegram ");
            startActivity(chooser);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView =  inflater.inflate(R.layout.fragment_exception_general, container, false);

        UserServerPrefs userServerPrefs = new UserServerPrefs();
        userServerPrefs.setSignUserGrade(12);
        userServerPrefs.setSignUserStream("natural");


        contactButton = rootView.findViewById(R.id.exceptionGeneralContact);
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openTelegram(getActivity());
            }
        });
        return rootView;
    }




}
