/*
 * Wires three click listeners in onCreate: the photo tap starts the camera, and onActivityResult
 * puts the returned bitmap into the shared photo field; the birth-date tap fills the date text
 * from a picker; Save reads every field back and writes each as a string preference. The photo
 * field is the only state carried between the camera result and Save, so a photo taken after
 * opening the screen replaces the one loaded from the profile.
 */
package milalia.aur.android.Activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import milalia.aur.android.Class.AppController;
import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

/**
 * Name, gender, birth date and a camera photo. When AppController.isEditProfile is set the fields
 * start from the stored profile and Save returns to the screen that opened this one; otherwise Save
 * opens the dashboard.
 */
public class EnterUserDetailsActivity extends AppCompatActivity {

    /**
     * Request code matched in onActivityResult, so only the camera's own result sets the photo.
     */
    private static final int REQUEST_PHOTO = 1;

    public Activity activity;
    public ImageView imgPhoto;
    public EditText etName;
    public RadioGroup rgGender;
    public TextView tvBirthDate;
    public Button btnSave;
    /**
     * Null until a profile photo is loaded or the camera returns one; Save skips storing a photo
     * while it is null, which leaves any photo stored earlier in place.
     */
    public Bitmap photo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_user_details);
        activity = this;

        imgPhoto = findViewById(R.id.imgPhoto);
        etName = findViewById(R.id.etName);
        rgGender = findViewById(R.id.rgGender);
        tvBirthDate = findViewById(R.id.tvBirthDate);
        btnSave = findViewById(R.id.btnSave);

        if (AppController.isEditProfile) {
            etName.setText(Methods.getName());
            // Any stored gender other than exactly "Female" selects the male button. Both branches
            // check a button, which Save relies on when it looks up the checked button's view.
            rgGender.check(Methods.getGender().equals("Female") ? R.id.rbFemale : R.id.rbMale);
            tvBirthDate.setText(Methods.getBirthDate());
            photo = Methods.getPhoto();
            imgPhoto.setImageBitmap(photo);
        } else {
            rgGender.check(R.id.rbMale);
        }

        imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent carries no output file, so the camera hands back only a small bitmap
                // in the result extras under "data".
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTO);
            }
        });

        tvBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                // The picker opens eighteen years before today's date, keeping today's month and
                // day.
                new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months count from zero, hence the +1: day 5, month index 2
                        // and year 1999 become "05/03/1999".
                        tvBirthDate.setText(String.format("%02d/%02d/%d", day, month + 1, year));
                    }
                }, calendar.get(Calendar.YEAR) - 18, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Methods.bounceClick(btnSave);
                // Trimmed, so a name of only spaces counts as empty and is rejected before
                // anything is written.
                String name = etName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    etName.setError("Please enter name");
                    etName.requestFocus();
                    return;
                }
                Methods.editorString("name", name);
                // Stores the checked button's label text, so onCreate's "Female" test matches on a
                // later edit only if that label is exactly "Female".
                Methods.editorString("gender", ((RadioButton) findViewById(rgGender.getCheckedRadioButtonId())).getText().toString());
                Methods.editorString("birthDate", tvBirthDate.getText().toString());
                if (photo != null) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality of 100 has no effect; the bytes become
                    // Base64 text since editorString takes a string.
                    photo.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                    Methods.editorString("photo", Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
                }
                // In edit mode no new screen starts, so finish returns to the screen underneath;
                // otherwise the dashboard opens and this screen is finished so Back does not
                // return to it.
                if (!AppController.isEditProfile) {
                    startActivity(new Intent(activity, DashboardActivity.class));
                }
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture returns RESULT_CANCELED and leaves the current photo as it is.
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            photo = (Bitmap) data.getExtras().get("data");
            imgPhoto.setImageBitmap(photo);
        }
    }
}
