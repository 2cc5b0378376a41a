/*
 * Screen that downloads the selected subject's image bundle and database, then opens
 * PracticeActivity. Pressing the button posts a request to the server. The reply is one of three
 * things: a message shown in a snackbar, a text that triggers a rate prompt, or a comma-separated
 * list whose fields hold the database URL, image URL, download id and transport type. Images are
 * fetched first into the files directory and their folder is copied to an images_ folder. The
 * database is then fetched into the databases directory, through either the Downloader library or
 * Firebase Storage. Progress is scaled so images fill 0 to 80 percent and the database 80 to 100;
 * on completion the download is reported and recorded, and the activity finishes.
 */
package com.ralvonia.ralvonia.request;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.activity.PracticeActivity;
import com.ralvonia.ralvonia.constant.ActivityHelper;
import com.ralvonia.ralvonia.constant.AppConfig;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.DbNames;
import com.ralvonia.ralvonia.constant.FileCopyHelper;
import com.ralvonia.ralvonia.constant.VolleyQueue;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import app.database.ActivatedSubjectDatabase;
import app.database.ActivityTagSource;
import app.prefs.SelectedSubjectPrefs;
import app.prefs.UserServerPrefs;
import app.downloader.DownloadError;
import app.downloader.Downloader;
import app.downloader.OnCancelListener;
import app.downloader.OnDownloadListener;
import app.downloader.OnPauseListener;
import app.downloader.OnProgressListener;
import app.downloader.OnStartOrResumeListener;
import app.downloader.Progress;
import app.downloader.request.DownloadRequest;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class DownloadActivity extends AppCompatActivity {
    /**
     * Set by the first back or up press and cleared two seconds later. A second press while it is
     * still true exits.
     */
    private boolean exitPending = false;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private Button downloadButton;
    private ActivatedSubjectDatabase downloadDb;
    private ActivityTagSource fileDb;
    private SelectedSubjectPrefs studyInfo;
    private UserServerPrefs profile;
    private String subjectName;
    private String year;
    private String zipKey;
    private String dbFileName;
    private String userAge;
    private String userRegion;
    private TextView subjectView;
    private TextView percentView;
    private FirebaseStorage storage;
    private StorageReference storageReference;
    private CommonMethods commonMethods;
    /**
     * Set when the server reply is parsed and subtracted from the end time on completion. The
     * reported elapsed time therefore covers the image and the database download together.
     */
    private long downloadStartTime;
    private long downloadEndTime;
    private long elapsedTime;
    /**
     * The third and fourth comma-separated fields of the server reply. Both are sent back
     * unchanged in the completion report.
     */
    private String downloadId;
    private String downloadType;
    /**
     * The subject size with a KB suffix, built once in initFields and passed along to the download
     * helpers.
     */
    private String sizeLabel;
    private String filesDirPath;
    private String databasesDirPath;
    /**
     * Stage tags that tell the progress handlers which stage a callback belongs to, and so which
     * slice of the bar it fills.
     */
    private String databaseTag = "database";
    private String image1Tag = "image1";
    private String image2Tag = "image2";
    private int appVersion; // app version sent to the server
    private LinearLayout rootLayout;
    /**
     * Counts every failed request and download for the lifetime of the activity. Only
     * showRetrySnackbar changes it, so the every-third-failure pattern carries on across retries.
     */
    private int failureCount = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        ActivityHelper.applyLocale(getBaseContext());
        toolbar = findViewById(R.id.downloadToolbar);
        // get view ids
        progressBar = findViewById(R.id.downloadProgressBar);
        downloadButton = findViewById(R.id.downloadDownload);
        ImageView cancelButton = findViewById(R.id.downloadCancel);
        subjectView = findViewById(R.id.downloadSubject);
        percentView = findViewById(R.id.downloadPercent);
        rootLayout = findViewById(R.id.downloadRootLayout);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // initFields must run before the subject text and the listeners below, because they read
        // studyInfo, profile and commonMethods.
        initFields();

        subjectView.setText(studyInfo.getSelectedCourse() + " - " +
                CommonMethods.getSubjectSize(studyInfo.getSelectedCourse()) + "KB");

        // button listeners
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels all Downloader requests and resets the button so the user can start
                // again.
                Downloader.cancelAll();
                setDownloadButtonState(false);
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is sent only when checkDateValid passes and a network is available.
                // If the date check fails, this code shows nothing.
                if (commonMethods.checkDateValid(DownloadActivity.this)) {
                    if (commonMethods.isNetworkAvailable(DownloadActivity.this)) {
                        // The grade is mapped to its category before it is sent, and the phone
                        // number comes from the stored profile.
                        requestSubjectDownload(DownloadActivity.this, profile.getSignUserPhoneNum(),
                                subjectName, commonMethods.mapGradeToCategory(profile.getSignUserGrade()),
                                appVersion, userAge, userRegion, "");
                    } else {
                        Toast.makeText(DownloadActivity.this,
                                "Connect to internet to download", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Counts the failure and shows the long retry hint only on every third one, for example the
     * 3rd and 6th. Earlier failures get only the caller's short toast.
     */
    private void showRetrySnackbar() {
        failureCount += 1;
        if (failureCount % 3 == 0) {
            // Posted to the UI thread so that callers on any thread can use it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 15000 is the display time in milliseconds. The line limit is raised so the
                    // longer hint is not cut short.
                    final Snackbar snackbar = Snackbar.make(rootLayout, getResources().getString(R.string.tryLaterNetworkInfo), 15000);
                    TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                    textView.setMaxLines(5);
                    snackbar.show();
                }
            });
        }
    }

    /**
     * Marks the button busy, then posts the download request. The reply decides whether to show a
     * message, prompt for a rating, or start the file downloads.
     */
    public void requestSubjectDownload(final Context context, final int userPhone, final String subject,
                                       final int grade, final int appVersion,
                                       final String age, final String region, final String year) {
        setDownloadButtonState(true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://server.example/php/api/download/subject", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                CommonMethods.handleUnauthenticated(DownloadActivity.this, response);
                Log.d("myLog response ", response);
                // A reply containing "subject" is treated as a message for the user. It stays on
                // screen for 20 seconds and the button is re-enabled.
                if (response.contains("subject")) {
                    Snackbar snackbar = Snackbar.make(rootLayout, response, 20000);
                    TextView snackbarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
                    snackbarTextView.setMaxLines(6);
                    snackbar.show();
                    setDownloadButtonState(false);
                } else if (response.contains("can't") || response.contains("rate")) {
                    showRateDialog(response);
                } else {
                    try {
                        // set current time to start timer for downloading
                        downloadStartTime = System.currentTimeMillis();
                        Log.d("myLogtime", "" + downloadStartTime);
                        // The reply is parsed as comma-separated fields: field 2 is the download
                        // id and field 3 is the type. A reply with fewer fields throws here, and
                        // the catch below re-enables the button.
                        downloadId = splitPart(response, 2);
                        downloadType = splitPart(response, 3);

                        // Type "pr" uses the Downloader library, and any type containing
                        // "firebase" uses Firebase Storage. Any other type starts no download.
                        if (downloadType.equals("pr")) {
                            // The whole reply, not a single URL, is passed to each step so that
                            // each step picks its own field by index.
                            if (isDownloaded(zipKey)) {
                                // means image is already downloaded so, just download db
                                downloadDatabaseFile(response, databasesDirPath, dbFileName, sizeLabel, databaseTag);
                            } else {
                                downloadImageFile(response, filesDirPath, zipKey, sizeLabel, image1Tag);
                            }
                        } else if (downloadType.contains("firebase")) {
                            if (isDownloaded(zipKey)) {
                                // means image is already downloaded so, just download db
                                downloadFirebaseFile(response, databasesDirPath, dbFileName, sizeLabel, databaseTag);
                            } else {
                                downloadFirebaseImage(response, filesDirPath, zipKey, sizeLabel, image1Tag);
                            }
                        }
                    } catch (Exception e) {
                        setDownloadButtonState(false);
                        Log.e("myLog", e.toString());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Gives CommonMethods a chance to handle an authentication failure before the
                // generic retry hint and toast are shown.
                CommonMethods.handleAuthError(DownloadActivity.this, error);
                showRetrySnackbar();
                setDownloadButtonState(false);
                Toast.makeText(context, "Internet Connection failed", Toast.LENGTH_SHORT).show();
                Log.e("myLog", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return CommonMethods.getAuthHeaders();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Each call rebuilds the map from the common parameters, so the values reflect the
                // preferences and network state when Volley builds the body.
                Map<String, String> params = CommonMethods.getCommonParams();
                params.put("phoneNum", String.valueOf(userPhone));
                params.put("subject", subject);
                params.put("grade", String.valueOf(grade));
                // The year posted is read from the preferences here; the year argument, which the
                // button passes as an empty string, is not what gets sent.
                params.put("year", studyInfo.getListYearSelected());
                params.put("appVersion", String.valueOf(appVersion));
                params.put("age", String.valueOf(age));
                params.put("region", region);
                params.put("signTablet", String.valueOf(AppConfig.isTablet()));
                params.put("signDeviceId", CommonMethods.getDeviceId(DownloadActivity.this));
                params.put("connection_type", CommonMethods.getNetworkType(DownloadActivity.this));
                params.put("android_version", String.valueOf(Build.VERSION.SDK_INT));
                return params;
            }
        };
        VolleyQueue.getInstance(context).addToRequestQueue(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // Only a second press within two seconds of the first one exits. The first press just
        // warns and arms exitPending.
        if (exitPending) {
            super.onBackPressed();
            finish();
        } else {
            exitPending = true;
            Toast.makeText(this, "Click back again to exit", Toast.LENGTH_SHORT).show();
            // reset the exit flag after 2 sec
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }

    /**
     * Shows the server's reply as the dialog message. The Rate button opens the app's store
     * listing through a market URI, and both buttons dismiss the dialog.
     */
    private void showRateDialog(String exitResponse) {
        setDownloadButtonState(false);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(exitResponse);

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ralvonia.ralvonia"));
                startActivity(intent);
            }
        });
        alertDialog.show();
    }

    /**
     * Follows the same double-press rule as back. It returns true only when the second press
     * finishes the activity.
     */
    @Override
    public boolean onSupportNavigateUp() {
        if (exitPending) {
            finish();
            return true;
        } else {
            exitPending = true;
            Toast.makeText(this, "Click back again to exit", Toast.LENGTH_SHORT).show();
            // reset the exit flag after 2 sec
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
            return false;
        }
    }

    /**
     * Reads all per-screen values once at creation. File names and paths built here do not follow
     * later changes to the selected year.
     */
    private void initFields() {
        storage = FirebaseStorage.getInstance();
        commonMethods = new CommonMethods();
        profile = new UserServerPrefs();
        studyInfo = new SelectedSubjectPrefs();
        downloadDb = new ActivatedSubjectDatabase(DownloadActivity.this);
        fileDb = new ActivityTagSource(DownloadActivity.this, DbNames.getActivatedSubjectListFile());
        subjectName = studyInfo.getSelectedCourse();
        year = studyInfo.getListYearSelected();
        userAge = CommonMethods.getAgeTrimmed();
        userRegion = CommonMethods.getRegionTrimmed();
        sizeLabel = CommonMethods.getSubjectSize(studyInfo.getSelectedCourse()) + "KB";
        // The version number sent as appVersion in both the download request and the completion
        // report.
        appVersion = 65;

        // zipKey names the image archive, its extracted folder and the database file. For example,
        // prefix P and year Y give P_Y, P_Y.db and images_P_Y.
        zipKey = DbNames.getDbPrefix() + "_" + year;
        dbFileName = zipKey + ".db";
        filesDirPath = getFilesDir().getPath() + "/";
        // The databases directory is taken from the parent of getDatabasePath, so the file lands
        // where that path points.
        databasesDirPath = getDatabasePath(dbFileName).getParent() + "/";
        Log.d("myLogyear", studyInfo.getListYearSelected());
    }

    /**
     * Switches the button between busy (disabled, faded, starting text) and idle. The change is
     * posted to the UI thread so callers on any thread can use it.
     */
    private void setDownloadButtonState(final boolean isDownloading) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isDownloading) {
                    downloadButton.setEnabled(false);
                    downloadButton.setAlpha(0.6f);
                    downloadButton.setText("Download starting ...");
                } else {
                    downloadButton.setEnabled(true);
                    downloadButton.setAlpha(1.0f);
                    downloadButton.setText("Download");
                }
            }
        });
    }

    /**
     * Fetches the database named by field 0 of the reply with the Downloader library, after
     * jumping the bar to 80. On success it reports the download, records it and leaves the screen.
     */
    private void downloadDatabaseFile(final String url, String filePath, String fileName,
                                      String fileSize, final String tag) {
        // percent must reserve 20 of it for database download
        Log.d("myLog" + databaseTag, splitPart(url, 0));
        progressBar.setProgress(80);
        percentView.setText("80%");

        // Initialised on every call with the application context. The image step calls it too, so
        // whichever step runs first has the library ready.
        Downloader.initialize(getApplicationContext());
        DownloadRequest downloadRequest = Downloader.download(splitPart(url, 0), filePath, fileName).build();

        // to track download request status like start, pause or cancel
        downloadRequest.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
            }
        });
        downloadRequest.setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {
            }
        });
        downloadRequest.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                Log.d("myLog", "cancel database");
            }
        });

        // to track download task progress
        downloadRequest.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progressCompleted) {
                updateDownloaderProgress(url, progressCompleted, tag);
            }
        });

        downloadRequest.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                Log.d("myLog" + databaseTag, "complete");
                // Elapsed time runs from the moment the reply was parsed, so it includes any image
                // download that came before this step.
                downloadEndTime = System.currentTimeMillis();
                elapsedTime = downloadEndTime - downloadStartTime; // millisecond
                Log.d("myLogtime", "" + downloadEndTime);
                Log.d("myLogtime", "" + elapsedTime);

                // Reports the finished download with the id and type parsed earlier from the
                // reply, plus the elapsed milliseconds.
                DownloadReporter.reportDownload(DownloadActivity.this,
                        "https://server.example/php/api/download/complete",
                        profile.getSignUserPhoneNum(), subjectName,
                        commonMethods.mapGradeToCategory(profile.getSignUserGrade()), appVersion,
                        elapsedTime, downloadId, downloadType);

                Log.d("myLog", "insert download complete");
                setDownloadButtonState(false);
                // Marks the subject as downloaded, keyed by course name plus grade category. It
                // then saves the selected year under the database prefix.
                downloadDb.updateDownloaded(
                        studyInfo.getSelectedCourse() + commonMethods.mapGradeToCategory(profile.getSignUserGrade()), "yes");
                fileDb.saveTag(DbNames.getDbPrefix(), studyInfo.getListYearSelected());

                Toast.makeText(DownloadActivity.this, "Successfully downloaded", Toast.LENGTH_SHORT).show();
                Intent goToPracticeActivity = new Intent(DownloadActivity.this, PracticeActivity.class);
                startActivity(goToPracticeActivity);
                // Finishes this screen so that going back from the practice screen does not return
                // here.
                finish();
            }

            @Override
            public void onError(DownloadError error) {
                onDownloaderError(databaseTag, error);
            }
        });
    }

    /**
     * Fetches the image archive named by field 1 of the reply. On success the folder is moved and
     * the database step is chained, so the images always finish before the database starts.
     */
    private void downloadImageFile(final String url, String filePath, String fileName,
                                   String fileSize, final String tag) {
        // percent must reserve 80 of it for image download
        Log.d("myLog" + image1Tag, splitPart(url, 1));
        Downloader.initialize(getApplicationContext());
        DownloadRequest downloadRequest = Downloader.download(splitPart(url, 1), filePath, fileName).build();
        // to track download request status like start, pause or cancel
        downloadRequest.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                Log.d("myLog" + image1Tag + "download", "start");
            }
        });
        downloadRequest.setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {
                Log.d("myLog" + image1Tag + "download", "pause");
            }
        });
        downloadRequest.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                Log.d("myLog", "cancel image");
            }
        });

        downloadRequest.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progressCompleted) {
                updateDownloaderProgress(url, progressCompleted, tag);
            }
        });

        downloadRequest.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                Log.d("myLog" + image1Tag, "complete");
                // The folder is moved before the database step so that isDownloaded sees the
                // images_ folder on a later attempt and skips this step.
                moveImagesDirectory();
                downloadDatabaseFile(url, databasesDirPath, dbFileName, sizeLabel, databaseTag);
            }

            @Override
            public void onError(DownloadError error) {
                onDownloaderError(image1Tag, error);
            }
        });
    }

    /**
     * Treats the images as present if either the zip or the images_ folder exists, so a leftover
     * zip on its own also skips the image download.
     */
    private boolean isDownloaded(String zipKey) {
        File file = new File(filesDirPath
                + zipKey + ".zip");
        File expFile = new File(filesDirPath
                + "images_" + zipKey);
        return expFile.isDirectory() || file.exists();
    }

    /**
     * Firebase counterpart of downloadDatabaseFile. Field 0 must be a storage URL that
     * getReferenceFromUrl accepts, and the file is written straight into the databases directory.
     */
    private void downloadFirebaseFile(final String url, String filePath, String fileName,
                                      String fileSize, final String tag) {
        // percent must reserve 20 of it for database download
        Log.d("myLog" + databaseTag, splitPart(url, 0));
        progressBar.setProgress(80);
        percentView.setText("80%");
        storageReference = storage.getReferenceFromUrl(splitPart(url, 0));
        File localFile = new File(filePath, fileName);

        // getFile starts the task before the listeners are attached. A Firebase Task still
        // delivers its result to listeners added later.
        FileDownloadTask downloadTask = storageReference.getFile(localFile);
        downloadTask.addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                Log.d("myLog" + databaseTag, "complete");
                downloadEndTime = System.currentTimeMillis();
                elapsedTime = downloadEndTime - downloadStartTime; // millisecond
                Log.d("myLogtime", "" + downloadEndTime);
                Log.d("myLogtime", "" + elapsedTime);

                DownloadReporter.reportDownload(DownloadActivity.this,
                        "https://server.example/php/api/download/complete",
                        profile.getSignUserPhoneNum(), subjectName,
                        commonMethods.mapGradeToCategory(profile.getSignUserGrade()), appVersion,
                        elapsedTime, downloadId, downloadType);

                Log.d("myLog", "insert download complete");

                setDownloadButtonState(false);
                downloadDb.updateDownloaded(
                        studyInfo.getSelectedCourse() + commonMethods.mapGradeToCategory(profile.getSignUserGrade()), "yes");
                fileDb.saveTag(DbNames.getDbPrefix(), studyInfo.getListYearSelected());
                Toast.makeText(DownloadActivity.this, "Successfully downloaded", Toast.LENGTH_SHORT).show();
                Intent goToPracticeActivity = new Intent(DownloadActivity.this, PracticeActivity.class);
                startActivity(goToPracticeActivity);
                finish();
            }
        });

        downloadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                onFirebaseError(databaseTag, e);
            }
        });

        // to track download task progress
        downloadTask.addOnProgressListener(new com.google.firebase.storage.OnProgressListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onProgress(FileDownloadTask.TaskSnapshot progressCompleted) {
                updateFirebaseProgress(url, progressCompleted, tag);
            }
        });
    }

    /**
     * Firebase counterpart of downloadImageFile. On success it moves the extracted folder and
     * chains the Firebase database step.
     */
    private void downloadFirebaseImage(final String url, String filePath, final String fileName,
                                       final String fileSize, final String tag) {
        // percent must reserve 80 of it for image download
        Log.d("myLog" + image1Tag, splitPart(url, 1));
        storageReference = storage.getReferenceFromUrl(splitPart(url, 1));
        File localFile = new File(filePath, fileName);

        FileDownloadTask downloadTask = storageReference.getFile(localFile);
        downloadTask.addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                Log.d("myLog" + image1Tag, "complete");
                moveImagesDirectory();
                downloadFirebaseFile(url, databasesDirPath, dbFileName, fileSize, databaseTag);
            }
        });

        downloadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                onFirebaseError(image1Tag, e);
            }
        });

        // to track download task progress
        downloadTask.addOnProgressListener(new com.google.firebase.storage.OnProgressListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onProgress(FileDownloadTask.TaskSnapshot progressCompleted) {
                updateFirebaseProgress(url, progressCompleted, tag);
            }
        });
    }

    /**
     * Gives the same retry hint, button reset and toast as a failed server request, and logs the
     * exception.
     */
    private void onFirebaseError(String tag, Exception e) {
        showRetrySnackbar();
        setDownloadButtonState(false);
        Toast.makeText(DownloadActivity.this, "Internet Connection failed", Toast.LENGTH_SHORT).show();
        Log.e("myLog", e.toString());
    }

    /**
     * Also logs whether the library classed the error as a server error or a connection error.
     */
    private void onDownloaderError(String tag, DownloadError error) {
        showRetrySnackbar();
        setDownloadButtonState(false);
        Toast.makeText(DownloadActivity.this, "Internet Connection failed", Toast.LENGTH_SHORT).show();
        Log.e("myLog" + tag, error.toString());
        Log.e("myLog" + tag + "is_server", error.isServerError() + "");
        Log.e("myLog" + tag + "is_connection", "" + error.isConnectionError());
    }

    /**
     * Maps one stage's own percentage onto the shared bar according to the number of reply fields.
     * With 4 fields, the images take 0 to 80 and the database 80 to 100. With 5 fields, two image
     * stages take 40 each and the database the last 20.
     */
    private void updateFirebaseProgress(String url, FileDownloadTask.TaskSnapshot progressCompleted, String tag) {
        // Bytes are multiplied by 100 before dividing so integer division keeps the percentage;
        // for example, 512 of 2048 bytes gives 25.
        int percent = (int) ((progressCompleted.getBytesTransferred() * 100) / progressCompleted.getTotalByteCount());
        if (splitParts(url).length == 4) {
            // has database,images
            int modPercent = 0;
            if (tag.equals(image1Tag)) {
                // percent must reserve 80 for image 1 download and 20 will be left for database
                modPercent = percent * 80 / 100;
            } else if (tag.equals(databaseTag)) {
                // The database slice is a fifth of its own percentage added to 80. For example, 50
                // percent gives 80 + 10 = 90, while 50 percent of the image gives 40.
                modPercent = 80 + (percent / 5);
            }

            // Keeps any value above 100 off the bar and the label.
            if (modPercent <= 100) {
                progressBar.setProgress(modPercent);
                percentView.setText(modPercent + "%");
            }
        } else if (splitParts(url).length == 5) {
            // has images and database
            int modPercent = 0;
            if (tag.equals(image1Tag)) {
                // percent must reserve 40 for image 1 download
                modPercent = 40 * percent / 100;
            } else if (tag.equals(image2Tag)) {
                // The second image fills 40 to 80. For example, 50 percent gives 40 + 20 = 60,
                // with the double result cast back to int.
                modPercent = (int) (40 + (percent / 2.5));
            } else if (tag.equals(databaseTag)) {
                modPercent = 80 + (percent / 5);
            }

            if (modPercent <= 100) {
                progressBar.setProgress(modPercent);
                percentView.setText(modPercent + "%");
            }
        }
    }

    /**
     * Downloader version of the same mapping. It only handles the 4-field layout, so any other
     * layout leaves the bar as it was.
     */
    private void updateDownloaderProgress(String url, Progress progressCompleted, String tag) {
        long percent = progressCompleted.currentBytes * 100 / progressCompleted.totalBytes;
        if (splitParts(url).length == 4) {
            int modPercent = 0;
            if (tag.equals(image1Tag)) {
                modPercent = 80 * (int) percent / 100;
            } else if (tag.equals(databaseTag)) {
                modPercent = 80 + ((int) percent / 5);
            }
            progressBar.setProgress(modPercent);
            percentView.setText(modPercent + "%");
        }
    }

    /**
     * Returns the field at index from the comma-separated reply with every space removed. For
     * example, "a, b" with index 1 gives "b". An index past the last field throws.
     */
    private static String splitPart(String url, int index) {
        String[] urlItems = url.split(",");
        return urlItems[index].replaceAll(" ", "");
    }

    /**
     * Unlike splitPart this keeps spaces; callers only use the number of fields.
     */
    private static String[] splitParts(String url) {
        return url.split(",");
    }

    /**
     * Copies the folder named zipKey in the files directory into images_ plus zipKey. A copy
     * failure is only logged.
     */
    private void moveImagesDirectory() {
        File sourceDirectory = new File(filesDirPath + zipKey);
        File destinationDir = new File(filesDirPath + "/images_" + zipKey);

        try {
            FileCopyHelper.copyDirectory(sourceDirectory, destinationDir);
            Log.d("myLog003", zipKey);
        } catch (IOException e) {
            Log.e("myLog004", e.toString());
            e.printStackTrace();
        } finally {
            try {
                // This runs in finally, so removal of the source is attempted by name even after a
                // failed copy, and any exception from it is ignored.
                deleteFile(sourceDirectory.getName());
            } catch (Exception ex) {
                ex.toString();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any Downloader requests still running when the screen is destroyed. Firebase
        // tasks are not cancelled here.
        Downloader.cancelAll();
    }
}
