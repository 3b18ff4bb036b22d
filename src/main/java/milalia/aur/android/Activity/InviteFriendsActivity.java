/*
 * Shows the invite text, and on a button tap sends the subject and the same text as a plain-text
 * ACTION_SEND through a chooser, so the user picks the sharing app each time. The two string
 * fields are the only shared state.
 */
package milalia.aur.android.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

/**
 * An invite text and a button that shares it through the system chooser.
 */
public class InviteFriendsActivity extends AppCompatActivity {

    public String subject = "Earn money by watching video statuses";
    /**
     * Shown on screen and also sent as the share body, so a change here changes both.
     */
    public String text = "Earn Money Online :- watch video statuses, play games and get paid. Download the app now from below link...\nhttps://play.google.com/store/apps/details?id=milalia.aur.android";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        Methods.toolbar(this, getResources().getString(R.string.inviteFriends));

        ((TextView) findViewById(R.id.tvInviteText)).setText(text);
        final Button btnInvite = findViewById(R.id.btnInvite);
        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Methods.bounceClick(btnInvite);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, subject);
                share.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(share, "Invite Friends"));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The slide animation is set after super, so it applies to the exit transition that
        // finishing this screen starts.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
