/*
 * Runs the settings screen. It has sound and music toggles stored in CounterPrefs, and rows that
 * open help, send a suggestion or contact email, rate the app in the store, or show an about
 * dialog. The seven row buttons share one onClick dispatcher keyed by view id; the back button has
 * its own listener. progress and soundManager are assigned near the end of onCreate, and the
 * dispatcher uses both; clicks can only arrive after onCreate returns.
 */
package com.miderel.jumpyword;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.miderel.jumpyword.data.CounterPrefs;
import com.miderel.jumpyword.sound.SoundPlayer;
import com.miderel.jumpyword.util.AppUtils;
import com.miderel.jumpyword.view.ButtonAutoBackgroundRobotoSlabBold;
import com.miderel.jumpyword.view.RelativeLayoutButton;
import com.miderel.jumpyword.view.TextViewRobotoSlabBold;
import com.miderel.jumpyword.view.TextViewRobotoSlabLight;
import com.miderel.jumpyword.view.TextViewRobotoSlabRegular;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The on/off labels beside the two toggles, rewritten by setStatusText at startup and after
     * each toggle.
     */
    private TextViewRobotoSlabRegular soundStatus;
    private TextViewRobotoSlabRegular musicStatus;
    /**
     * The CounterPrefs singleton that holds the sound and music flags; the main menu reads its
     * totals from the same accessor.
     */
    private CounterPrefs progress;
    /**
     * Created at the end of onCreate; every click handler here plays its click sound through it.
     */
    private SoundPlayer soundManager;

    /**
     * Maps the stored flag to the on or off string, so the label always mirrors the value that was
     * just read.
     */
    private void setStatusText(TextViewRobotoSlabRegular textView, boolean isEnabled) {
        if (!isEnabled) {
            textView.setText(getString(R.string.setting_off));
        } else {
            textView.setText(getString(R.string.setting_on));
        }
    }

    // Send an email
    private void sendContactEmail() {
        // ACTION_SENDTO with the mailto scheme limits the chooser to email apps; the subject is
        // the app name.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "support@studio.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // The chooser is given an empty title.
        startActivity(Intent.createChooser(intent, ""));
    }

    // Rate app
    private void rateApp() {
        try {
            // There are two fallbacks with the same toast: the availability check failing, and the
            // market URI having no handler, which throws ActivityNotFoundException.
            if (AppUtils.isPlayStoreAvailable(SettingActivity.this)) {
                // Built from the running package name, so it opens this app's own store listing.
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                startActivity(rateIntent);
            } else {
                AppUtils.showToast(
                        SettingActivity.this,
                        getString(R.string.error_google_play_not_installed)
                );
            }
        } catch (ActivityNotFoundException anfe) {
            AppUtils.showToast(
                    SettingActivity.this,
                    getString(R.string.error_google_play_not_installed)
            );
        }
    }

    // Show about dialog
    private void showAboutDialog() {
        // If the package lookup fails, the text falls back to "v0". For example, a versionName of
        // 1.2 becomes "v1.2".
        String version = "";
        try {
            version = "v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "v" + "0";
        }

        final Dialog dialog = new Dialog(SettingActivity.this, R.style.AppDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_ok);
        TextViewRobotoSlabBold dlgTitle = (TextViewRobotoSlabBold) dialog.findViewById(R.id.dlgTitle);
        TextViewRobotoSlabLight dlgDescription = (TextViewRobotoSlabLight) dialog.findViewById(R.id.dlgText);
        ButtonAutoBackgroundRobotoSlabBold okBtn = (ButtonAutoBackgroundRobotoSlabBold) dialog.findViewById(R.id.okBtn);
        dlgTitle.setText(getString(R.string.setting_about));
        // The version and fixed text lines are joined with newlines in one description.
        dlgDescription.setText(version + "\nExample Studio\nsupport@studio.example");

        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.playClick();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    // Show suggestion dialog
    private void showSuggestDialog() {
        final Dialog dialog = new Dialog(SettingActivity.this, R.style.AppDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_ok);
        TextViewRobotoSlabBold dlgTitle = (TextViewRobotoSlabBold) dialog.findViewById(R.id.dlgTitle);
        TextViewRobotoSlabLight dlgDescription = (TextViewRobotoSlabLight) dialog.findViewById(R.id.dlgText);
        ButtonAutoBackgroundRobotoSlabBold okBtn = (ButtonAutoBackgroundRobotoSlabBold) dialog.findViewById(R.id.okBtn);
        dlgTitle.setText(getString(R.string.setting_suggest));
        dlgDescription.setText(getString(R.string.suggest));

        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.playClick();

                // The email is sent only when OK is tapped. The subject adds " - Suggestion" to
                // the app name, which keeps it apart from the contact email.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support+suggestion@studio.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " - Suggestion");
                startActivity(Intent.createChooser(intent, ""));

                // Cancelled after the chooser starts, so the dialog is gone when the user returns.
                dialog.cancel();
            }
        });
        dialog.show();
    }

    // Open how to
    private void openHowTo() {
        Intent intent = new Intent(SettingActivity.this, HowToActivity.class);
        SettingActivity.this.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The click plays for every row before the dispatch, including ids that match no case.
        soundManager.playClick();
        switch (v.getId()) {
            case R.id.soundBtn: {
                // Reads the flag, stores its negation, then reads it again for the label. For
                // example, true is stored as false and the label shows off.
                progress.setSoundEnabled(!progress.isSoundEnabled());
                setStatusText(soundStatus, progress.isSoundEnabled());
                // Only the sound toggle reloads the player; the music toggle just stores its flag
                // and updates its label.
                soundManager.reload();
                break;
            }
            case R.id.musicBtn: {
                progress.setMusicEnabled(!progress.isMusicEnabled());
                setStatusText(musicStatus, progress.isMusicEnabled());
                break;
            }
            case R.id.howBtn: {
                openHowTo();
                break;
            }
            case R.id.suggestBtn: {
                showSuggestDialog();
                break;
            }
            case R.id.rateBtn: {
                rateApp();
                break;
            }
            case R.id.contactBtn: {
                sendContactEmail();
                break;
            }
            case R.id.aboutBtn: {
                showAboutDialog();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        AppCompatImageView backBtn = (AppCompatImageView) findViewById(R.id.backBtn);
        RelativeLayoutButton soundBtn = (RelativeLayoutButton) findViewById(R.id.soundBtn);
        RelativeLayoutButton musicBtn = (RelativeLayoutButton) findViewById(R.id.musicBtn);
        RelativeLayoutButton howBtn = (RelativeLayoutButton) findViewById(R.id.howBtn);
        RelativeLayoutButton suggestBtn = (RelativeLayoutButton) findViewById(R.id.suggestBtn);
        RelativeLayoutButton rateBtn = (RelativeLayoutButton) findViewById(R.id.rateBtn);
        RelativeLayoutButton contactBtn = (RelativeLayoutButton) findViewById(R.id.contactBtn);
        RelativeLayoutButton aboutBtn = (RelativeLayoutButton) findViewById(R.id.aboutBtn);

        soundStatus = (TextViewRobotoSlabRegular) findViewById(R.id.settingSoundStatus);
        musicStatus = (TextViewRobotoSlabRegular) findViewById(R.id.settingMusicStatus);

        soundBtn.setOnClickListener(this);
        musicBtn.setOnClickListener(this);
        howBtn.setOnClickListener(this);
        suggestBtn.setOnClickListener(this);
        rateBtn.setOnClickListener(this);
        contactBtn.setOnClickListener(this);
        aboutBtn.setOnClickListener(this);

        // Back has its own listener because the shared dispatcher has no case for its id.
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.playClick();
                finish();
            }
        });

        // Assigned after the listeners are registered; this is fine because clicks are delivered
        // only after onCreate returns.
        progress = CounterPrefs.getInstance(SettingActivity.this);

        setStatusText(soundStatus, progress.isSoundEnabled());
        setStatusText(musicStatus, progress.isMusicEnabled());

        // The field is set only here; this runs once per activity instance.
        if (soundManager == null) {
            soundManager = new SoundPlayer(this);
        } else {
            soundManager.reload();
        }
    }
}
