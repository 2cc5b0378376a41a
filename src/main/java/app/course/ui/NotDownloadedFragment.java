/*
 * Screen for a subject whose download was interrupted; it names the selected course and offers to
 * clear it. Clearing marks the subject as not downloaded in ActivatedSubjectDatabase, deletes the
 * subject database named by the "databaseNameSubjectUnitAll" argument, and then restarts
 * PracticeActivity.
 */
package app.course.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.database.ActivatedSubjectDatabase;
import app.prefs.SelectedSubjectPrefs;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.activity.PracticeActivity;
import com.ralvonia.ralvonia.constant.CommonMethods;

public class NotDownloadedFragment extends  Fragment {

    private ActivatedSubjectDatabase dbHelper;
    private TextView title,clear;
    private String databaseName;
    private SelectedSubjectPrefs prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_exception_not_downloaded, container, false);

        title = rootView.findViewById(R.id.exceptionNotDownloadedTitle);
        TextView info = rootView.findViewById(R.id.exceptionNotDownloadedInfo);
        clear = rootView.findViewById(R.id.exceptionNotDownloadedClear);

        // Arguments are required: without them getArguments returns null and the next line throws
        // before any view is returned.
        Bundle arguments = getArguments();
        databaseName=arguments.getString("databaseNameSubjectUnitAll");

        prefs = new SelectedSubjectPrefs();
        dbHelper = new ActivatedSubjectDatabase(getActivity());

        title.setText(prefs.getSelectedCourse() + " download interrupted");
        clear.setText("Clear " + prefs.getSelectedCourse());
        // The returned database is not kept; only the call itself is made here.
        dbHelper.getWritableDatabase();

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("myLog", "clear");

                try {

                    Log.d("myLog", "try");

                    Log.d("myLog", CommonMethods.formatDbName(databaseName));
                    // The record is updated first, keyed by the formatted name, so if deleting the
                    // file or restarting fails afterwards the subject is already marked "not"
                    // downloaded.
                    dbHelper.updateDownloaded(CommonMethods.formatDbName(databaseName), "not");

                    //delete database
                    getActivity().deleteDatabase(databaseName);

                    // Replaces the current activity with a new PracticeActivity.
                    Intent intent=new Intent(getActivity(), PracticeActivity.class);
                    startActivity(intent);
                    getActivity().finish();

                } catch (Exception e) {
                    // Any failure in the steps above, including a null activity, is only logged
                    // and the screen stays as it is.
                    Log.d("myLog", "catch +"+e.getMessage());
                    e.printStackTrace();
                }
            }
        });

        return rootView;
    }
}
