/*
 * Plays one video from intent extras on a looping player sized to five sixths of the screen. Once
 * the player is prepared, a 15-second countdown starts; when it finishes, it credits points
 * through Methods and increments a stored video count. A download button runs DownloadVideo, whose
 * background downloadFile copies the URL into Downloads/VideoStatus. Once that file exists, the
 * floating share menu replaces the button, and every share action sends that same file path with a
 * fixed subject and text. The related list from the intent fills a grid below the player.
 * Lifecycle and back handling use isRunning and the visibility of rlTimeCount to decide whether to
 * cancel or restart the countdown, and back before the countdown ends opens a confirm dialog
 * instead of finishing.
 */
package milalia.aur.android.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.exoplayer2.Player;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import milalia.aur.android.Adapter.VerticalVideoAdapter;
import milalia.aur.android.Adapter.VideoDetails;
import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

import es.dmoral.toasty.Toasty;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class VideoPlayActivity extends AppCompatActivity {

    private GridLayoutManager gridLayoutManager;
    private VerticalVideoAdapter verticalVideoAdapter;
    /**
     * Replaced in onCreate by the list extra, so this empty list only stands until then.
     */
    private ArrayList<VideoDetails> listRelated = new ArrayList<>();

    private String thumbUrl;
    private String categoryName;
    /**
     * videoUrl has its spaces encoded as %20, while videoName and videoExtension come from the raw
     * URL; their concatenation is the file name used by the existence check, the download and
     * every share.
     */
    public String videoUrl, videoName, videoExtension;
    public RecyclerView rvVideoData;
    public VideoView videoView;
    public LinearLayout llVideoPlayer,llDownload,llDownloadProgress;
    public Activity activity;
    public TextView tvTimeCount,tvPercentage,tvPointVideoPlay;
    public ProgressBar pbCount,pbDownload;
    public RelativeLayout rlTimeCount;
    public CountDownTimer countDownTimer;
    public boolean isRunning;
    public FloatingActionMenu fabMenu;
    public FloatingActionButton fabWhatsapp, fabFacebook, fabInstagram, fabMore;
    /**
     * Sent as EXTRA_SUBJECT and EXTRA_TEXT with each share intent, alongside the video stream.
     */
    public String subject = "Download Videos for WhatsApp Status";
    public String text = "Earn Money Online  (1 Video - RS.10) :- India's Number #01 Pay App  which gives you the highest amount of money, just watching video And get Rupee (1 Video - Rs.10). Download the app now from below link...\nhttps://play.google.com/store/apps/details?id=milalia.aur.android";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // Kept so the anonymous listeners, the dialog and the AsyncTask can reach this screen as a
        // Context.
        activity = this;

        // Wrapped so any failure is printed and the screen still builds; admobBanner itself
        // catches only a missing resource.
        try {
            admobBanner();
        } catch (Exception ex) {
            System.out.println(ex);
        }

        // Requires videoUrl and thumbUrl extras; if either is missing, replaceAll throws and the
        // screen does not open. Only spaces are encoded: "my clip.mp4" becomes "my%20clip.mp4",
        // and other characters pass unchanged.
        String videoUrlTemp = getIntent().getStringExtra("videoUrl");
        videoUrl = videoUrlTemp.replaceAll(" ", "%20");
        thumbUrl = getIntent().getStringExtra("thumbUrl").replaceAll(" ", "%20");
        categoryName = getIntent().getStringExtra("categoryName");

        // Name and extension are derived from the unencoded URL, so they match what the title
        // shows.
        videoName = Methods.getVideoNameFromUrl(videoUrlTemp);
        videoExtension = Methods.getExtensionFromUrl(videoUrlTemp);

        // The extra must be an ArrayList of VideoDetails; it is handed to the adapter as is.
        listRelated = (ArrayList<VideoDetails>) getIntent().getSerializableExtra("list");

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        TextView tvTitle = toolbar.findViewById(R.id.tvTitle);
        tvPointVideoPlay = toolbar.findViewById(R.id.tvPointVideoPlay);
        tvTitle.setText(Methods.getVideoNameFromUrl(videoUrlTemp));
        // Shows the stored point total; onFinish refreshes this label after crediting.
        tvPointVideoPlay.setText(Methods.getPoints());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        llVideoPlayer = findViewById(R.id.llVideoPlayer);
        videoView = findViewById(R.id.videoView);
        rlTimeCount = findViewById(R.id.rlTimeCount);
        pbCount = findViewById(R.id.pbCount);
        tvTimeCount = findViewById(R.id.tvTimeCount);
        llDownload=findViewById(R.id.llDownload);
        llDownloadProgress=findViewById(R.id.llDownloadProgress);
        pbDownload=findViewById(R.id.pbDownload);
        tvPercentage=findViewById(R.id.tvPercentage);
        fabMenu= findViewById(R.id.fabMenu);
        fabWhatsapp= findViewById(R.id.fabWhatsapp);
        fabFacebook= findViewById(R.id.fabFacebook);
        fabInstagram= findViewById(R.id.fabInstagram);
        fabMore=findViewById(R.id.fabMore);

        rvVideoData = findViewById(R.id.rvVideoData);

        // Pixel sizes of the display, so the player fills its width and the height ratio is taken
        // from the display.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        ViewGroup.LayoutParams params = llVideoPlayer.getLayoutParams();
        // Divides before multiplying: a height of 1920 gives 320 * 5 = 1600 px; 1000 gives
        // 166 * 5 = 830 px, just under five sixths.
        params.height = (screenHeight / 6) * 5;
        params.width = screenWidth;
        llVideoPlayer.setLayoutParams(params);

        // Pausing and resetting before the URI is set leaves the player holding only this screen's
        // source.
        if(videoView.isPlaying()) {
            videoView.pause();
        }

        videoView.reset();
        // The player survives window detach; it is released when the screen is destroyed.
        videoView.setReleaseOnDetachFromWindow(false);
        // The preview image shows until the video is prepared; setVideoURI begins preparing, which
        // ends in the OnPreparedListener below.
        videoView.setPreviewImage(Uri.parse(thumbUrl));
        videoView.setVideoURI(Uri.parse(videoUrl));
        // Loops the one video, so the countdown, not the end of the video, decides when points are
        // credited.
        videoView.setRepeatMode(Player.REPEAT_MODE_ONE);

        // 15 seconds with one tick per second; the first tick comes near 15000 ms, so the label
        // reads 00:15 and the bar, whose max is 15, starts full and drops by one each second.
        countDownTimer = new CountDownTimer(15000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Minutes plus leftover seconds, both truncated: 14300 ms gives 0 minutes and 14 -
                // 0 = 14 seconds, shown as 00:14.
                tvTimeCount.setText(String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                // Whole seconds left, truncated: 9800 ms gives 9 on a bar of max 15.
                pbCount.setProgress((int) (millisUntilFinished / 1000));
                // Set on the first tick and never cleared; it guards cancel() in back, close, stop
                // and destroy.
                isRunning = true;
            }

            // Reached only when the timer was not cancelled; a start() after a cancel begins again
            // from 15 seconds, so points need one uninterrupted run.
            public void onFinish() {
                tvTimeCount.setText("Done!");
                pbCount.setProgress(0);
                // The stored count and VIDEO_POINT are strings parsed here, so a non-numeric value
                // throws inside onFinish. The count is read, incremented and written back, so "4"
                // becomes "5".
                int videoCount=Integer.parseInt(Methods.getVideoCount())+1;
                Methods.addPoint(Integer.parseInt(Methods.VIDEO_POINT));
                Methods.editorString("videoCount",String.valueOf(videoCount));
                tvPointVideoPlay.setText(Methods.getPoints());
                // Hiding the time bar marks the countdown as done: onRestart and the Continue
                // button check this visibility, so the timer is never restarted after points are
                // credited.
                rlTimeCount.setVisibility(View.GONE);
                Toasty.success(activity,Methods.VIDEO_POINT + " points credited to your wallet.",Toast.LENGTH_SHORT,true).show();
            }
        };

        // Runs once the source is ready; the countdown starts only from here, so a video that
        // never prepares never starts it.
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                videoView.start();
                rlTimeCount.setVisibility(View.VISIBLE);
                // The bar is reset to max 15 before the timer's first tick sets it to the seconds
                // left.
                Drawable drawable = activity.getResources().getDrawable(R.drawable.download_progress);
                pbCount.setProgress(0);
                pbCount.setSecondaryProgress(100);
                pbCount.setMax(15);
                pbCount.setProgressDrawable(drawable);
                countDownTimer.start();
            }
        });

        final File rootFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "VideoStatus");
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }

        // A file already at this path counts as downloaded, so the share menu shows instead of the
        // download button; exactly one of the two is visible.
        String existFile=rootFile + "/" + videoName + videoExtension;
        if (new File(existFile).exists()){
            llDownload.setVisibility(View.GONE);
            fabMenu.setVisibility(View.VISIBLE);
        }
        else{
            llDownload.setVisibility(View.VISIBLE);
            fabMenu.setVisibility(View.GONE);
        }

        llDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toasty.info(activity.getApplicationContext(),"Downloading started.",Toast.LENGTH_SHORT,true).show();
                // A new task is created for each click; onPreExecute hides the button
                // synchronously inside execute, which keeps a second click from starting another
                // download.
                new DownloadVideo().execute();
            }
        });

        // Each targeted share first checks that the app in setPackage is installed; without it,
        // startActivity would have no activity to open, so a toast is shown instead.
        fabWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPackageExisted("com.whatsapp")){
                    String existFile = rootFile + "/" + videoName + videoExtension;
                    File video = new File(existFile);
                    // Uses the same path as the existence check and the download; the share menu
                    // is only visible once that file exists.
                    Uri uri = Uri.fromFile(new File(video.getAbsolutePath()));
                    Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                    whatsappIntent.setType("video/*");
                    whatsappIntent.setPackage("com.whatsapp");
                    whatsappIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    whatsappIntent.putExtra(Intent.EXTRA_TEXT, text);
                    whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    activity.startActivity(whatsappIntent);
                }
                else {
                    Toasty.error(activity,"Please install Whatsapp.",Toast.LENGTH_SHORT,true).show();
                }
            }
        });

        fabFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPackageExisted("com.facebook.katana")) {
                    String existFile = rootFile + "/" + videoName + videoExtension;
                    File video = new File(existFile);
                    Uri uri = Uri.fromFile(new File(video.getAbsolutePath()));
                    Intent facebookIntent = new Intent(Intent.ACTION_SEND);
                    facebookIntent.setType("video/*");
                    facebookIntent.setPackage("com.facebook.katana");
                    facebookIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    facebookIntent.putExtra(Intent.EXTRA_TEXT, text);
                    facebookIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    facebookIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    activity.startActivity(facebookIntent);
                }
                else {
                    Toasty.error(activity,"Please install Facebook.",Toast.LENGTH_SHORT,true).show();
                }
            }
        });

        fabInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPackageExisted("com.instagram.android")) {
                    String existFile = rootFile + "/" + videoName + videoExtension;
                    File video = new File(existFile);
                    Uri uri = Uri.fromFile(new File(video.getAbsolutePath()));
                    Intent instagramIntent = new Intent(Intent.ACTION_SEND);
                    instagramIntent.setType("video/*");
                    instagramIntent.setPackage("com.instagram.android");
                    instagramIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    instagramIntent.putExtra(Intent.EXTRA_TEXT, text);
                    instagramIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    instagramIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    activity.startActivity(instagramIntent);
                }
                else {
                    Toasty.error(activity,"Please install Instagram.",Toast.LENGTH_SHORT,true).show();
                }
            }
        });

        // Tied to no package: the chooser lists every activity that accepts a video send.
        fabMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String existFile = rootFile + "/" + videoName + videoExtension;
                File video = new File(existFile);
                Uri uri = Uri.fromFile(new File(video.getAbsolutePath()));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_SUBJECT, subject);
                share.putExtra(Intent.EXTRA_TEXT, text);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                activity.startActivity(Intent.createChooser(share, "Share Video"));
            }
        });

        // With eight spans, a size of 4 is half a row: positions 0 to 5 pair up in three rows,
        // position 6 fills a row alone, and then 7 to 12 pair up before 13 fills the next row.
        gridLayoutManager = new GridLayoutManager(activity, 8);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // every seventh item takes the full row, the rest half of it
                return position % 7 == 6 ? 8 : 4;
            }
        });
        rvVideoData.setLayoutManager(gridLayoutManager);

        verticalVideoAdapter = new VerticalVideoAdapter(activity, listRelated,categoryName,false);
        rvVideoData.setAdapter(verticalVideoAdapter);

        // After the first layout, the list scrolls back to the top 10 ms later; the listener
        // removes itself, so this happens only once.
        rvVideoData.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override public void onGlobalLayout() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rvVideoData.scrollToPosition(0);
                            }
                        }, 10);
                        rvVideoData.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

    }

    /**
     * Switches the download UI on the main thread in pre and post, and copies in the background.
     * The result is 1 when the copy succeeded and 0 when it failed; onPostExecute then shows the
     * share menu or the download button again.
     */
    private class DownloadVideo extends AsyncTask<String, Integer, Integer> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            llDownload.setVisibility(View.GONE);
            llDownloadProgress.setVisibility(View.VISIBLE);
            // The download bar runs from 0 to 100, matching the percentages downloadFile posts.
            Drawable drawable = activity.getResources().getDrawable(R.drawable.dprogress);
            pbDownload.setProgress(0);
            pbDownload.setSecondaryProgress(100);
            pbDownload.setMax(100);
            pbDownload.setProgressDrawable(drawable);
        }

        @Override
        public Integer doInBackground(String... strings) {
            // The strings parameter is unused; the URL and file name come from the activity's
            // fields.
            DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            return downloadFile(videoUrl, videoName + videoExtension, downloadManager) ? 1 : 0;
        }

        @Override
        public void onPostExecute(Integer result) {
            llDownloadProgress.setVisibility(View.GONE);
            // On failure, the button comes back so the user can retry; the share menu stays hidden
            // because no file was kept.
            if (result == 0) {
                llDownload.setVisibility(View.VISIBLE);
                Toasty.error(activity.getApplicationContext(), "Download failed.", Toast.LENGTH_SHORT, true).show();
                return;
            }
            fabMenu.setVisibility(View.VISIBLE);
            Toasty.success(activity.getApplicationContext(), "Download Completed.", Toast.LENGTH_SHORT, true).show();
        }

        /**
         * Left empty because downloadFile posts progress itself through runOnUiThread rather than
         * publishProgress.
         */
        @Override
        public void onProgressUpdate(Integer... values) {

        }
    }

    /**
     * Streams the URL into Downloads/VideoStatus/fileName and also enqueues the same URL with the
     * system DownloadManager, which shows a notification on completion. Every exception is caught
     * and printed; the streams are closed either way, a file left unfinished is deleted, and false
     * tells the caller.
     */
    public boolean downloadFile(String fileURL, String fileName,DownloadManager downloadManager) {
        InputStream input = null;
        OutputStream output = null;
        File file = null;
        boolean done = false;
        try {
            URL url = new URL(fileURL);
            URLConnection urlConnection = url.openConnection();
            urlConnection.connect();
            // Used only for the percentage below; it is -1 when the server sends no length.
            int lengthOfFile = urlConnection.getContentLength();
            // openStream opens its own connection rather than reading from urlConnection, so the
            // URL is requested again here.
            input = new BufferedInputStream(url.openStream(),8192);
            final File rootFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "VideoStatus");
            if (!rootFile.exists()) {
                // mkdir creates only the last folder, unlike mkdirs in onCreate.
                rootFile.mkdir();
            }
            file = new File(rootFile, fileName);
            // Opening the output truncates any earlier file with this name, so a retry writes from
            // zero.
            output = new FileOutputStream (file);
            Uri downloadUri = Uri.parse(fileURL);
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(true);
            // Separate from the copy below: the system fetches the URL on its own, and this method
            // neither waits for that download nor checks it.
            downloadManager.enqueue(request);
            byte[] data = new byte[1024];

            long total = 0;
            int count;
            // read returns -1 at the end of the stream, which ends the loop; each pass writes
            // exactly the bytes read.
            while ((count = input.read(data)) > 0) {
                total += count;
                output.write(data, 0, count);
                try {
                    // total * 100 is a long, so large files do not overflow before the division:
                    // 3145728 of 12582912 bytes gives 25. Any exception here, such as division by
                    // a zero length, is printed and the copy continues.
                    final int percentage = (int) ((total * 100) / lengthOfFile);
                    // Views may only be touched on the main thread, so each chunk posts its
                    // percentage there; the value is final so the Runnable can capture it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pbDownload.setProgress(percentage);
                            tvPercentage.setText(percentage + "%");
                        }
                    });
                }
                catch (Exception e) {
                    System.out.println("HHH..." + e.toString());
                }
            }

            output.flush();
            // Set only after the whole stream was copied and flushed; finally reads it to decide
            // whether to delete the file.
            done = true;
        } catch (Exception e) {
            System.out.println("HHH..." + e.toString());
        } finally {
            // Each close has its own catch, so a failing output close still lets the input close.
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
                System.out.println("HHH..." + e.toString());
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
                System.out.println("HHH..." + e.toString());
            }
            // A partial file would pass the existence check in onCreate and show the share menu,
            // so it is deleted when the copy did not finish.
            if (!done && file != null) {
                file.delete();
            }
        }
        return done;
    }

    /**
     * getPackageInfo succeeding means the package is installed; only NameNotFoundException is
     * caught, and it maps to false.
     */
    public boolean isPackageExisted(String packagename) {
        try {
            activity.getPackageManager()
                    .getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses without releasing, so position and buffer are kept while stopped. The countdown
        // stops with the video and starts over with it in onRestart.
        if(videoView.isPlaying()) {
            videoView.pause();
        }
        if (isRunning) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The time bar shows from onPrepared until the countdown is done.
        if (rlTimeCount.getVisibility() == View.VISIBLE) {
            // Resumes the paused video and restarts the countdown from a full 15 seconds, since
            // cancel kept no remaining time.
            videoView.start();
            countDownTimer.start();
        }
    }

    @Override
    public void onBackPressed() {
        videoView.pause();
        // Until the countdown has shown "Done!", back asks for confirmation instead of leaving;
        // the video is already paused above, and the countdown stops with it.
        if (!tvTimeCount.getText().toString().equals("Done!")) {
            if (isRunning) {
                countDownTimer.cancel();
            }
            // The dialog cannot be cancelled, so only its two buttons leave this state.
            onExitDialog();
        }else {
            if (isRunning) {
                countDownTimer.cancel();
            }
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isRunning stays true after onFinish, so a finished timer can be cancelled here as well,
        // which has no effect; the player is released last.
        if (isRunning) {
            countDownTimer.cancel();
        }
        videoView.release();
    }

    public void onExitDialog() {
        try {
            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated against the content view for its layout params but not attached to it; the
            // dialog holds the view.
            View view = inflater.inflate(R.layout.layout_dialog_exit_video, findViewById(android.R.id.content), false);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.PopupDialog);
            builder.setView(view);
            final AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
            final Button continueButton = view.findViewById(R.id.btnContinue);
            final Button closeButton = view.findViewById(R.id.btnCloseVideo);

            // Continue dismisses; a video whose countdown was stopped by onBackPressed plays on,
            // and its countdown starts over.
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Methods.bounceClick(continueButton);
                    dialog.dismiss();
                    if (rlTimeCount.getVisibility() == View.VISIBLE) {
                        videoView.start();
                        countDownTimer.start();
                    }
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Methods.bounceClick(closeButton);
                    // The player is released before finish, and onDestroy calls release again
                    // afterwards.
                    videoView.release();
                    dialog.dismiss();
                    if (isRunning) {
                        countDownTimer.cancel();
                    }
                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds a fresh smart-size banner to rlAdmobBanner and clears the container first, so a
     * repeated call never stacks banners. The unit id comes from a string resource; only a missing
     * resource is caught here, and other failures reach the catch in onCreate.
     */
    public void admobBanner() {
        try {
            RelativeLayout rlAdmobBanner = findViewById(R.id.rlAdmobBanner);
            AdView mAdView = new AdView(this);
            mAdView.setAdUnitId(getResources().getString(R.string.Admob_Banner));
            mAdView.setAdSize(AdSize.SMART_BANNER);
            rlAdmobBanner.removeAllViews();
            rlAdmobBanner.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

}
