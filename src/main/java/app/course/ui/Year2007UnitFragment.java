/*
 * Shows the unit list for the fixed year "2007". onCreateView sets up the RecyclerView and its tap
 * handling, and every onResume builds a fresh UnitLoader for that year and has it fill the list. A
 * tap opens a unit through that same loader only when the card shows a size of at least 1. The
 * host activity must implement Year2008UnitFragment.NavigationListener, which onAttach casts and
 * the back arrow calls.
 */
package app.course.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.activity.SubjectActivity;
import com.ralvonia.ralvonia.constant.UnitLoader;

import app.adapter.RecyclerTouchListener;

public class Year2007UnitFragment extends Fragment {
    private UnitLoader unitLoader;
    private RecyclerView unitList;
    private ImageView backArrow;
    /**
     * Set only by the constructor and passed to every UnitLoader created here.
     */
    private String year;
    Year2008UnitFragment.NavigationListener navListener;

    public Year2007UnitFragment() {
        year = "2007";
    }

    /**
     * Needs unitList from onCreateView; onResume runs after the view is created, so the order
     * holds there.
     */
    public void loadUnits() {
        unitLoader = new UnitLoader(getActivity(), year);
        unitLoader.showUnits(unitList);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("myLog" + SubjectActivity.class.getSimpleName(), "resume " + year);
        // Runs on every resume, so the list is rebuilt and the loader used by taps is replaced
        // each time the fragment returns to the foreground.
        loadUnits();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement the interface.
        navListener = (Year2008UnitFragment.NavigationListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_subject_unit, container, false);
        Log.d("myLog" + SubjectActivity.class.getSimpleName(), year);


        unitList = v.findViewById(R.id.subjectUnitRecycler);
        LinearLayoutManager linearLayout = new LinearLayoutManager(getContext());

        unitList.setLayoutManager(linearLayout);
        // A fixed size lets RecyclerView skip relaying out the list itself when its contents
        // change.
        unitList.setHasFixedSize(true);
        backArrow = v.findViewById(R.id.subjectUnitLeftArrow);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navListener.onBackRequested();
            }
        });



        unitList.addOnItemTouchListener(new RecyclerTouchListener(getContext(), unitList, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                TextView unitSize = view.findViewById(R.id.cardUnitSize);
                // The size is read from the card's text: "0" shows the "Empty Unit" toast, "3"
                // opens the unit, and text that is not an integer throws NumberFormatException.
                int size = Integer.parseInt(unitSize.getText().toString());
                if (size >= 1) {
                    unitLoader.openUnit(view, position);
                } else {
                    Toast.makeText(getActivity(), "Empty Unit", Toast.LENGTH_SHORT).show();
                }
            }

            // Long presses are accepted but do nothing.
            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        return v;
    }
}
