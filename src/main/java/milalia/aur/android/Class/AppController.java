package milalia.aur.android.Class;

import android.app.Application;
import android.content.Context;
import android.os.CountDownTimer;

import milalia.aur.android.Activity.SlotMachineActivity;

/**
 * The application: keeps the context for Methods, the loaded flags of the video lists, the profile
 * edit flag and the native ad ids that the login stored.
 */
public class AppController extends Application {

    private static Context context;
    public static boolean isFullScreenApiLoaded, isCategoryApiLoaded, isLanguageApiLoaded, isEditProfile;
    public static String nativeBannerPlacementId, nativePlacementId;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        nativeBannerPlacementId = Methods.getNativeBannerAd();
        nativePlacementId = Methods.getNativeAd();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The 30-second wait after a slot machine win. It counts down in SlotMachineActivity.tvTimeLeft
     * and ends at "Time Left : 00", the text that the spin button waits for.
     */
    public static CountDownTimer timerSlot() {
        return new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                SlotMachineActivity.tvTimeLeft.setText(String.format("Time Left : %02d", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                SlotMachineActivity.tvTimeLeft.setText("Time Left : 00");
            }
        };
    }
}
