/*
 * Shows the units stored under one fixed year key and lets the user open one. Each onResume builds
 * a new UnitLoader and has it fill the RecyclerView set up in onCreateView. A tap opens a unit
 * through that loader only when the unit's size label reads 1 or more. The back arrow passes
 * control to the host activity, which must implement Year2008UnitFragment.NavigationListener.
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

import app.adapter.RecyclerTouchListener;
import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.activity.SubjectActivity;
import com.ralvonia.ralvonia.constant.UnitLoader;

public class SubjectUnit2010Fragment extends Fragment {
    private RecyclerView unitList;
    private UnitLoader unitLoader;
    private ImageView leftArrow;
    /**
     * The year key passed to UnitLoader; this value is what sets this fragment's list apart from
     * its sibling unit fragments.
     */
    private String year = "2010";
    Year2008UnitFragment.NavigationListener backListener;

    /**
     * A new loader is made on each call, so the tap handler always uses the loader from the latest
     * resume.
     */
    public void loadUnits(){
        unitLoader = new UnitLoader(getActivity(), year);
        unitLoader.showUnits(unitList);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("myLog"+ SubjectActivity.class.getSimpleName(), "resume "+year);
        // Reloading on every resume keeps the list current after returning from an opened unit.
        loadUnits();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement Year2008UnitFragment.NavigationListener, or this cast throws
        // ClassCastException at attach time.
        backListener = (Year2008UnitFragment.NavigationListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_subject_unit, container, false);
        Log.d("myLog"+ SubjectActivity.class.getSimpleName(), year);
        unitList = view.findViewById(R.id.subjectUnitRecycler);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        unitList.setLayoutManager(manager);
        unitList.setHasFixedSize(true);

        leftArrow = view.findViewById(R.id.subjectUnitLeftArrow);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // backListener is set in onAttach, which always runs before the view exists.
                backListener.onBackRequested();
            }
        });

        unitList.addOnItemTouchListener(new RecyclerTouchListener(
                getContext(), unitList, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                TextView sizeText = view.findViewById(R.id.cardUnitSize);
                // Integer.parseInt throws NumberFormatException if the label text is not a plain
                // integer.
                int size = Integer.parseInt(sizeText.getText().toString());
                // A label of "0" shows the Empty Unit toast; a label of "3" opens the unit at that
                // position.
                if(size >= 1){
                    unitLoader.openUnit(view, position);
                }else {
                    Toast.makeText(getActivity(), "Empty Unit", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {}
        }));

        return view;
    }
}
