/*
 * Entry screen that routes already-registered users onward and otherwise shows a welcome pager
 * with sign-up, sign-in, course and channel buttons. On creation it requests contact permission,
 * stores account emails, starts Firebase and AnalyticsAgent tracking, and checks saved user data:
 * a grade above 8 goes to PracticeActivity, otherwise a phone number above 100 goes to
 * GradePickerActivity; onResume repeats that check whenever the user comes back. slideLayouts,
 * SlidePagerAdapter and pageChangeListener drive the pager together, with updateDots redrawing one
 * indicator per slide each time the page changes.
 */
package com.ralvonia.ralvonia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.constant.ActivityHelper;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.ContactsPermissionHelper;
import com.ralvonia.ralvonia.constant.SlideTransformer;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.tracking.sdk.AnalyticsAgent;
import app.prefs.UserServerPrefs;

public class IntroActivity extends AppCompatActivity {

    private TextView [] dots;
    private FirebaseAnalytics analytics;
    private UserServerPrefs prefs = new UserServerPrefs();
    private ViewPager viewPager;
    private Button courseButton, telegramButton;
    private LinearLayout dotsLayout;
    private SlidePagerAdapter slideAdapter;
    private ImageView logo;
    private int[] slideLayouts;
    private CommonMethods commonMethods;
    private TextView signUpButton, signInButton;


    // color for each dot depending on its position
    private void updateDots(int slidePosition) {
        // Clears and recreates every indicator on each call; slidePosition indexes both color
        // arrays and dots, so it must be below slideLayouts.length and both array lengths.
        // Example: with one slide, updateDots(0) adds one view colored colorsInactive[0], then
        // recolors it colorsActive[0].
        dots=new TextView[slideLayouts.length];
        int []colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int []colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for(int i = 0; i< dots.length; i++){
            dots[i]=new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            // Inactive dots all take the color picked for the current slide, so the whole row
            // changes tint per page rather than per dot.
            dots[i].setTextColor(colorsInactive[slidePosition]);
            dotsLayout.addView(dots[i]);
        }
        // Guards an empty slideLayouts, where indexing dots[slidePosition] would throw.
        if(dots.length > 0){
            dots[slidePosition].setTextColor(colorsActive[slidePosition]);
        }
    }

    private void setStatusBarTransparent() {
        // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, hence
        // both are applied on API 21 and above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void logSignInClick() {
        // Both click loggers send the same event name and differ only in the parameter key,
        // "signInClicked" versus "signUpClicked".
        Bundle b = new Bundle();
        b.putString("signInClicked","signInIntro");
        analytics.logEvent("signGeneralClicked", b);
    }

    private void logSignUpClick() {
        Bundle b = new Bundle();
        b.putString("signUpClicked","signUpIntro");
        analytics.logEvent("signGeneralClicked", b);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyLocale(getBaseContext());
        setContentView(R.layout.activity_intro);

        // Emails are read once now, before the user answers the prompt, and again in
        // onRequestPermissionsResult once access is granted.
        ContactsPermissionHelper.requestContactPermission(this);
        ContactsPermissionHelper.saveAccountEmails(IntroActivity.this);

        Log.d("myLog", IntroActivity.class.getSimpleName());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View root = getWindow().getDecorView();
            // Lays content out behind the status bar, which setStatusBarTransparent then makes
            // see-through.
            root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        commonMethods = new CommonMethods();
        analytics = FirebaseAnalytics.getInstance(this);


        CommonMethods.trackFirstEvents(this, IntroActivity.class.getSimpleName());

        AnalyticsAgent.Builder config = new AnalyticsAgent.Builder();
        config.withLogEnabled(true);
        config.build(this, "YOUR_ANALYTICS_API_KEY");
        AnalyticsAgent.startSession();

        // Example: grade 9 goes to PracticeActivity whatever the phone number; grade 8 with a
        // phone number of 101 goes to GradePickerActivity; grade 8 with 100 stays here. finish()
        // does not leave onCreate, so the view setup below still runs, and an activity finished in
        // onCreate is destroyed without reaching onResume, so the same check there does not start
        // a second screen.
        if(prefs.getSignUserGrade() > 8) {
            Intent intent = new Intent(IntroActivity.this, PracticeActivity.class);
            startActivity(intent);
            finish();
        } else {
            if(prefs.getSignUserPhoneNum() > 100) {
                Intent intent = new Intent(IntroActivity.this, GradePickerActivity.class);
                intent.putExtra("whichActivity", "SplashActivity");
                startActivity(intent);
                finish();
            }
        }


        viewPager = findViewById(R.id.introViewpager);
        dotsLayout = findViewById(R.id.introLayoutDots);
        signUpButton = findViewById(R.id.introSignup);
        signInButton = findViewById(R.id.introSignin);
        courseButton = findViewById(R.id.introCourseButton);
        telegramButton = findViewById(R.id.introTelegram);

        // Must be assigned before updateDots and the adapter, which both read its length; one
        // slide means one dot and a single page.
        slideLayouts = new int[]{ R.layout.welcome_slide1 };

        //initializing methods
        updateDots(0);
        setStatusBarTransparent();

        slideAdapter = new SlidePagerAdapter();
        viewPager.setPageTransformer(true, new SlideTransformer());
        viewPager.setAdapter(slideAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation happens only when checkDateValid returns true; otherwise the tap does
                // nothing here.
                if(commonMethods.checkDateValid(IntroActivity.this)) {
                    logSignUpClick();
                    Intent intent = new Intent(IntroActivity.this, AccountActivity.class);
                    // The isSignup extra is the only difference between the two buttons' intents.
                    intent.putExtra("isSignup", true);
                    startActivity(intent);
                }
            }
        });
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(commonMethods.checkDateValid(IntroActivity.this)) {
                    logSignInClick();
                    Intent intent = new Intent(IntroActivity.this, AccountActivity.class);
                    intent.putExtra("isSignup", false);
                    startActivity(intent);
                }
            }
        });


        courseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntroActivity.this, CourseActivity.class);
                // tells the course screen it was opened from here (it then shows no up button)
                intent.putExtra("whichActivity", IntroActivity.class.getName() );
                startActivity(intent);
            }
        });

        telegramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 Intent intent = new Intent(Intent.ACTION_VIEW);
                 intent.setData(Uri.parse("https://t.me/example_channel"));
                 // Wrapped in a chooser so the user picks which installed app opens the link.
                 startActivity(Intent.createChooser(intent, "Select App"));
            }
        });

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1 is handled; any other code goes to super and nothing more. A
        // cancelled request arrives with an empty grantResults and takes the toast branch.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ContactsPermissionHelper.saveAccountEmails(IntroActivity.this);
                } else {
                    Toast.makeText(IntroActivity.this, "This permission is helpful to find friends using this app", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
            Log.d("myLogfloat0", i+"");
            Log.d("myLogfloat1", v+"");
            Log.d("myLogfloat2", i1+"");
        }

        @Override
        public void onPageSelected(int i) {
            // Positions 0 to 3 each get their own background; any higher position keeps the
            // previous color.
            updateDots(i);
            if(i == 0) {
                viewPager.setBackgroundColor(getResources().getColor(R.color.bg_screen1));
            } else if(i == 1) {
                viewPager.setBackgroundColor(getResources().getColor(R.color.bg_screen2));
            } else if(i == 2) {
                viewPager.setBackgroundColor(getResources().getColor(R.color.bg_screen3));
            } else if(i == 3) {
                viewPager.setBackgroundColor(getResources().getColor(R.color.bg_screen4));
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    public class SlidePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        @Override
        public int getCount() {
            // Reads the activity's slideLayouts, so the page count always equals the number of
            // dots.
            return slideLayouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(slideLayouts[position], container, false);
            container.addView(view);

            // Overwritten by each page created, so it holds the logo of the most recently
            // instantiated slide.
            logo = view.findViewById(R.id.intro_logo);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Re-run on every return to this screen, for example when the user comes back from
        // AccountActivity, so values saved meanwhile take effect without recreating this screen.
        if(prefs.getSignUserGrade() > 8) {
            Intent intent = new Intent(IntroActivity.this, PracticeActivity.class);
            startActivity(intent);
            finish();
        } else {
            if(prefs.getSignUserPhoneNum() > 100) {
                Intent intent = new Intent(IntroActivity.this, GradePickerActivity.class);
                intent.putExtra("whichActivity", "SplashActivity");
                startActivity(intent);
                finish();
            }
        }

    }

}
