/*
 * Runs a three-wheel slot game. When the shared countdown label reads zero and spins remain, the
 * spin button scrolls all three wheels, and a scroll listener on the third wheel scores where they
 * stop. A matching pair earns 5 points and a full match earns 10; either one starts the slot timer
 * and shows a reward dialog whose OK button goes through an interstitial before closing. Every
 * finished spin, won or lost, moves one unit from the stored "slot" count to "slotCount". When no
 * spins remain, a dialog can reset the count to Methods.SLOT, and a native banner ad is loaded
 * into rlFacebookNativeBanner as the screen opens.
 */
package milalia.aur.android.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

import milalia.aur.android.Adapter.AbstractWheelAdapter;
import milalia.aur.android.Class.AppController;
import milalia.aur.android.Class.FbAd;
import milalia.aur.android.Class.Methods;
import milalia.aur.android.Class.OnWheelChangedListener;
import milalia.aur.android.Class.OnWheelScrollListener;
import milalia.aur.android.Class.WheelView;
import milalia.aur.android.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class SlotMachineActivity extends AppCompatActivity {

    /**
     * Holds this same instance; the listeners, dialogs and ad calls use it as their Activity and
     * Context.
     */
    public Activity activity;
    /**
     * Every wheel lookup goes through here, so wheelView1, wheelView2 and wheelView3 must exist in
     * activity_slot_machine.
     */
    public WheelView getWheel(int id) {
        return findViewById(id);
    }

    public TextView tvSlotLeft;
    /**
     * Static, so it can be read and set without a reference to this activity; the spin button only
     * spins while its text is exactly "Time Left : 00".
     */
    public static TextView tvTimeLeft;
    public Button btnSpin;

    public InterstitialAd FB_InterstitialAd;


    /**
     * Attached only to the third wheel in initWheel, so a spin is scored once rather than once per
     * wheel.
     */
    OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
            // While this is true, onBackPressed ignores the back key.
            wheelScrolled = true;
            Methods.musicPlayer(R.raw.slot_machine);
        }
        public void onScrollingFinished(WheelView wheel) {
            wheelScrolled = false;
            // Re-enables the button that the spin click disabled before mixing the wheels.
            btnSpin.setEnabled(true);

            int n1 = getWheel(R.id.wheelView1).getCurrentItem();
            int n2 = getWheel(R.id.wheelView2).getCurrentItem();
            int n3 = getWheel(R.id.wheelView3).getCurrentItem();
            // The full match is tested first, then each pair. For example, positions 3, 1, 3 fail
            // the first two tests and take the n1==n3 branch for 5 points. Only the winning
            // branches start the slot timer.
            if(n1==n2 && n1==n3) {
                Methods.addPoint(10);
                AppController.timerSlot().start();
                dialogSlot(activity, "Congratulations", "You got 10 points!");
            } else if (n1==n2) {
                Methods.addPoint(5);
                AppController.timerSlot().start();
                dialogSlot(activity, "Congratulations", "You got 5 points!");
            } else if (n1==n3) {
                Methods.addPoint(5);
                AppController.timerSlot().start();
                dialogSlot(activity, "Congratulations", "You got 5 points!");
            } else if (n2==n3) {
                Methods.addPoint(5);
                AppController.timerSlot().start();
                dialogSlot(activity, "Congratulations", "You got 5 points!");
            } else {
                // A loss shows the common dialog and starts no timer, so the next spin is limited
                // only by the remaining count.
                Methods.dialogCommon(activity, "Ooops", "Better luck next time!");
            }

            // Runs after every spin, winning or not: for example, slot "3" and slotCount "7"
            // become "2" and "8". Both values are stored as strings and parsed here, so
            // non-numeric stored text would throw NumberFormatException.
            int slotCount = Integer.parseInt(Methods.getSlotCount()) + 1;
            Methods.editorString("slot", String.valueOf(Integer.parseInt(Methods.getSlot()) - 1));
            Methods.editorString("slotCount", String.valueOf(slotCount));
            tvSlotLeft.setText("Slot Left : " + Methods.getSlot());

            Methods.toolbar(activity, getResources().getString(R.string.slotMachine));
            // Turns the label red once the last spin is used; the btnWatch handler in the
            // out-of-spin dialog restores the gray colors.
            if(Methods.getSlot().equals("0")) {
                tvSlotLeft.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                tvSlotLeft.setTextColor(getResources().getColor(R.color.white));
            }
        }
    };
    /**
     * Registered on each wheel in initWheel, but its onChanged does nothing.
     */
    private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
        }
    };

    /**
     * Written by scrolledListener when scrolling starts and finishes; read only by onBackPressed.
     */
    public boolean wheelScrolled = false;

    /**
     * Adapter showing the slot machine symbol images.
     */
    private class SlotMachineAdapter extends AbstractWheelAdapter {
        // Image size
        final int IMAGE_HEIGHT = 130;
        final int IMAGE_WIDTH = 130;
        // Slot machine symbols
        private final int items[] = new int[] {R.drawable.ic_layer1, R.drawable.ic_layer2, R.drawable.ic_layer3, R.drawable.ic_layer4, R.drawable.ic_layer5};
        // Cached images
        private List<SoftReference<Bitmap>> images;
        // Layout params for images
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(IMAGE_WIDTH, IMAGE_HEIGHT);
        // Context
        private Context context;

        public SlotMachineAdapter(Context context) {
            this.context = context;
            // All five symbols are decoded and scaled at construction. initWheel builds one
            // adapter per wheel, so each wheel keeps its own cache of the images.
            images = new ArrayList<SoftReference<Bitmap>>(items.length);
            for (int id : items) {
                images.add(new SoftReference<Bitmap>(loadImage(id)));
            }
        }
        /**
         * Loads image from resources
         */
        private Bitmap loadImage(int id) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, IMAGE_WIDTH, IMAGE_HEIGHT, true);
            // The full-size decode is released once the scaled copy exists; only the scaled copy
            // is cached. A decode already at the target size comes back as the same bitmap.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            return scaled;
        }
        /**
         * Always five, the length of items; a wheel position indexes straight into items and
         * images.
         */
        public int getItemsCount() {
            return items.length;
        }
        // Reuses the cached view when given, reloading the image if it was collected
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Every returned view shares this single params object: 130 by 130 and centered.
            params.gravity = Gravity.CENTER;
            ImageView img;
            if (cachedView != null) {
                img = (ImageView) cachedView;
            } else {
                img = new ImageView(context);
            }
            img.setLayoutParams(params);
            SoftReference<Bitmap> bitmapRef = images.get(index);
            Bitmap bitmap = bitmapRef.get();
            // A null here means the soft reference was cleared, typically under memory pressure.
            // The image is decoded again and a fresh reference is stored at the same index.
            if (bitmap == null) {
                bitmap = loadImage(items[index]);
                images.set(index, new SoftReference<Bitmap>(bitmap));
            }
            img.setImageBitmap(bitmap);
            return img;
        }
    }

    /**
     * The ad view is created and added to rlFacebookNativeBanner only in onAdLoaded, so onError
     * leaves the layout empty. Only Resources.NotFoundException is caught here; onCreate wraps the
     * call in a broader catch.
     */
    public void facebookNativeBannerAd() {
        try {
            final RelativeLayout relativeLayout = findViewById(R.id.rlFacebookNativeBanner);
            final NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, AppController.nativeBannerPlacementId);
            nativeBannerAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {}

                @Override
                public void onError(Ad ad, AdError adError) {}
                @Override
                public void onAdLoaded(Ad ad) {
                    // Styles the template with a white background, black title and description,
                    // and a primary-colored button with white text, rendered as the HEIGHT_100
                    // type.
                    NativeAdViewAttributes nativeAdViewAttributes = new NativeAdViewAttributes()
                            .setBackgroundColor(Color.WHITE)
                            .setTitleTextColor(Color.BLACK)
                            .setButtonColor(getResources().getColor(R.color.colorPrimary))
                            .setDescriptionTextColor(Color.BLACK)
                            .setButtonTextColor(Color.WHITE);
                    View adView = NativeBannerAdView.render(activity, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100, nativeAdViewAttributes);
                    relativeLayout.addView(adView);
                }

                @Override
                public void onLoggingImpression(Ad ad) {}

                @Override
                public void onAdClicked(Ad ad) {}
            });
            nativeBannerAd.loadAd();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slot_machine);

        // Must be assigned before facebookNativeBannerAd, which passes activity to NativeBannerAd
        // and to render.
        activity = this;
        Methods.toolbar(activity, getResources().getString(R.string.slotMachine));

        try {
            facebookNativeBannerAd();
        } catch (Exception e) {
            System.out.println(e);
        }

        tvSlotLeft = findViewById(R.id.tvSlotLeft);
        tvTimeLeft = findViewById(R.id.tvTimeLeft);
        btnSpin = findViewById(R.id.btnSpin);

        // The label starts at the stored count and "Time Left : 00". It is red with white text
        // when the count is "0", and light gray with black text otherwise.
        tvSlotLeft.setText("Slot Left : " + Methods.getSlot());
        tvTimeLeft.setText("Time Left : 00");
        if(Methods.getSlot().equals("0")) {
            tvSlotLeft.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
            tvSlotLeft.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvSlotLeft.getBackground().setColorFilter(getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_ATOP);
            tvSlotLeft.setTextColor(getResources().getColor(R.color.black));
        }
        // Each wheel gets its own adapter; only wheelView3 also gets the scroll listener that
        // scores the spin.
        initWheel(R.id.wheelView1);
        initWheel(R.id.wheelView2);
        initWheel(R.id.wheelView3);

        btnSpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches takes a regular expression, but this pattern has no special characters,
                // so it behaves as an exact comparison with the label text.
                if (tvTimeLeft.getText().toString().matches("Time Left : 00")) {
                    // Out of spins: a non-cancelable dialog offers btnWatch, which refills the
                    // count to Methods.SLOT and restores the gray colors, and btnLetter, which
                    // only closes the dialog.
                    if (Methods.getSlot().equals("0")) {
                        LayoutInflater factory = LayoutInflater.from(activity);
                        final View view = factory.inflate(R.layout.layout_dialog_out_of_spin, activity.findViewById(android.R.id.content), false);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.PopupDialog);
                        alertDialogBuilder.setView(view);
                        final AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.setCancelable(false);
                        alertDialog.show();

                        final Button btnWatch = view.findViewById(R.id.btnWatch);
                        Button btnLetter = view.findViewById(R.id.btnLetter);

                        btnWatch.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Methods.editorString("slot", Methods.SLOT);
                                tvSlotLeft.setText("Slot Left : " + Methods.getSlot());
                                tvSlotLeft.getBackground().setColorFilter(getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_ATOP);
                                tvSlotLeft.setTextColor(getResources().getColor(R.color.black));
                                alertDialog.dismiss();
                            }
                        });

                        btnLetter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });
                    } else {
                        // Stays disabled until onScrollingFinished re-enables it, so a second
                        // press cannot start another spin mid-scroll.
                        btnSpin.setEnabled(false);
                        mixWheel(R.id.wheelView1);
                        mixWheel(R.id.wheelView2);
                        mixWheel(R.id.wheelView3);
                    }
                } else {
                    Methods.dialogCommon(activity, "Wait", "Please wait until 30 seconds to finish.");
                }
            }
        });
    }

    /**
     * Plays the dialog sound and shows a non-cancelable dialog with the given title and text. OK
     * is the only way out: it asks FbAd to display an interstitial and closes the dialog in the
     * callback. Any exception while building the dialog is printed and no dialog is shown.
     */
    public void dialogSlot(final Activity activity, String title, String des) {
        try {
            Methods.musicPlayer(R.raw.dialog);
            LayoutInflater factory = LayoutInflater.from(activity);
            final View view = factory.inflate(R.layout.layout_dialog_common, activity.findViewById(android.R.id.content), false);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.PopupDialog);
            alertDialogBuilder.setView(view);
            final AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.setCancelable(false);
            alertDialog.show();

            TextView tvTitle = view.findViewById(R.id.tvTitle);
            TextView tvDes = view.findViewById(R.id.tvDescription);
            Button btnOk = view.findViewById(R.id.btnOk);

            tvTitle.setText(title);
            tvDes.setText(des);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the activity field rather than the parameter; the dismiss waits for
                    // FbAd to call callbackCall.
                    FbAd.getInstance().displayInterstitial(SlotMachineActivity.this.activity, new FbAd.MyCallback() {
                        @Override
                        public void callbackCall() {
                            Methods.bounceClick(btnOk);
                            alertDialog.dismiss();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializes wheel
     * @param id the wheel widget Id
     */
    private void initWheel(int id) {
        WheelView wheel = getWheel(id);
        wheel.setViewAdapter(new SlotMachineAdapter(this));
        // Math.random() * 10 truncated to int gives a start position from 0 to 9.
        wheel.setCurrentItem((int) (Math.random() * 10));
        wheel.addChangingListener(changedListener);
        if(id == R.id.wheelView3) {
            wheel.addScrollingListener(scrolledListener);
        }
        // Makes the wheel cyclic and disabled, showing five rows; afterwards only mixWheel moves
        // it.
        wheel.setCyclic(true);
        wheel.setEnabled(false);
        wheel.setVisibleItems(5);
    }
    /**
     * Mixes wheel
     */
    public void mixWheel(int id) {
        // Passes a value from -350 to -301 (a random 0 to 49, minus 350), with 7000 as the second
        // argument for every wheel.
        getWheel(id).scroll((int)(Math.random() * 50) - 350, 7000);
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while a spin is in progress; otherwise the activity closes with the
        // right-slide transition.
        if(!wheelScrolled) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }
}
