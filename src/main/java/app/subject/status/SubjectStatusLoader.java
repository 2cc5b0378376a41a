/*
 * Fetches the user's subject status from BankApi and applies it to the subject grid screen. On a
 * response with data, loadSubjectStatus caches payment fields in Preferences and decides whether
 * the sample-unlock button and the payment panel are visible. It also writes paid grades, unlocked
 * years, hidden entries and locked entries into an ActivityTagSource opened on the
 * activated-subject file. It then refreshes the SubjectGridAdapter and rewrites the unlock and
 * video button labels based on the remaining-subject count and the UserPrefs language. On a
 * transport failure, showRetry binds includeRetryButton to repeat the whole load with the same
 * request and views.
 */
package app.subject.status;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.api.model_api.ApiSubjectStatus;
import com.ralvonia.ralvonia.api.model_api.SubjectStatus;
import com.ralvonia.ralvonia.api.model_api.UnlockFreeSubjectModel;
import com.ralvonia.ralvonia.api.model_request.RequestSubjectStatus;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.DbNames;

import app.adapter.AddressAdapter;
import app.adapter.SubjectGridAdapter;
import app.database.ActivityTagSource;
import app.network.api.BankApi;
import app.network.client.ErrorHandler;
import app.network.client.RetrofitClient;
import app.prefs.Preferences;
import app.prefs.UserPrefs;
import app.prefs.UserServerPrefs;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubjectStatusLoader {
    /**
     * Only the two loading views change before the call; the buttons and the panel passed in keep
     * their state until a response with data arrives.
     */
    public static void loadSubjectStatus(final Activity activity, final View progressView,final View loadingBar,
                                         final RequestSubjectStatus request ,final SubjectGridAdapter adapter,
                                         final Button unlock_button,final Button watch_video_button ,
                                         final LinearLayout linearPayment, final Button unlock_sample
    ){
        progressView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.VISIBLE);


        RetrofitClient.getRetrofit().create(BankApi.class)
                .getSubjectStatus("Bearer " +UserServerPrefs.getSignUserToken(), request)
                .enqueue(new Callback<ApiSubjectStatus>() {
                    @Override
                    public void onResponse(Call<ApiSubjectStatus> call, Response<ApiSubjectStatus> response) {
                        Log.d("myLogRetrofit","on response");
                        // A null body, as with a non-2xx status, skips every update below and
                        // shows the connection toast instead.
                        ApiSubjectStatus apiRegister=response.body();
                        progressView.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);


                        if(apiRegister !=null) {
                            if(apiRegister.getErrorModel()!=null){
                                ErrorHandler.handleErrorModel(activity, apiRegister.getErrorModel());
                            }
                            if(apiRegister.getMessage()!=null){
                                Log.d("myLogRetrofit",apiRegister.getMessage());

                                ErrorHandler.showToast(activity,apiRegister.getMessage());
                            }
                            if(apiRegister.getData()!=null){

                                // Every field below comes from this one SubjectStatus object. The
                                // remaining-subject list must be non-null because its size is read
                                // directly.
                                SubjectStatus store_data=apiRegister.getData();

                                List<String> paidSubjects=store_data.getPaidSubjects();
                                List<String> paidSubjectsGrades=store_data.getPaidSubjectsGrades();
                                UnlockFreeSubjectModel unlockFreeSubjectModel=store_data.getUnlockFreeSubjectModels();
                                UnlockFreeSubjectModel lockAfterPaymentModel=store_data.getLockSubjectsModels();
                                UnlockFreeSubjectModel hideSubjectsModel=store_data.getHiddenSubjects();
                                UnlockFreeSubjectModel hideSubjectsAlwaysModel=store_data.getHiddenSubjectsAlways();
                                int remaining_size =store_data.getRemainingSubjects().size();
                                boolean to_be_shown_all=store_data.isShowAll();
                                Log.d("myLog_unpaid_message",store_data.getForUnpaidMessage());
                                // These values are cached under fixed keys: the unpaid message,
                                // the amount under "birr", the payment type, the sample flag and,
                                // below, the remaining count as "no_remaining_subjects".
                                // "is_checked_status" records that a status response with data was
                                // processed.
                                Preferences.putString("for_unpaid_message", store_data.getForUnpaidMessage());
                                Preferences.putBoolean("is_checked_status",true);
                                Preferences.put("birr",store_data.getAmount());
                                Preferences.putString("payment_type",store_data.getPaymentType());
                                Preferences.putBoolean("is_show_unlock_sample",store_data.isShowUnlockSample());

                                Preferences.put("no_remaining_subjects",remaining_size);

                                boolean to_be_shown_sample=store_data.isShowUnlockSample();

                                // The sample button is shown only when the server allows it and
                                // neither CommonMethods.isEmulator nor AddressAdapter.canAccess
                                // returns true; every other case hides it.
                                if (!to_be_shown_sample){
                                    unlock_sample.setVisibility(View.GONE);
                                }
                                else {
                                    //check for emulator or restricted device
                                    if(CommonMethods.isEmulator(activity)||
                                            AddressAdapter.canAccess()){
                                        unlock_sample.setVisibility(View.GONE);
                                    }else {
                                        unlock_sample.setVisibility(View.VISIBLE);
                                    }
                                }

                                //check for payment type none or card
                                if(store_data.getPaymentType().equals("card") ||store_data.getPaymentType().equals("none") ){
                                    // A payment type of "card" or "none" hides the payment panel.
                                    // For other types, the same emulator and canAccess checks
                                    // decide. equals is called on the type, so the type must be
                                    // non-null.
                                    linearPayment.setVisibility(View.GONE);
                                }else {
                                    if(CommonMethods.isEmulator(activity)||
                                            AddressAdapter.canAccess()){
                                        linearPayment.setVisibility(View.GONE);
                                    }else {
                                        linearPayment.setVisibility(View.VISIBLE);
                                    }
                                }



                                // Opens the store on the file named by
                                // DbNames.getActivatedSubjectListFile; every add, unlock, hide and
                                // lock call below goes to it.
                                ActivityTagSource  source = new ActivityTagSource(activity, DbNames.getActivatedSubjectListFile());

                                // The loop runs over the size of paidSubjects but reads
                                // paidSubjectsGrades, so the grades list needs at least as many
                                // entries. With 2 paid subjects, for example, the grades at
                                // indexes 0 and 1 are added.
                                for (int i=0;i<paidSubjects.size();i++) {
                                    source.addPaidGrade(paidSubjectsGrades.get(i));

                                }

                                if(unlockFreeSubjectModel!=null && unlockFreeSubjectModel.getSubjects().size()>=1){


                                    // Subjects and years are parallel lists: entry i of the years
                                    // list is the year for subject i, so the years list must be at
                                    // least as long as the subjects list.
                                    for (int i=0;i<unlockFreeSubjectModel.getSubjects().size();i++){
                                        String name=unlockFreeSubjectModel.getSubjects().get(i);
                                        String year_unlock=unlockFreeSubjectModel.getYears().get(i);
                                        source.unlockYear(name,year_unlock);


                                    }


                                }

                                if(hideSubjectsModel.getSubjects() !=null  &&hideSubjectsModel.getSubjects().size()>=1){


                                    for (int i=0;i<hideSubjectsModel.getSubjects().size();i++){
                                        String name=hideSubjectsModel.getSubjects().get(i);
                                        String year_hide=hideSubjectsModel.getYears().get(i);

                                        // A subject whose name appears in paidSubjectsGrades is
                                        // not hidden.
                                        if(!paidSubjectsGrades.contains(name))
                                            source.addHidden(name,year_hide);

                                    }



                                }

                                if(hideSubjectsAlwaysModel.getSubjects() !=null  &&hideSubjectsAlwaysModel.getSubjects().size()>=1){


                                    for (int i=0;i<hideSubjectsAlwaysModel.getSubjects().size();i++){
                                        String name=hideSubjectsAlwaysModel.getSubjects().get(i);
                                        String year_hide=hideSubjectsAlwaysModel.getYears().get(i);
                                            // Always-hidden entries are added without the paid
                                            // check, so they are hidden even for paid grades.
                                            source.addHidden(name,year_hide);

                                    }



                                }




                                if(lockAfterPaymentModel!=null &&lockAfterPaymentModel.getSubjects().size()>=1){

                                    for (int i=0;i<lockAfterPaymentModel.getSubjects().size();i++){
                                        String name=lockAfterPaymentModel.getSubjects().get(i);
                                        String year_lock=lockAfterPaymentModel.getYears().get(i);

                                        // As with hiding, a subject whose name appears in
                                        // paidSubjectsGrades is not locked.
                                        if(!paidSubjectsGrades.contains(name))
                                            source.addLocked(name,year_lock);

                                    }


                                }
                                // show all iff true
                                if(to_be_shown_all){
                                    // Show-all is set only when the flag is true; a false flag
                                    // makes no call on the store.
                                    source.setShowAll();
                                }



                                // The grid is refreshed when any paid, locked or unlocked entries
                                // were present. Each non-empty hidden list triggers another
                                // refresh, so one response can notify the adapter up to three
                                // times.
                                if(paidSubjects.size()>=1 || (lockAfterPaymentModel!=null && lockAfterPaymentModel.getSubjects().size()>=1) ||(unlockFreeSubjectModel!=null && unlockFreeSubjectModel.getSubjects().size()>=1)){
                                    adapter.notifyDataSetChanged();
                                }


                                if(hideSubjectsModel.getSubjects() !=null && hideSubjectsModel.getSubjects().size()>=1){
                                    adapter.notifyDataSetChanged();
                                }
                                if(hideSubjectsAlwaysModel.getSubjects() !=null && hideSubjectsAlwaysModel.getSubjects().size()>=1){
                                    adapter.notifyDataSetChanged();
                                }

                                //display proper message to unlock
                                if(remaining_size ==7){
                                    if(UserPrefs.getLanguage().equals("english")){

                                        unlock_button.setText("Unlock all subjects ("+store_data.getAmount()+"Birr)");
                                        watch_video_button.setText("Watch a video on how to unlock all subjects");
                                    }else if(UserPrefs.getLanguage().equals("amharic")){
                                        unlock_button.setText("ሁሉንም ሳብጀክቶች ለማስከፈት ("+store_data.getAmount()+"Birr)");
                                        watch_video_button.setText("ሁሉንም ሳብጀክቶች በአንዴ ለማስከፈት የሚያስረዳ ቪዲዮ");
                                    }

                                }else if(remaining_size >=3){
                                    if(UserPrefs.getLanguage().equals("english")){
                                        unlock_button.setText("Unlock the remaining "+remaining_size+" subjects ("+store_data.getAmount()+"Birr)");
                                        watch_video_button.setText("Watch a video on how to unlock the remaining "+remaining_size+" subjects");
                                    }else if(UserPrefs.getLanguage().equals("amharic")){
                                        unlock_button.setText("የቀሩትን "+remaining_size+" ሳብጀክቶች ለማስከፈት ("+store_data.getAmount()+"ብር)");
                                        watch_video_button.setText("የቀሩትን "+remaining_size+" ሳብጀክቶች በአንዴ ለማስከፈት የሚያስረዳ ቪዲዮ");
                                    }

                                }


                            }
                        }else {
                            ErrorHandler.logError("myLog", "null api search");
                            ErrorHandler.showToast(activity,  "Internet connection error \n Try Again");

                        }


                    }

                    @Override
                    public void onFailure(Call<ApiSubjectStatus> call, Throwable t) {
                        // The failure path reports the throwable through ErrorHandler and arms the
                        // retry button; no preferences or store entries change.
                        Log.d("myLogRetrofit","on failure");

                        ErrorHandler.handleThrowable(activity,t);
                        // show retry button
                        showRetry(activity,progressView, loadingBar, request,adapter,unlock_button,watch_video_button,linearPayment,unlock_sample);


                    }
                });

    }
    /**
     * Uses the same retry pattern as the payment helpers: it hides loadingBar, leaves progressView
     * visible, and returns without a listener when the layout lacks includeRetryButton. The
     * listener replaces any earlier one and reruns loadSubjectStatus with every original argument.
     */
    private static void showRetry(final Activity activity, final View progressView,final View loadingBar,
                                  final RequestSubjectStatus request ,final SubjectGridAdapter adapter,
                                  final Button unlock_button,final Button watch_video_button ,
                                  final LinearLayout linearPayment, final Button unlock_sample){

        Button retry_button=activity.findViewById(R.id.includeRetryButton);
        loadingBar.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        if(!CommonMethods.isViewNotNull(retry_button)){
            return;
        }

        retry_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressView.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
                loadSubjectStatus(activity,progressView, loadingBar, request,adapter,unlock_button,watch_video_button,linearPayment,unlock_sample);

            }
        });
    }

}
