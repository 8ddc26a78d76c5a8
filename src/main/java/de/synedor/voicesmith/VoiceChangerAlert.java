/*
 * Builds a bottom sheet where the user picks a voice changer type, a playback speed, a semitone
 * transpose and whether to confirm before sending audio. Every choice is written at once with
 * commit() to the "mainconfig" shared preferences, and nothing is held in the sheet itself. The
 * click handlers route through onRowClick or onCheck, which write the preference, and updateRows
 * then reads all the keys back to redraw the radio marks, value rows and check box. The speed and
 * transpose choices open a second AlertDialog through the fragment, and that dialog's callback
 * writes the value and calls updateRows again.
 */
package de.synedor.voicesmith;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import qualania.ValueCell;

import org.gelas.messenger.R;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.BottomSheet;
import org.telegram.ui.Cells.RadioCell;
import org.telegram.ui.Cells.TextCheckCell;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.NumberPicker;

public class VoiceChangerAlert extends BottomSheet {
    /**
     * Vertical offset where the sheet's visible content begins. The shadow is drawn from here, and
     * touches above it dismiss the sheet.
     */
    private int scrollOffsetY;
    private Drawable shadowDrawable;
    private TextView typeTitleTextView;
    /**
     * radioCell0 to radioCell5 stand for voice_changer_type values 0 to 5 in that order, both in
     * onRowClick and in updateRows.
     */
    private RadioCell radioCell0;
    private RadioCell radioCell1;
    /**
     * Shows the stored voice_speed as text. Clicking it behaves like clicking radioCell1, which
     * selects type 1 and opens the speed list.
     */
    private ValueCell speedRow;
    private RadioCell radioCell2;
    private RadioCell radioCell3;
    private RadioCell radioCell4;
    private RadioCell radioCell5;
    /**
     * Shows the stored transpose_semitone number. Clicking it behaves like clicking radioCell5,
     * which selects type 5 and opens the semitone picker.
     */
    private ValueCell transposeRow;
    private TextCheckCell textCheckCell;

    public VoiceChangerAlert(Context context, final BaseFragment fragment) {
        super(context, true);

        shadowDrawable = context.getResources().getDrawable(R.drawable.sheet_shadow);

        containerView = new FrameLayout(context) {

            private boolean ignoreLayout = false;

            @Override
            protected void onDraw(Canvas canvas) {
                // The shadow's top edge sits backgroundPaddingTop above scrollOffsetY, so the
                // drawable's own padding lines up with the content edge, and it reaches down to
                // the full measured height.
                shadowDrawable.setBounds(0, scrollOffsetY - backgroundPaddingTop, getMeasuredWidth(), getMeasuredHeight());
                shadowDrawable.draw(canvas);
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                // Dismisses the sheet only on a finger-down that lands above the content offset.
                // While scrollOffsetY is 0, the tap-outside dismissal is turned off and the event
                // goes to the normal interception.
                if (event.getAction() == MotionEvent.ACTION_DOWN && scrollOffsetY != 0 && event.getY() < scrollOffsetY) {
                    dismiss();
                    return true;
                }
                return super.onInterceptTouchEvent(event);
            }

            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Subtracts the status bar height from the height spec offered by the parent. This
                // leaves the container that much shorter than the space it is given.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec - AndroidUtilities.statusBarHeight);
            }

            @Override
            public boolean onTouchEvent(MotionEvent e) {
                // Once the sheet is dismissed, this returns false, so touches during the closing
                // animation are not consumed here.
                return !isDismissed() && super.onTouchEvent(e);
            }

            @Override
            public void requestLayout() {
                if (ignoreLayout) {
                    return;
                }
                super.requestLayout();
            }
        };
        // FrameLayout skips onDraw by default, and without this call the shadow above would never
        // be painted.
        containerView.setWillNotDraw(false);
        containerView.setPadding(backgroundPaddingLeft, 0, backgroundPaddingLeft, 0);

        // Holds the fixed header, the scrolling option list and the bottom button bar stacked
        // inside one frame.
        FrameLayout container = new FrameLayout(context);
        containerView.addView(container, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        View view = new View(context);
        view.setBackgroundColor(0xffffffff);
        view.setVisibility(View.INVISIBLE);
        // An invisible white view, 700 tall, added straight to containerView. It takes up space in
        // the sheet without being seen.
        containerView.addView(view, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 700.0f));

        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setGravity(Gravity.CENTER);
        textView.setText(LocaleController.getString("VoiceChangerSettings", R.string.VoiceChangerSettings));
        // Header colors come from the "theme" preferences file, with defaults used when no theme
        // color has been saved. The same text color and background are reused for the section
        // titles below.
        SharedPreferences themePrefs = ApplicationLoader.applicationContext.getSharedPreferences("theme", Activity.MODE_PRIVATE);
        int chatHeaderIconsColor = themePrefs.getInt("chatHeaderIconsColor", 0xffffffff);
        textView.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        textView.setTextColor(chatHeaderIconsColor);
        textView.setBackgroundColor(themePrefs.getInt("themeColor", 0xff52759c));
        container.addView(textView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));

        ScrollView scrollView = new ScrollView(context);
        // The 50 top and 50 bottom margins keep the scrolling list between the 50-high title and
        // the 50-high button bar, so neither one covers the options.
        container.addView(scrollView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.BOTTOM, 0.0f, 50.0f, 0.0f, 50.0f));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(linearLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        typeTitleTextView = new TextView(context);
        typeTitleTextView.setBackgroundColor(themePrefs.getInt("themeColor", 0xff52759c));
        typeTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        typeTitleTextView.setGravity((LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT));
        typeTitleTextView.setText(LocaleController.getString("VoiceChangerType", R.string.VoiceChangerType));
        typeTitleTextView.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        typeTitleTextView.setTextColor(chatHeaderIconsColor);
        typeTitleTextView.setPadding(AndroidUtilities.dp(15), AndroidUtilities.dp(12), AndroidUtilities.dp(15), AndroidUtilities.dp(10));
        linearLayout.addView(typeTitleTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));

        radioCell0 = new RadioCell(context);
        radioCell0.setText(LocaleController.getString("VoiceChangerType1", R.string.VoiceChangerType1), false, true);
        linearLayout.addView(radioCell0, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));
        radioCell0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context used here is the constructor parameter, which is effectively final,
                // so it is the same context the dialogs in onRowClick are built with.
                onRowClick(0, fragment, context);
            }
        });
        radioCell1 = new RadioCell(context);
        radioCell1.setText(LocaleController.getString("VoiceChangerType2", R.string.VoiceChangerType2), false, false);
        linearLayout.addView(radioCell1, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));
        radioCell1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClick(1, fragment, context);
            }
        });

        speedRow = new ValueCell(context);
        linearLayout.addView(speedRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));
        speedRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses position 1 on purpose, so tapping the speed value also makes type 1 the
                // selected type.
                onRowClick(1, fragment, context);
            }
        });

        radioCell2 = new RadioCell(context);
        radioCell2.setText(LocaleController.getString("VoiceChangerType3", R.string.VoiceChangerType3), false, true);
        linearLayout.addView(radioCell2, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));
        radioCell2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClick(2, fragment, context);
            }
        });
        radioCell3 = new RadioCell(context);
        radioCell3.setText(LocaleController.getString("VoiceChangerType4", R.string.VoiceChangerType4), false, true);
        linearLayout.addView(radioCell3, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));
        radioCell3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClick(3, fragment, context);
            }
        });
        radioCell4 = new RadioCell(context);
        radioCell4.setText(LocaleController.getString("VoiceChangerType5", R.string.VoiceChangerType5), false, true);
        linearLayout.addView(radioCell4, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));
        radioCell4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClick(4, fragment, context);
            }
        });
        radioCell5 = new RadioCell(context);
        radioCell5.setText(LocaleController.getString("VoiceChangerType6", R.string.VoiceChangerType6), false, false);
        linearLayout.addView(radioCell5, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));
        radioCell5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClick(5, fragment, context);
            }
        });
        transposeRow = new ValueCell(context);
        linearLayout.addView(transposeRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));
        transposeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses position 5, so editing the transpose value also makes type 5 the selected
                // type.
                onRowClick(5, fragment, context);
            }
        });

        TextView sendingTitleTextView = new TextView(context);
        sendingTitleTextView.setBackgroundColor(themePrefs.getInt("themeColor", 0xff52759c));
        sendingTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        sendingTitleTextView.setGravity((LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT));
        sendingTitleTextView.setText(LocaleController.getString("VoiceOnSending", R.string.VoiceOnSending));
        sendingTitleTextView.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        sendingTitleTextView.setTextColor(chatHeaderIconsColor);
        sendingTitleTextView.setPadding(AndroidUtilities.dp(15), AndroidUtilities.dp(12), AndroidUtilities.dp(15), AndroidUtilities.dp(10));
        linearLayout.addView(sendingTitleTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));

        textCheckCell = new TextCheckCell(context);
        // Starts unchecked. updateRows at the end of the constructor replaces this with the stored
        // confirmatin_audio value.
        textCheckCell.setTextAndCheck(LocaleController.getString("ConfirmatinAudio", R.string.ConfirmatinAudio), false, true);
        linearLayout.addView(textCheckCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));
        textCheckCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onCheck updates the stored flag and the check mark together. invalidate then
                // forces the cell to redraw.
                onCheck(v);
                v.invalidate();
            }
        });

        LinearLayout buttonsContainer = new LinearLayout(context);
        buttonsContainer.setOrientation(LinearLayout.HORIZONTAL);
        buttonsContainer.setWeightSum(1);
        // Bottom gravity with height 50 pins the bar to the bottom of the container, inside the
        // bottom margin left by the scroll view.
        container.addView(buttonsContainer, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 50, Gravity.LEFT | Gravity.BOTTOM));

        TextView cancelButton = new TextView(context);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setText(LocaleController.getString("Close", R.string.Close));
        cancelButton.setBackgroundColor(0xfffffffe);
        cancelButton.setTextColor(0xff3a8ccf);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        cancelButton.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        buttonsContainer.addView(cancelButton, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1f));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Must run last, because it touches every radio cell, both value rows and the check cell.
        // Calling it before they are created would throw a NullPointerException.
        updateRows();
    }

    /**
     * Toggles confirmatin_audio in the preferences and mirrors the new value onto the clicked
     * cell. A missing key reads as true, so the first tap stores false.
     */
    private void onCheck(View v) {
        SharedPreferences preferences = ApplicationLoader.applicationContext.getSharedPreferences("mainconfig", Activity.MODE_PRIVATE);
        boolean state = preferences.getBoolean("confirmatin_audio", true);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("confirmatin_audio", !state);
        // commit() writes synchronously, so a later read in updateRows sees the new value straight
        // away.
        editor.commit();
        // Only a TextCheckCell gets its mark updated. Any other view passed in still has the
        // preference flipped, but nothing is shown.
        if (v instanceof TextCheckCell) {
            ((TextCheckCell) v).setChecked(!state);
        }
    }

    /**
     * Swiping down does not close the sheet. It closes through the Close button or a tap above the
     * content offset.
     */
    @Override
    protected boolean canDismissWithSwipe() {
        return false;
    }

    /**
     * Stores position as voice_changer_type and, for positions 1 and 5, also opens a follow-up
     * dialog through the fragment. The updateRows call at the end runs right after the dialog is
     * shown, before any choice is made, so the radio mark moves at once. Cancelling the follow-up
     * dialog keeps the new type and leaves the old speed or semitone value in place.
     */
    private void onRowClick(final int position, final BaseFragment fragment, final Context context) {
        final SharedPreferences preferences = ApplicationLoader.applicationContext.getSharedPreferences("mainconfig", Activity.MODE_PRIVATE);
        switch (position) {
            case 0: {
                preferences.edit().putInt("voice_changer_type", 0).commit();
                break;
            }
            case 1: {
                preferences.edit().putInt("voice_changer_type", 1).commit();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                ArrayList<String> speeds = new ArrayList<>();
                speeds.add(LocaleController.getString("VoiceSpeed1", R.string.VoiceSpeed1));
                speeds.add(LocaleController.getString("VoiceSpeed2", R.string.VoiceSpeed2));
                speeds.add(LocaleController.getString("VoiceSpeed3", R.string.VoiceSpeed3));
                speeds.add(LocaleController.getString("VoiceSpeed4", R.string.VoiceSpeed4));
                // The list index maps to stored speed by adding one: which 0 saves 1, and which 3
                // saves 4. This matches the 1 to 4 cases that updateRows reads back.
                builder.setItems(speeds.toArray(new CharSequence[speeds.size()]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    preferences.edit().putInt("voice_speed", 1).commit();
                                } else if (which == 1) {
                                    preferences.edit().putInt("voice_speed", 2).commit();
                                } else if (which == 2) {
                                    preferences.edit().putInt("voice_speed", 3).commit();
                                } else if (which == 3) {
                                    preferences.edit().putInt("voice_speed", 4).commit();
                                }
                                // This second refresh runs only after a list item is picked, and
                                // updates the speed row text to the new choice.
                                updateRows();
                            }
                        }
                );
                fragment.telehShowDialog(builder.create());
                break;
            }
            case 2: {
                preferences.edit().putInt("voice_changer_type", 2).commit();
                break;
            }
            case 3: {
                preferences.edit().putInt("voice_changer_type", 3).commit();
                break;
            }
            case 4: {
                preferences.edit().putInt("voice_changer_type", 4).commit();
                break;
            }
            case 5: {
                preferences.edit().putInt("voice_changer_type", 5).commit();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(LocaleController.getString("VoiceSemitone", R.string.VoiceSemitone));
                final NumberPicker numberPicker = new NumberPicker(context);
                // The picker allows -5 to 10. A stored value outside that range is passed to
                // setValue as it is, and how it is handled depends on the picker.
                numberPicker.setMinValue(-5);
                numberPicker.setMaxValue(10);
                // Opens on the saved semitone value, or on 5 if none has been saved, which is also
                // the default updateRows displays.
                numberPicker.setValue(preferences.getInt("transpose_semitone", 5));
                builder.setView(numberPicker);
                // Only this Done button saves. For example, choosing 7 stores transpose_semitone =
                // 7, and the refresh then shows "7" in transposeRow. Closing the dialog any other
                // way stores nothing.
                builder.setNegativeButton(LocaleController.getString("Done", R.string.Done), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("transpose_semitone", numberPicker.getValue());
                        editor.commit();
                        updateRows();
                    }
                });
                fragment.telehShowDialog(builder.create());
                break;
            }
        }
        updateRows();
    }

    /**
     * Redraws every control from the stored preferences and is the only place the radio marks are
     * set. It is called after each write so the sheet always shows what is stored.
     */
    private void updateRows() {
        // Clearing all six first means at most one cell stays checked. A stored type outside 0 to
        // 5 leaves every radio cell unchecked.
        radioCell0.setChecked(false, true);
        radioCell1.setChecked(false, true);
        radioCell2.setChecked(false, true);
        radioCell3.setChecked(false, true);
        radioCell4.setChecked(false, true);
        radioCell5.setChecked(false, true);
        SharedPreferences preferences = ApplicationLoader.applicationContext.getSharedPreferences("mainconfig", Activity.MODE_PRIVATE);

        switch (preferences.getInt("voice_changer_type", 0)) {
            case 0: {
                radioCell0.setChecked(true, true);
                break;
            }
            case 1: {
                radioCell1.setChecked(true, true);
                break;
            }
            case 2: {
                radioCell2.setChecked(true, true);
                break;
            }
            case 3: {
                radioCell3.setChecked(true, true);
                break;
            }
            case 4: {
                radioCell4.setChecked(true, true);
                break;
            }
            case 5: {
                radioCell5.setChecked(true, true);
                break;
            }
        }
        // A missing speed reads as 1. A stored value outside 1 to 4 matches no case, and the row
        // keeps whatever text it showed before.
        switch (preferences.getInt("voice_speed", 1)) {
            case 1: {
                speedRow.setValue(LocaleController.getString("VoiceSpeed1", R.string.VoiceSpeed1), true);
                break;
            }
            case 2: {
                speedRow.setValue(LocaleController.getString("VoiceSpeed2", R.string.VoiceSpeed2), true);
                break;
            }
            case 3: {
                speedRow.setValue(LocaleController.getString("VoiceSpeed3", R.string.VoiceSpeed3), true);
                break;
            }
            case 4: {
                speedRow.setValue(LocaleController.getString("VoiceSpeed4", R.string.VoiceSpeed4), true);
                break;
            }
        }
        transposeRow.setValue(String.valueOf(preferences.getInt("transpose_semitone", 5)), true);

        // Also reapplies the check box text each time, with true used as the default when the flag
        // has never been saved, matching the default in onCheck.
        textCheckCell.setTextAndCheck(LocaleController.getString("ConfirmatinAudio", R.string.ConfirmatinAudio), preferences.getBoolean("confirmatin_audio", true), true);
    }

}
