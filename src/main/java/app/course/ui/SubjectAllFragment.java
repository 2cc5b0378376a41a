/*
 * Shows the units of the selected subject in a list, with a payment panel that holds a watch-video
 * button and an unlock button. onCreateView finds the views, wires each button to start its
 * payment screen, sets the unlock label from the user's grade category, stream and course, and
 * prepares the RecyclerView without an adapter. Each onResume reloads the units from the activated
 * subject list database, attaches a fresh adapter, and then decides whether the panel shows.
 * onResume needs the views assigned in onCreateView, and its lock check needs the dbHelper that
 * loadUnitData creates just before it.
 */
package app.course.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.UnitAllAdapter;
import app.database.ActivityTagSource;
import app.prefs.Preferences;
import app.prefs.SelectedSubjectPrefs;
import app.prefs.UserServerPrefs;
import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.activity.PaymentVideoActivity;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.DbNames;
import com.ralvonia.ralvonia.model2.DataUnitAll;
import com.ralvonia.ralvonia.request.PaymentActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists all units of the selected subject, with a payment panel whose visibility is decided in onResume.
 */
public class SubjectAllFragment extends Fragment {
    /**
     * Assigned near the end of onCreateView; it stays adapter-less until onResume calls
     * setupAdapter.
     */
    private RecyclerView unitRecycler;
    private LinearLayout parentLayout, paymentLayout;
    private TextView videoButton, unlockButton;

    /**
     * These three helpers are created in onCreateView and are used only there to build the unlock
     * label and run the session check.
     */
    private UserServerPrefs prefs;
    private SelectedSubjectPrefs subject;
    private CommonMethods commonMethods;

    private List<DataUnitAll> units;
    /**
     * Rebuilt on every loadUnitData call; onResume reuses it for the lock check right after
     * loading.
     */
    private ActivityTagSource dbHelper;

    /**
     * A new adapter is built on each call from the current units list, so a resume shows freshly
     * loaded data. The parent layout, the payment panel and both buttons are handed over, so the
     * adapter holds the same view objects the fragment controls.
     */
    private void setupAdapter(){
        UnitAllAdapter adapter = new UnitAllAdapter(getActivity(), units, parentLayout, paymentLayout,
                videoButton, unlockButton);
        unitRecycler.setAdapter(adapter);
    }

    /**
     * Replaces both units and dbHelper on every call. onResume relies on dbHelper being set here before
     * it calls isLocked.
     */
    private void loadUnitData(){
        units = new ArrayList<>();
        dbHelper = new ActivityTagSource(getContext(), DbNames.getActivatedSubjectListFile());
        // getUnits takes the same database prefix that isLocked later takes in onResume, so the
        // list and the lock state come from the same subject.
        units = dbHelper.getUnits(DbNames.getDbPrefix());
    }

    // Looks for an su binary on the device
    public static boolean isDeviceRooted(){
        Process p = null;
        try {
            // Runs the which utility for su and reads its standard output.
            p = Runtime.getRuntime().exec(new String[] {"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            // Any line of output counts as found; if which prints nothing, readLine returns null
            // and the result is false.
            boolean sus = in.readLine() != null;
            return  sus;
        } catch (Throwable t) {
            // Any failure, such as the which binary not existing so exec throws, is reported as
            // not rooted.
            return false;
        }finally {
            // The finally block runs after either return, so the child process is destroyed on
            // every path.
            if (p!=null)p.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Load must come before setupAdapter and the isLocked call, since both read what
        // loadUnitData sets.
        loadUnitData();
        setupAdapter();
        // The three checks run in order, and only the first can make the panel visible; later
        // checks can only hide it. A locked subject on a rooted device is first set VISIBLE, then
        // GONE. The panel ends up visible only if the subject is locked, the device is neither an
        // emulator nor rooted, and payment_type is "card".
        if(dbHelper.isLocked(DbNames.getDbPrefix())){
            paymentLayout.setVisibility(View.VISIBLE);
        }else{
            paymentLayout.setVisibility(View.GONE);
        }
        // No payment option on emulators or rooted devices
        if(CommonMethods.isEmulator(getActivity()) || isDeviceRooted()){
            paymentLayout.setVisibility(View.GONE);
        }
        // The comparison is exact and case-sensitive, so a stored "Card" also hides the panel.
        if(!Preferences.getString("payment_type").equals("card")){
            paymentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_subject_all, container, false);
        // All four views must be found here, because onResume and the adapter use them after this
        // method returns.
        videoButton = view.findViewById(R.id.subjectAllVideo);
        unlockButton = view.findViewById(R.id.subjectAllUnlock);
        parentLayout = view.findViewById(R.id.subjectAllParentLayout);
        paymentLayout = view.findViewById(R.id.subjectAllLayout);

        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("myLog", "watch video");
                // Both buttons start their screen with a plain intent that carries no extras.
                Intent intent = new Intent(getActivity(), PaymentVideoActivity.class);
                startActivity(intent);
            }
        });

        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("myLog", "unlock subject");
                Intent intent = new Intent(getActivity(), PaymentActivity.class);
                startActivity(intent);
            }
        });

        commonMethods = new CommonMethods();
        subject = new SelectedSubjectPrefs();
        prefs = new UserServerPrefs();
        // Only grade category 12 picks a label by stream and course; every other category falls to
        // the final else.
        int grade = commonMethods.mapGradeToCategory(prefs.getSignUserGrade());
        if(grade == 12){
            String stream = prefs.getSignUserStream();
            // Only the exact stream "natural" gets the wider exam range; any other stream goes to
            // the course checks.
            if(stream.equals("natural")){
                CommonMethods.setTextByCondition(unlockButton,
                        "Click here to unlock "+subject.getSelectedCourse()+" 2008-11EC complete exam",
                        "ሙሉውን የ"+subject.getSelectedCourse()+" ከ2008-11ዓም ያለውን ፈተና ለማስከፈት ይሄንን ይንኩት"
                );
            }else{
                // Special subjects are checked before course names, so a special subject gets the
                // wider range even if its name is Economics or MathSocial.
                if(CommonMethods.isSpecialSubject()){
                    CommonMethods.setTextByCondition(unlockButton,
                            "Click here to unlock "+subject.getSelectedCourse()+" 2008-11EC complete exam",
                            "ሙሉውን የ"+subject.getSelectedCourse()+" ከ2008-11ዓም ያለውን ፈተና ለማስከፈት ይሄንን ይንኩት"
                    );
                }else if(subject.getSelectedCourse().equals("Economics")){
                    CommonMethods.setTextByCondition(unlockButton,
                            "Click here to unlock "+subject.getSelectedCourse()+" 2010 and 2011EC complete exam",
                            "ሙሉውን የ"+subject.getSelectedCourse()+" ከ2010 and 2011ዓም ያለውን ፈተና ለማስከፈት ይሄንን ይንኩት"
                    );
                }
                else if (subject.getSelectedCourse().equals("MathSocial")){
                    CommonMethods.setTextByCondition(unlockButton,
                            "Click here to unlock "+subject.getSelectedCourse()+" 2009 and 2011EC complete exam",
                            "ሙሉውን የ"+subject.getSelectedCourse()+" ከ2009 and 2011ዓም ያለውን ፈተና ለማስከፈት ይሄንን ይንኩት"
                    );
                }else{
                    // Courses that match none of the named cases get the same range as the non-12
                    // grades below.
                    CommonMethods.setTextByCondition(unlockButton,
                            "Click here to unlock "+subject.getSelectedCourse()+" 2008-10EC complete exam",
                            "ሙሉውን የ"+subject.getSelectedCourse()+" ከ2008-10ዓም ያለውን ፈተና ለማስከፈት ይሄንን ይንኩት"
                    );
                }
            }

        }else{
            CommonMethods.setTextByCondition(unlockButton,
                    "Click here to unlock "+subject.getSelectedCourse()+" 2008-10EC complete exam",
                    "ሙሉውን የ"+subject.getSelectedCourse()+" ከ2008-10ዓም ያለውን ፈተና ለማስከፈት ይሄንን ይንኩት"
            );
        }

        // Adapter setup is left to onResume, so the list stays empty until that runs.
        unitRecycler = view.findViewById(R.id.subjectAllRecycler);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        unitRecycler.setLayoutManager(manager);
        // Tells the RecyclerView that content changes do not change its own size.
        unitRecycler.setHasFixedSize(true);

        // hasSessionId is called only when the network is available and isSpecialDay also returns
        // true.
        if(commonMethods.isNetworkAvailable(getContext())){
            if(commonMethods.isSpecialDay()){
                commonMethods.hasSessionId();
            }
        }

        return view;
    }
}
