/*
 * Shows a vertical column of three full-width buttons as the activity's content. The first starts
 * the cleaner activity, and the second shows VoiceChangerAlert through a new BaseFragment. The
 * third starts MainService when MainService.serviceCount is zero and stops it otherwise. The order
 * in which the buttons are added fixes their child indexes 0, 1 and 2, which the tests click by
 * position.
 */
package org.telegram.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import de.synedor.voicesmith.VoiceChangerAlert;
import qualania.cleaner.MainActivity;
import qualania.filterScreen.MainService;

import org.gelas.messenger.R;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Components.LayoutHelper;

/**
 * The app's start: opens the cleaner, shows the voice changer settings, and starts the screen
 * filter or stops it while it runs.
 */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Entries are appended in this order, so the cleaner is child 0, the voice changer child 1
        // and the screen filter child 2.
        addEntry(layout, R.string.TelegramCleaner, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LaunchActivity.this, MainActivity.class));
            }
        });
        addEntry(layout, R.string.VoiceChangerSettings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh fragment for each click serves as the alert's host and shows the dialog.
                BaseFragment fragment = new BaseFragment();
                fragment.telehShowDialog(new VoiceChangerAlert(LaunchActivity.this, fragment));
            }
        });
        addEntry(layout, R.string.ScreenFilter, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent filter = new Intent(LaunchActivity.this, MainService.class);
                // The service's own counter decides the action, so one button both starts and
                // stops it; a count above zero means an instance is running.
                if (MainService.serviceCount > 0) {
                    stopService(filter);
                } else {
                    startService(filter);
                }
            }
        });
        setContentView(layout);
    }

    private void addEntry(LinearLayout layout, int label, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(listener);
        // Each button fills the width and wraps its height; createLinear passes both constants
        // through unscaled.
        layout.addView(button, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
    }
}
