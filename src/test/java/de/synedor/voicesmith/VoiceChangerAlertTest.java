/*
 * Opens the voice changer sheet by clicking the launcher's second button and checks it against the
 * "mainconfig" preferences: which radio row is checked, the texts of the speed and transpose rows,
 * and the confirmation switch. Rows are reached by reading the alert's private fields through
 * reflection and indexing their children. Choices are made by clicking rows, list items and picker
 * buttons, and each test then reads back both the stored keys and the rows.
 */
package de.synedor.voicesmith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.telegram.ui.Components.NumberPicker;
import org.telegram.ui.LaunchActivity;

/**
 * The voice changer sheet, shown from the launcher, against the "mainconfig" preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceChangerAlertTest {

    /**
     * Opened with the same name and mode as the alert uses, so writes made here and the alert's
     * own writes land in one store.
     */
    private final SharedPreferences config = RuntimeEnvironment.getApplication()
            .getSharedPreferences("mainconfig", Context.MODE_PRIVATE);

    private static VoiceChangerAlert showFromLauncher() {
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The content frame's only child is the column that LaunchActivity sets as its content;
        // child 1 of it is the voice changer button.
        ViewGroup entries = (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        entries.getChildAt(1).performClick();
        // The latest dialog is the one that click has just shown.
        return (VoiceChangerAlert) ShadowDialog.getLatestDialog();
    }

    private static ViewGroup row(VoiceChangerAlert alert, String field) {
        return ReflectionHelpers.getField(alert, field);
    }

    /** The radio mark of a RadioCell, or the switch of a TextCheckCell. */
    private static boolean checked(VoiceChangerAlert alert, String field) {
        // Index 1 follows the order in which the cells add their children, text first; RadioButton
        // and Switch are both CompoundButton, so one cast serves both.
        return ((CompoundButton) row(alert, field).getChildAt(1)).isChecked();
    }

    private static String value(VoiceChangerAlert alert, String field) {
        // Child 0 is the text view in the value rows read here.
        return ((TextView) row(alert, field).getChildAt(0)).getText().toString();
    }

    /**
     * Scans radioCell0 to radioCell5 and returns the checked one, or -1 if none is checked; a
     * second checked row fails the assertion, so at most one selection is allowed.
     */
    private static int checkedType(VoiceChangerAlert alert) {
        int found = -1;
        for (int type = 0; type <= 5; type++) {
            if (checked(alert, "radioCell" + type)) {
                assertEquals(-1, found);
                found = type;
            }
        }
        return found;
    }

    /** Taps the radio row of a type, which stores it and moves the check there. */
    private VoiceChangerAlert showAndChooseType(int type) {
        VoiceChangerAlert alert = showFromLauncher();
        row(alert, "radioCell" + type).performClick();
        // Storage and the check mark are verified first; types that open a further dialog leave it
        // as the latest dialog for the caller.
        assertEquals(type, config.getInt("voice_changer_type", -1));
        assertEquals(type, checkedType(alert));
        return alert;
    }

    @Test
    public void sheetShowsDefaultsStoresTypeFlipsConfirmationAndCloses() {
        VoiceChangerAlert alert = showFromLauncher();
        assertTrue(alert.isShowing());
        WindowManager.LayoutParams window = alert.getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM, window.gravity);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, window.width);
        // With nothing stored, type 0 is checked, the speed row shows 1, the transpose row shows 5
        // and confirmation is on.
        assertEquals(0, checkedType(alert));
        assertEquals("Speed 1", value(alert, "speedRow"));
        assertEquals("5", value(alert, "transposeRow"));
        assertTrue(checked(alert, "textCheckCell"));

        row(alert, "radioCell3").performClick();
        assertEquals(3, config.getInt("voice_changer_type", -1));
        assertEquals(3, checkedType(alert));

        row(alert, "textCheckCell").performClick();
        // The key is read as confirmatin_audio, spelled as the alert stores it; the default of
        // true here means the false result can only come from the click.
        assertFalse(config.getBoolean("confirmatin_audio", true));
        assertFalse(checked(alert, "textCheckCell"));

        ArrayList<View> close = new ArrayList<>();
        // The close control is found by its visible text among the window's views.
        alert.getWindow().getDecorView().findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
        assertFalse(alert.isShowing());
        // isDismissed is true only after BottomSheet.dismiss has run, not merely because the
        // window is hidden.
        assertTrue(alert.isDismissed());
    }

    @Test
    public void rowsMirrorStoredValues() {
        // commit writes synchronously, so the values are in place before the sheet reads them.
        config.edit().putInt("voice_changer_type", 4).putInt("voice_speed", 2)
                .putInt("transpose_semitone", -3).putBoolean("confirmatin_audio", false).commit();
        VoiceChangerAlert alert = showFromLauncher();
        assertEquals(4, checkedType(alert));
        assertEquals("Speed 2", value(alert, "speedRow"));
        assertEquals("-3", value(alert, "transposeRow"));
        assertFalse(checked(alert, "textCheckCell"));
    }

    @Test
    public void speedTypeOpensTheSpeedListAndStoresThePick() {
        VoiceChangerAlert alert = showAndChooseType(1);
        // Item positions are zero-based while the stored speed starts at 1: position 2 stores 3
        // and shows "Speed 3".
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        assertEquals(3, config.getInt("voice_speed", -1));
        assertEquals("Speed 3", value(alert, "speedRow"));
    }

    @Test
    public void pitchTypeOpensThePickerAndDoneStoresANegativeSemitone() {
        VoiceChangerAlert alert = showAndChooseType(5);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker is the dialog's custom view and starts at the stored or default transpose
        // value, 5.
        NumberPicker picker = (NumberPicker) shadowOf(dialog).getView();
        assertEquals(5, picker.getValue());
        for (int i = 0; i < 12; i++) {
            // Child 0 is the minus button. Twelve presses from 5 would reach -7, so ending at -5
            // means the picker stopped at its lower bound.
            picker.getChildAt(0).performClick();
        }
        assertEquals(-5, picker.getValue());
        // The negative button is the one that saves here; the looper is then run so anything it
        // posts finishes before the checks.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-5, config.getInt("transpose_semitone", 0));
        assertEquals("-5", value(alert, "transposeRow"));
    }
}
