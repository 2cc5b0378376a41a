/*
 * Lists subjects and lets the user remove one from the device. A tap on a row's delete label works
 * out the user's grade category from UserServerPrefs through CommonMethods. For each of four fixed
 * year suffixes it then deletes the subject's database and its images directory in app storage. An
 * ActivityTagSource over the activated-subject list file gets the tag subject plus grade before
 * the loop and again inside each per-year file deletion. The screen then restarts into
 * PracticeActivity instead of refreshing the list.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.activity.PracticeActivity;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.DbNames;
import com.ralvonia.ralvonia.model2.DataSubjectList;

import app.database.ActivityTagSource;
import app.prefs.UserServerPrefs;

import java.io.File;
import java.util.List;

public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.SubjectViewHolder> {
    List<DataSubjectList> subjects;
    /**
     * The activity is the context for deleting databases, finding the files directory and showing
     * toasts. It is also finished after a delete.
     */
    Activity activity;
    UserServerPrefs userPrefs;
    CommonMethods commonMethods;
    public SubjectAdapter(Activity activity, List<DataSubjectList> subjectList){
        this.activity = activity;
        this.subjects = subjectList;
        userPrefs = new UserServerPrefs();
        commonMethods  = new CommonMethods();

    }

    public static class SubjectViewHolder extends RecyclerView.ViewHolder {
        TextView subjectText;
        TextView deleteButton;
        SubjectViewHolder(View itemView) {
            super(itemView);
            subjectText = (TextView)itemView.findViewById(R.id.itemSubjectListSubject);
            deleteButton = (TextView)itemView.findViewById(R.id.itemSubjectListDelete);
        }
    }
    private void deleteDatabase(String subject, int grade, String year){
        // For subject "Math", grade 12 and year "2009_trial", the name is "Math12_2009_trial.db".
        // The boolean result is ignored, so a year with no database is skipped silently.
        String dbName = subject + grade  + "_" +  year + ".db";
        activity.deleteDatabase(dbName);
    }

    private void deleteSubjectFiles(String subject, int grade, String year ){
        // For the same inputs, the path is the files directory followed by
        // "//images_Math12_2009_trial".
        String directory = activity.getFilesDir().getPath() + "//images_" + subject + grade  + "_" +  year;
        File fileOrDirectory = new File(directory);
        ActivityTagSource activityTagSource = new ActivityTagSource(activity, DbNames.getActivatedSubjectListFile());
        try {
            Log.d("myLogAdapterSubject", fileOrDirectory.getAbsolutePath());
            activityTagSource.setTag(subject + grade);
            deleteRecursively(fileOrDirectory);
            // The toast shows for every year that reaches this line, whether or not the directory
            // existed, because the delete results are not checked.
            Toast.makeText(activity, "Successfully deleted ", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("myLog", e.toString());
            e.printStackTrace();
        }
    }

    private void deleteRecursively(File file) {
        // Children are deleted before their parent, because File.delete does not remove a
        // non-empty directory.
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                deleteRecursively(f);
            }
        }
        file.delete();
    }
    @Override
    public SubjectViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_subject_list, viewGroup, false);
        SubjectViewHolder pvh = new SubjectViewHolder(v);
        return pvh;
    }
    @Override
    public int getItemCount() {
        return subjects.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
    @Override
    public void onBindViewHolder(SubjectViewHolder holder, final int position) {
        holder.subjectText.setText(subjects.get(position).getSubject());
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityTagSource activityTagSource = new ActivityTagSource(activity, DbNames.getActivatedSubjectListFile());
                // position is the final value captured at bind time, so the click reads the
                // subject at that index.
                String subject = subjects.get(position).getSubject();

                int grade = commonMethods.mapGradeToCategory( userPrefs.getSignUserGrade());
                activityTagSource.setTag(subject + grade);
                // Each suffix gives one database name and one images directory name, built by the
                // two helpers below.
                String[] years = {"2008", "2009", "2010", "2009_trial"};
                for (int i = 0; i<years.length; i++){
                    deleteDatabase(subject, grade, years[i]);
                    deleteSubjectFiles(subject, grade, years[i]);
                }
                // The screen is replaced rather than updated: PracticeActivity starts, and
                // finishing this activity removes it from the back stack.
                Intent intent = new Intent(activity, PracticeActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        });

        holder.deleteButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so the view's default
                // long-click handling still runs.
                return false;
            }
        });

    }

}
