/*
 * Shows the stored chat and privacy preferences and writes each change back the moment it is made.
 * onCreate reads every value once, puts it on screen, and only then attaches the listeners, so
 * every later write comes from the user. The two font rows open single-choice dialogs that store
 * the picked name and redraw the row with showFontSize or showFontColor, and the four switches
 * store "true" or "false". The near-me and notification states are read from DataBaseController by
 * their Utils ids but, like the other switches, written through SettingsSetterGetter.
 */
package com.zenralio.follow.gadisr.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.zenralio.follow.commonutils.Utils;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.common.CommonSettings;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.settings.SettingsSetterGetter;

import java.util.Arrays;

/**
 * The settings screen of the navigation drawer: edit profile, chat font size and colour, and the
 * switches for media auto-download, last seen, near-me visibility and notifications. Every value
 * is stored through SettingsSetterGetter as a string ("true"/"false" for the switches).
 */
public class Settings extends AppCompatActivity {

    /**
     * Order matters: a dialog's tapped index is used directly as the index into this array, and
     * index 0, Small, is the name shown when nothing is stored.
     */
    static final String[] FONT_SIZES = {"Small", "Medium", "Large"};
    /**
     * The colour names CommonSettings.textColor knows.
     */
    static final String[] FONT_COLORS = {"Black", "White", "Yellow", "Fuchsia", "Red", "Silver", "Gray", "Olive",
            "Purple", "Maroon", "Aqua", "Lime", "Teal", "Green", "Blue"};

    SettingsSetterGetter settingsSetterGetter;
    /**
     * Used only to read the near-me and notification states.
     */
    DataBaseController db;
    TextView editProfileText, fontSizeText, fontSizeValueText, fontColorText, fontColorValueText;
    Switch mediaAutoDownloadSwitch, lastSeenSwitch, nearMeSwitch, notificationSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle("Settings");

        // Both stores must exist before the show calls and switch reads below use them.
        settingsSetterGetter = new SettingsSetterGetter(this);
        db = DataBaseController.getInstance(this);

        editProfileText = (TextView) findViewById(R.id.settings_edit_profile);
        fontSizeText = (TextView) findViewById(R.id.settings_font_size);
        fontSizeValueText = (TextView) findViewById(R.id.settings_font_size_value);
        fontColorText = (TextView) findViewById(R.id.settings_font_color);
        fontColorValueText = (TextView) findViewById(R.id.settings_font_color_value);
        mediaAutoDownloadSwitch = (Switch) findViewById(R.id.settings_media_auto_download_switch);
        lastSeenSwitch = (Switch) findViewById(R.id.settings_last_seen_switch);
        nearMeSwitch = (Switch) findViewById(R.id.settings_near_me_switch);
        notificationSwitch = (Switch) findViewById(R.id.settings_notification_switch);

        // Either value may be null when nothing has been stored; both show methods then put the
        // first array entry's name in the row.
        showFontSize(settingsSetterGetter.getFontSize());
        showFontColor(settingsSetterGetter.getFontColor());

        // The switches take the stored values before their listeners are set, so showing them
        // writes nothing.
        String autoDownload = settingsSetterGetter.getMediaAutoDownloadValue();
        // A missing value is treated as off without calling CommonSettings; a stored value is
        // interpreted by mediaAutoDownloadValue rather than compared with "true".
        mediaAutoDownloadSwitch.setChecked(autoDownload != null && CommonSettings.getInstance().mediaAutoDownloadValue(autoDownload));
        // "true".equals also covers null, so a missing or any other value leaves the switch off;
        // it matches the String.valueOf(isChecked) that the listeners write.
        lastSeenSwitch.setChecked("true".equals(settingsSetterGetter.getLastSeen()));
        nearMeSwitch.setChecked("true".equals(db.getSettingValue(Utils.ID_NEAR_ME_VISIBILITY)));
        notificationSwitch.setChecked("true".equals(db.getSettingValue(Utils.ID_NOTIFICATION_SWITCH)));

        editProfileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editProfile();
            }
        });

        fontSizeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // indexOf gives -1 for a null or unlisted stored name, which leaves no item
                // preselected; a stored "Medium" gives 1, and a tap on Large gives which = 2 and
                // stores "Large".
                int checked = Arrays.asList(FONT_SIZES).indexOf(settingsSetterGetter.getFontSize());
                new AlertDialog.Builder(Settings.this)
                        .setTitle("Font size")
                        .setSingleChoiceItems(FONT_SIZES, checked, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The value is saved first, then the row is redrawn and the dialog
                                // closed, so a single tap commits without a confirm button.
                                settingsSetterGetter.setFontSize(FONT_SIZES[which]);
                                showFontSize(FONT_SIZES[which]);
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        fontColorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same lookup as the size dialog: a stored "Red" preselects index 4, while null or
                // an unlisted name preselects nothing.
                int checked = Arrays.asList(FONT_COLORS).indexOf(settingsSetterGetter.getFontColor());
                new AlertDialog.Builder(Settings.this)
                        .setTitle("Font colour")
                        .setSingleChoiceItems(FONT_COLORS, checked, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The chosen name goes straight to showFontColor, so every
                                // FONT_COLORS entry needs a mapping in CommonSettings.textColor
                                // that Color.parseColor can read.
                                settingsSetterGetter.setFontColor(FONT_COLORS[which]);
                                showFontColor(FONT_COLORS[which]);
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        mediaAutoDownloadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // String.valueOf gives "true" or "false", the form the reads in onCreate expect.
                settingsSetterGetter.setMediaAutoDownloadValue(String.valueOf(isChecked));
            }
        });
        lastSeenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                settingsSetterGetter.setLastSeen(String.valueOf(isChecked));
            }
        });
        nearMeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                settingsSetterGetter.setNearMeSwitch(String.valueOf(isChecked));
            }
        });
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                settingsSetterGetter.setNotificationSwitch(String.valueOf(isChecked));
            }
        });
    }

    /**
     * Opens the same profile screen that MainActivity.creareProfileDetals picks on the first run,
     * with IntentFromSettings "true" so that it only finishes after saving.
     */
    void editProfile() {
        Intent intent;
        // The level test comes first, so a school app whose profileDetailsLevel is state, district
        // or constituency still gets Profile_Details; profileDetailsLevel must not be null, since
        // equals is called on it.
        if (Config.profileDetailsLevel.equals("state") || Config.profileDetailsLevel.equals("district") || Config.profileDetailsLevel.equals("constituency")) {
            intent = new Intent(this, Profile_Details.class);
        } else if (Config.IS_SCHOOL_APP) {
            intent = new Intent(this, ProfileDetailsSchool.class);
        } else {
            intent = new Intent(this, ProfileDetails2.class);
        }
        // The extra is the string "true", not a boolean.
        intent.putExtra("IntentFromSettings", "true");
        startActivity(intent);
    }

    /**
     * The size name is shown in the size it stands for; no stored size shows as Small.
     */
    void showFontSize(String fontSize) {
        // Only the label falls back to Small; fontSizeInInt still receives the original argument,
        // null included.
        fontSizeValueText.setText(fontSize != null ? fontSize : FONT_SIZES[0]);
        fontSizeValueText.setTextSize(CommonSettings.getInstance().fontSizeInInt(fontSize));
    }

    /**
     * The colour name is shown in its colour; no stored colour shows as Black.
     */
    void showFontColor(String fontColor) {
        // Unlike the size, the fallback replaces the argument itself, so both the label and the
        // colour lookup use Black.
        if (fontColor == null) {
            fontColor = FONT_COLORS[0];
        }
        fontColorValueText.setText(fontColor);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
        // textColor must return an accepted colour form for every name passed here.
        fontColorValueText.setTextColor(Color.parseColor(CommonSettings.getInstance().textColor(fontColor)));
    }
}
