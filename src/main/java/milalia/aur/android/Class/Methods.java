/*
 * Static helpers shared by the app's activities: reading and writing the "UserData" preferences,
 * popup dialogs, short sounds, button bounce animations, toolbar setup, file-name parsing from
 * URLs, a blocking progress dialog and a connectivity check. Every getter goes through
 * sharedPreferences(), which stores the handle in the static _sharedPreferences that editorString
 * and editorBoolean then write through, so a read or a sharedPreferences() call must come before a
 * write. Counts and points are stored as strings and parsed where arithmetic is needed, as
 * addPoint does. The dialog helpers play a sound first, and their buttons run bounceClick, which
 * adds its own click sound. The static pDialog links progressDialogShow to progressDialogClose.
 */
package milalia.aur.android.Class;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import milalia.aur.android.Activity.DownloadedVideoActivity;
import milalia.aur.android.R;

public class Methods
{
    /**
     * Cached preferences handle, replaced on every sharedPreferences() call and read directly by
     * the two editor helpers; it stays null until something calls sharedPreferences().
     */
    public static SharedPreferences _sharedPreferences;
    /**
     * Numeric settings held as strings, like the stored counts, so callers must parse them before
     * doing arithmetic.
     */
    public static String SPIN = "10";
    public static String SCRATCH = "10";
    public static String SLOT = "10";
    public static String REQUIRED_TEMP_POINT = "30";
    public static String SCRATCH_BY_SPIN = "3";
    public static String VIDEO_POINT = "5";
    /**
     * Only one progress dialog is tracked: a second progressDialogShow overwrites this reference,
     * so progressDialogClose can then reach only the newest one.
     */
    static ProgressDialog pDialog;
    private Activity activity;
    public Methods(Activity activity)
    {
        this.activity = activity;
    }
    public static SharedPreferences sharedPreferences()
    {
        // Fetched again on each call and kept in the static field so that editorString and
        // editorBoolean have a handle to write through.
        _sharedPreferences = AppController.getContext().getSharedPreferences("UserData",Context.MODE_PRIVATE);
        return _sharedPreferences;
    }
    public static SharedPreferences.Editor editorString(final String key, final String value)
    {
        SharedPreferences.Editor editor = null;
        try
        {
            // If _sharedPreferences is still null, the NullPointerException lands in the catch and
            // the method returns null.
            editor = _sharedPreferences.edit();
            editor.putString(key,value);
            // commit() writes synchronously, so a getter called right after sees the new value.
            editor.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return editor;
    }
    public static SharedPreferences.Editor editorBoolean(final String key, final boolean value)
    {
        SharedPreferences.Editor editor = null;
        try
        {
            editor = _sharedPreferences.edit();
            editor.putBoolean(key,value);
            editor.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return editor;
    }
    public static void dialogCommon(Activity activity, String title, String msg)
    {
        try
        {
            // The sound starts before the dialog is built, so it plays even if inflating the
            // layout later fails.
            musicPlayer(R.raw.dialog);

            // The content view is given as parent only so layout params resolve; attachToRoot
            // false keeps the view off the screen until the dialog shows it.
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_common,activity.findViewById(android.R.id.content),false);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.PopupDialog);
            builder.setView(view);

            final AlertDialog dialog = builder.create();
            // Back and outside taps do nothing, so OK is the only way to close the dialog.
            dialog.setCancelable(false);
            dialog.show();

            TextView tvTitle= view.findViewById(R.id.tvTitle);
            TextView tvDesc= view.findViewById(R.id.tvDescription);
            final Button btn_ok= view.findViewById(R.id.btnOk);
            tvTitle.setText(title);
            tvDesc.setText(msg);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Methods.bounceClick(btn_ok);
                    dialog.dismiss();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public static void dialogNoInternet(Activity activity) {
        try
        {
            // Error sound, where dialogCommon uses the dialog sound.
            musicPlayer(R.raw.error);
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_no_internet,activity.findViewById(android.R.id.content),false);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.PopupDialog);
            builder.setView(view);

            final AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();

            final Button btn_ok= view.findViewById(R.id.btnOk);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Methods.bounceClick(btn_ok);
                    dialog.dismiss();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    public static void musicPlayer(final int musicResource)
    {
        try
        {
            // MediaPlayer.create returns null when the resource cannot be prepared; the next call
            // then throws a NullPointerException, which the IllegalStateException handler does not
            // catch.
            final MediaPlayer mMediaPlayer = MediaPlayer.create(AppController.getContext(), musicResource);
            mMediaPlayer.setLooping(false);
            mMediaPlayer.setVolume(100, 100);
            mMediaPlayer.start();
            // Each call gets its own player, stopped and released when playback ends, so
            // overlapping sounds do not share state.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                }
            });
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
    }
    public static void bounceClick(View view)
    {
        try
        {
            Animation myAnim = AnimationUtils.loadAnimation(AppController.getContext(), R.anim.bounce_click);
            // Amplitude 0.1 damps quickly, since e^(-0.5/0.1) ≈ 0.0067 at half time, and frequency
            // 10 gives about one and a half wobbles over the run.
            MyBounceInterpolator interpolator = new MyBounceInterpolator(0.1, 10);
            myAnim.setInterpolator(interpolator);
            view.startAnimation(myAnim);
            Methods.musicPlayer(R.raw.click);
        }
        catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * The Get Started button's bounce, repeated until the screen closes. It plays no sound.
     */
    public static void bounceContinue(View view)
    {
        try
        {
            Animation myAnim = AnimationUtils.loadAnimation(AppController.getContext(), R.anim.bounce_click);
            // Compared with bounceClick, 0.2 damps more slowly and 20 wobbles twice as fast;
            // INFINITE repeats until the view's animation is cleared.
            myAnim.setInterpolator(new MyBounceInterpolator(0.2, 20));
            myAnim.setRepeatCount(Animation.INFINITE);
            view.startAnimation(myAnim);
        }
        catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Adds to the stored points and to "tempPoint", the points that the dashboard has not yet
     * credited to the server.
     */
    public static void addPoint(int point)
    {
        // Example: point "40" plus 5 stores "45". getPoints() refreshes the static handle before
        // editorString uses it. A stored value that is not numeric makes parseInt throw, and
        // nothing catches it.
        editorString("point", String.valueOf(Integer.parseInt(getPoints()) + point));
        // Same arithmetic on tempPoint: "10" plus 5 stores "15".
        editorString("tempPoint", String.valueOf(Integer.parseInt(getTempPoint()) + point));
    }
    /**
     * The out-of-turns dialog of the lucky spinner and the scratch card: Refill stores refill under
     * key and runs onRefill, Later only closes.
     */
    public static void dialogOutOfSpin(Activity activity, final String key, final String refill, final Runnable onRefill)
    {
        // No try block here, so a failure while inflating or showing reaches the caller.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_out_of_spin, activity.findViewById(android.R.id.content), false);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.PopupDialog);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        // The new value is stored before onRefill runs, so the callback reads the refilled count;
        // the dialog closes last.
        view.findViewById(R.id.btnWatch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editorString(key, refill);
                onRefill.run();
                dialog.dismiss();
            }
        });
        // Closes without writing anything.
        view.findViewById(R.id.btnLetter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public static String getPoints() {
        // "0" as default keeps parseInt working on a first launch.
        return sharedPreferences().getString("point","0");
    }
    public static boolean getIsAppOpenFirstTime() {
        // Stays true until something stores false under this key.
        return sharedPreferences().getBoolean("isAppOpenFirstTime",true);
    }
    public static String getSpin() {
        return sharedPreferences().getString("spin","0");
    }
    public static void toolbar(final Activity activity, String title)
    {
        try
        {
            // A non-AppCompat activity makes this cast throw; the exception is only printed and
            // the toolbar is left untouched.
            final AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            TextView tvPoint = toolbar.findViewById(R.id.tvPointToolbar);
            TextView tvTitle = toolbar.findViewById(R.id.tvTitleToolbar);
            tvTitle.setText(title);
            // The point text is read once here and changes only when this method is called again.
            tvPoint.setText(getPoints()+" Pt");
            appCompatActivity.setSupportActionBar(toolbar);

            // show back button on toolbar
            appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            appCompatActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    activity.onBackPressed();
                    // Called after onBackPressed so the closing screen slides out to the right.
                    activity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public static void toolbarVideoStatus(final Activity activity, String title)
    {
        try
        {
            final AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            // Unlike toolbar(), this layout also has a downloaded-videos icon that opens
            // DownloadedVideoActivity.
            final ImageView imgDownloaded = toolbar.findViewById(R.id.imgDownloaded);
            TextView tvPoint = toolbar.findViewById(R.id.tvPointToolbar);
            TextView tvTitle = toolbar.findViewById(R.id.tvTitleToolbar);
            tvTitle.setText(title);

            imgDownloaded.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Methods.bounceClick(imgDownloaded);
                    activity.startActivity(new Intent(activity,DownloadedVideoActivity.class));
                    // Forward navigation slides to the left, the mirror of the back transition.
                    activity.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
                }
            });
            tvPoint.setText(getPoints()+" Pt");
            appCompatActivity.setSupportActionBar(toolbar);

            // show back button on toolbar
            appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            appCompatActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    activity.onBackPressed();
                    activity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public static String getName() {
        return sharedPreferences().getString("name","0");
    }
    public static String getGender() {
        return sharedPreferences().getString("gender","Male");
    }
    public static String getNumber() {
        // Dashes are returned as placeholder text until a number is stored.
        return sharedPreferences().getString("number","----------");
    }
    public static String getEmail() {
        return sharedPreferences().getString("email","----------");
    }
    public static String getBirthDate() {
        return sharedPreferences().getString("birthDate","0");
    }
    public static String getCheckInDate() {
        return sharedPreferences().getString("checkInDate","0");
    }
    public static Bitmap getPhoto()
    {
        try
        {
            // The photo is stored as a Base64 string, and an empty string means no photo.
            String encoded = sharedPreferences().getString("photo","");
            if (!encoded.equalsIgnoreCase(""))
            {
                byte[] imageAsBytes = Base64.decode(encoded, Base64.DEFAULT);
                // Invalid Base64 throws IllegalArgumentException, caught below, so the method
                // returns null; decodeByteArray also returns null for bytes that are not an image.
                return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
            }
            else
            {
                return null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    public static String getScratch() {
        return sharedPreferences().getString("scratch","0");
    }
    public static String getTempPoint() {
        return sharedPreferences().getString("tempPoint","0");
    }
    public static void removeDay(String day)
    {
        try
        {
            SharedPreferences.Editor editor = sharedPreferences().edit();
            // The key is the day string itself; removing a missing key changes nothing.
            editor.remove(day);
            editor.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public static String getScratchBySpin() {
        return sharedPreferences().getString("scratchBySpin","0");
    }
    public static String getSlot() {
        return sharedPreferences().getString("slot","0");
    }
    public static String getVideoCount() {
        return sharedPreferences().getString("videoCount","0");
    }
    public static String getSlotCount() {
        return sharedPreferences().getString("slotCount","0");
    }
    public static String getSpinCount() {
        return sharedPreferences().getString("spinCount","0");
    }
    public static String getScratchCount() {
        return sharedPreferences().getString("scratchCount","0");
    }
    public static String getMID() {
        return sharedPreferences().getString("mid","0");
    }
    public static String getNativeAd() {
        // Placeholder IDs are returned until real ones are stored.
        return sharedPreferences().getString("nativeAd","YOUR_NATIVE_AD_PLACEMENT_ID");
    }
    public static String getInterstitialAd() {
        return sharedPreferences().getString("interstitialAd","YOUR_INTERSTITIAL_AD_PLACEMENT_ID");
    }
    public static String getNativeBannerAd() {
        return sharedPreferences().getString("nativeBannerAd","YOUR_NATIVE_BANNER_AD_PLACEMENT_ID");
    }
    public static String getVideoNameFromUrl(String url)
    {
        String pureFileName = null;
        try
        {
            // Example: ".../my_clip%20one.mp4" gives "my_clip one.mp4", which becomes "my clip
            // one.mp4" and then "my clip one".
            String str = url.substring(url.lastIndexOf('/') + 1).replaceAll("%20", " ");
            pureFileName = str.replaceAll("_", " ");
            // Uses the dot index from str; it still fits pureFileName because each "_" becomes
            // exactly one space, so the lengths match.
            pureFileName = pureFileName.substring(0,str.lastIndexOf("."));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Also reached when the name has no dot: lastIndexOf gives -1 and substring throws.
            return null;
        }
        return pureFileName;
    }
    public static String getExtensionFromUrl(String url)
    {
        // Keeps the dot: ".../a.mp4" gives ".mp4". A URL with no dot makes substring(-1) throw,
        // and nothing catches it.
        return url.substring(url.lastIndexOf("."));
    }
    public static void progressDialogShow(Activity activity)
    {
        try
        {
            // The anonymous subclass swaps in a custom full-screen layout inside onCreate, which
            // runs when show() is called.
            pDialog = new ProgressDialog(activity,R.style.MyProgressDialog) {
                @Override
                public void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    setContentView(R.layout.layout_progress_dialog);
                    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    ProgressBar progressBar=findViewById(R.id.progressBar);
                    progressBar.setIndeterminate(true);
                }
            };
            pDialog.setCancelable(false);
            pDialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public static void progressDialogClose() {
        // Throws a NullPointerException if progressDialogShow never assigned pDialog.
        pDialog.dismiss();
    }
    public static boolean isNetworkConnected(Context context)
    {
        boolean isNetworkConnected = false;
        try
        {
            // Reading network state needs the ACCESS_NETWORK_STATE permission; without it the
            // SecurityException is caught and the method returns false.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // Only connected Wi-Fi or mobile networks count, so other types such as Ethernet give
            // false.
            isNetworkConnected = activeNetwork != null && activeNetwork.isConnected()
                    && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return isNetworkConnected;
    }

}
