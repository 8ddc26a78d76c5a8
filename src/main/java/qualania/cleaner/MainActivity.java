/*
 * Shows how many entries sit in an app cache folder and in four media folders on external storage,
 * lets the user browse those folders, and deletes all of them on request. onCreate wires the
 * views, builds the ring drawable and sets the click handlers. updateFileCounts refreshes both
 * counters and runs again from onResume and after each cleanup. Deletion runs in ClearCacheTask
 * off the UI thread: onPreExecute starts the ring animation, doInBackground removes each folder
 * with deleteRecursive, and onPostExecute stops the animation, shows a toast and recounts.
 * Browsing passes a folder path to FileManagerActivity in the "path" extra.
 */
package qualania.cleaner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import org.gelas.messenger.R;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Membergram.analytics.AnalyticsEventUtil;

public class MainActivity extends Activity {
    /**
     * Clickable view that asks for confirmation and then starts the cleanup.
     */
    View deleteView;
    static final String[] cacheSubPaths = {
            "/Android/data/org.gelas.messenger",
            "/cache/", "/cache/"};
    /**
     * Relative cache path made by joining the first two entries; File drops the trailing slash,
     * and cacheDir puts the external storage root in front.
     */
    static final File appCacheRelativeDir = new File(cacheSubPaths[0]
            + cacheSubPaths[1]);

    static final File cacheDir = new File(Environment
            .getExternalStorageDirectory() + appCacheRelativeDir.toString());

    /**
     * These paths are resolved once, when the class loads, from the external storage root. The
     * browse choices rebuild the same strings by hand for their intents.
     */
    static final File audioDir = new File(Environment
            .getExternalStorageDirectory().toString()
            + "/Telegram/Telegram Audio");

    static final File documentsDir = new File(Environment
            .getExternalStorageDirectory().toString()
            + "/Telegram/Telegram Documents");

    static final File imagesDir = new File(Environment
            .getExternalStorageDirectory().toString()
            + "/Telegram/Telegram Images");

    static final File videoDir = new File(Environment
            .getExternalStorageDirectory().toString()
            + "/Telegram/Telegram Video");
    /**
     * The ring shown in progressImage; the animators reach it through its setProgress and
     * setCircleScale setters.
     */
    CircleProgressDrawable progressDrawable;
    /**
     * Animation for the current cleanup; each task start replaces it, and the task's end finishes
     * it.
     */
    Animator progressAnimator;

    SharedPreferences prefs;
    ImageView progressImage;
    TextView sdText, cleanAllText, cacheText;
    Button openCacheButton, openTelegramDataButton;
    ActionBar actionBar;

    /**
     * Builds a 3.6-second animation in which the start angle climbs from 0 to 3600 degrees, ten
     * turns, while the inner disc grows from nothing to 0.75. ObjectAnimator finds the setters by
     * the property names, so renaming setProgress or setCircleScale stops the animation from
     * reaching the drawable.
     */
    private Animator createProgressAnimator() {
        AnimatorSet animator = new AnimatorSet();
        final Animator progressAnim = ObjectAnimator.ofFloat(
                progressDrawable, "progress", 0, 60 * 60);
        progressAnim.setDuration(60 * 60);

        Animator scaleAnimator = ObjectAnimator.ofFloat(progressDrawable,
                "circleScale", 0, 0.75F);
        scaleAnimator.setDuration(60 * 60);
        // Only the scale animator has the listener, so spinning mode begins and ends with it.
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The angle animation is ended first. If it is still running, it jumps to its last
                // value, 3600, while spinning is still on. Only then is spinning turned off and
                // progress reset to 0, which leaves a sweep of 0. In the reverse order, the late
                // 3600 would be read as a fraction of a turn, -360 × 3600 degrees.
                progressAnim.end();
                progressDrawable.setSpinning(false);
                progressDrawable.setProgress(0);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Lets the angle values from progressAnim be read as start angles for the whole
                // run.
                progressDrawable.setSpinning(true);
            }
        });
        animator.playTogether(scaleAnimator, progressAnim);
        return animator;
    }

    /**
     * Looks up sdText on every call, but cacheText must already be assigned, as onCreate does
     * before its first call. Only the top-level entries of each folder are counted, so a subfolder
     * counts as one entry.
     */
    private void updateFileCounts() {

        sdText = (TextView) findViewById(R.id.sdText);
        sdText.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        sdText.setTextColor(prefs.getInt("chatsMessageColor", 0xff8f8f8f));
        // If listFiles returns null, the exception is caught and printed, and the label keeps its
        // earlier text.
        if (cacheDir.exists()) {
            try {
                cacheText.setText(LocaleController.getString("YourCachedFiles",
                        R.string.YourCachedFiles)
                        + cacheDir.listFiles().length
                        + LocaleController.getString("file", R.string.file));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            cacheText.setTypeface(AndroidUtilities
                    .getTypeface("fonts/rmedium.ttf"));
            cacheText.setText(LocaleController.getString("YourCachedFiles",
                    R.string.YourCachedFiles)
                    + 0 + LocaleController.getString("file", R.string.file));
        }

        // Adds up the four media folders: for example, 3 audio entries and 5 images give 8. A
        // folder that is missing or cannot be listed adds nothing, and each folder's failure is
        // caught on its own so the rest still count.
        int count = 0;
        if (audioDir.exists()) {
            try {
                count += audioDir.listFiles().length;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (documentsDir.exists()) {
            try {
                count += documentsDir.listFiles().length;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (imagesDir.exists()) {
            try {
                count += imagesDir.listFiles().length;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (videoDir.exists()) {
            try {
                count += videoDir.listFiles().length;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The count sits between two localised strings, so any spacing has to come from the string
        // resources.
        sdText.setText(LocaleController.getString("YourFilesCount", R.string.YourFilesCount) + count
                + LocaleController.getString("file", R.string.file));


    }

    /**
     * Deletes children before their folder, because File.delete removes only empty directories. A
     * null listing counts as empty. Failed deletes are not checked, so anything left over stays
     * without notice. The top folder itself is removed last.
     */
    void deleteRecursive(File fileOrDirectory) {

        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            for (File child : children == null ? new File[0] : children) {

                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Filled with the theme colour from preferences below and used as the action bar
        // background.
        ColorDrawable colorDrawable = new ColorDrawable();
        deleteView = findViewById(R.id.delete_view);
        actionBar = getActionBar();
        actionBar.setTitle(LocaleController.getString("TelegramCleaner", R.string.TelegramCleaner));
        // Theme colours come from the shared "theme" preferences, with built-in fallbacks when a
        // key is unset.
        prefs = ApplicationLoader.applicationContext.getSharedPreferences(
                "theme", Activity.MODE_PRIVATE);
        colorDrawable.setColor(prefs.getInt("themeColor", 0xff52759c));

        actionBar.setBackgroundDrawable(colorDrawable);
        cleanAllText = (TextView) findViewById(R.id.clean_all);
        cleanAllText.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        cleanAllText.setTextColor(prefs.getInt("chatsMessageColor",
                0xff8f8f8f));

        actionBar.setDisplayHomeAsUpEnabled(true);

        progressImage = (ImageView) findViewById(R.id.iv_drawable);
        // The ring size is a dimension resource in pixels. The builder sets the inner scale to
        // 0.75, although the animation starts it again from 0.
        progressDrawable = new CircleProgressDrawable.Builder()
                .setRingSize(
                        getResources().getDimensionPixelSize(
                                R.dimen.drawable_ring_size))
                .setBackgroundColor(
                        getResources().getColor(android.R.color.darker_gray))
                .setArcColor(getResources().getColor(R.color.green))
                .setFillColor(getResources().getColor(R.color.bluew)).build();
        progressImage.setImageDrawable(progressDrawable);
        cacheText = (TextView) findViewById(R.id.cacheText);


        cacheText.setTextColor(prefs.getInt("chatsMessageColor", 0xff8f8f8f));
        openCacheButton = (Button) findViewById(R.id.open_cache);
        openCacheButton
                .setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        // Needs cacheText, which is assigned a few lines above.
        updateFileCounts();
        cacheText.setTypeface(AndroidUtilities
                .getTypeface("fonts/rmedium.ttf"));
        openCacheButton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("static-access")
            @Override
            public void onClick(View v) {
                // Only existence is checked here, so an empty cache folder still opens the
                // browser.
                if (cacheDir.exists()) {
                    Intent fileTree = new Intent(MainActivity.this,
                            FileManagerActivity.class);
                    fileTree.putExtra("path", cacheDir.toString());
                    MainActivity.this.startActivity(fileTree);
                } else {
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.toast,
                            (ViewGroup) findViewById(R.id.toast_layout_root));

                    TextView text = (TextView) layout
                            .findViewById(com.onesignal.R.id.text);
                    text.setText(LocaleController.getString(
                            "NoChachedFiles", R.string.NoChachedFiles));

                    // A toast with a custom view, built from the toast layout and centred on
                    // screen; every message on this screen uses the same pattern.
                    Toast toast = new Toast(MainActivity.this);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                }
            }
        });
        openTelegramDataButton = (Button) findViewById(R.id.open_telegram_data);
        openTelegramDataButton.setTypeface(AndroidUtilities
                .getTypeface("fonts/rmedium.ttf"));

        openTelegramDataButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Audio is not one of the choices. The chooser opens when images, video or
                // documents exists, even if that folder is empty, and each choice then checks its
                // own folder.
                if (!imagesDir.exists() && !videoDir.exists()
                        && !documentsDir.exists()) {
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.toast,
                            (ViewGroup) findViewById(R.id.toast_layout_root));

                    TextView text = (TextView) layout
                            .findViewById(com.onesignal.R.id.text);
                    text.setText(LocaleController.getString(
                            "NoFilesToDisplay", R.string.NoFilesToDisplay));

                    Toast toast = new Toast(MainActivity.this);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                } else {
                    // Chooser dialog without a title. Each choice closes it before opening the
                    // browser or showing a toast.
                    final Dialog dialog = new Dialog(MainActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_choose_activity);
                    TextView canclebtn = (TextView) dialog
                            .findViewById(R.id.cancle);
                    View vide_btn = dialog.findViewById(R.id.vide_btn);
                    View image_btn = dialog.findViewById(R.id.image_btn);
                    View doc_btn = dialog.findViewById(R.id.doc_btn);
                    canclebtn.setTextColor(prefs.getInt("chatsMessageColor",
                            0xff8f8f8f));
                    canclebtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    image_btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Needs at least one entry. An empty or unlistable folder gets the same
                            // toast as a missing one.
                            File[] images = imagesDir.listFiles();
                            if (imagesDir.exists() && images != null
                                    && images.length > 0) {
                                // Rebuilt by hand, so it must stay equal to imagesDir or the
                                // browser opens a folder other than the one just checked.
                                String path =

                                        Environment
                                                .getExternalStorageDirectory()
                                                .toString()
                                                + "/Telegram/Telegram Images";
                                Intent fileTree = new Intent(MainActivity.this,
                                        FileManagerActivity.class);
                                fileTree.putExtra("path", path);
                                MainActivity.this.startActivity(fileTree);
                            } else {
                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater
                                        .inflate(
                                                R.layout.toast,
                                                (ViewGroup) findViewById(R.id.toast_layout_root));

                                TextView text = (TextView) layout
                                        .findViewById(com.onesignal.R.id.text);
                                text.setText(LocaleController.getString(
                                        "NoFilesToDisplay", R.string.NoFilesToDisplay));

                                Toast toast = new Toast(MainActivity.this);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();
                            }
                        }
                    });
                    vide_btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // listFiles runs before exists is checked. For a missing folder it
                            // returns null, which the null test catches before length is read.
                            File[] videos = videoDir.listFiles();
                            if (videoDir.exists() && videos != null
                                    && videos.length > 0) {
                                // Must match videoDir, as with the images path.
                                String path =

                                        Environment
                                                .getExternalStorageDirectory()
                                                .toString()
                                                + "/Telegram/Telegram Video";
                                Intent fileTree = new Intent(MainActivity.this,
                                        FileManagerActivity.class);
                                fileTree.putExtra("path", path);
                                MainActivity.this.startActivity(fileTree);
                            } else {
                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater
                                        .inflate(
                                                R.layout.toast,
                                                (ViewGroup) findViewById(R.id.toast_layout_root));

                                TextView text = (TextView) layout
                                        .findViewById(com.onesignal.R.id.text);
                                text.setText(LocaleController.getString(
                                        "NoFilesToDisplay", R.string.NoFilesToDisplay));

                                Toast toast = new Toast(MainActivity.this);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();
                            }
                        }
                    });
                    doc_btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Same order as for video: the null test covers a missing folder
                            // before length is read.
                            File[] documents = documentsDir.listFiles();
                            if (documentsDir.exists() && documents != null
                                    && documents.length > 0) {
                                // Must match documentsDir for the browser to open the folder just
                                // checked.
                                String path =

                                        Environment
                                                .getExternalStorageDirectory()
                                                .toString()
                                                + "/Telegram/Telegram Documents";
                                Intent fileTree = new Intent(MainActivity.this,
                                        FileManagerActivity.class);
                                fileTree.putExtra("path", path);
                                MainActivity.this.startActivity(fileTree);
                            } else {
                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater
                                        .inflate(
                                                R.layout.toast,
                                                (ViewGroup) findViewById(R.id.toast_layout_root));

                                TextView text = (TextView) layout
                                        .findViewById(com.onesignal.R.id.text);
                                text.setText(LocaleController.getString(
                                        "NoFilesToDisplay", R.string.NoFilesToDisplay));

                                Toast toast = new Toast(MainActivity.this);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();
                            }
                        }
                    });
                    dialog.show();


                }
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All five folders count here, so the confirmation shows if any one of them
                // exists, even an empty one.
                if (!cacheDir.exists() && !audioDir.exists()
                        && !documentsDir.exists() && !imagesDir.exists()
                        && !videoDir.exists()) {
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.toast,
                            (ViewGroup) findViewById(R.id.toast_layout_root));

                    TextView text = (TextView) layout
                            .findViewById(com.onesignal.R.id.text);
                    text.setText(LocaleController.getString(
                            "NoFiles", R.string.NoFiles));

                    Toast toast = new Toast(MainActivity.this);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                } else {
                    // Confirmation dialog; the text colours follow the theme preference like the
                    // rest of the screen.
                    final Dialog dialog = new Dialog(MainActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_sure);
                    TextView canclebtn = (TextView) dialog
                            .findViewById(R.id.cancle);
                    TextView taeedbtn = (TextView) dialog
                            .findViewById(R.id.taeed);
                    TextView state = (TextView) dialog
                            .findViewById(R.id.state);
                    state.setText(LocaleController.getString(
                            "FildesDeleteAlert", R.string.FildesDeleteAlert));
                    state.setTextColor(prefs.getInt("chatsMessageColor",
                            0xff8f8f8f));
                    canclebtn.setTextColor(prefs.getInt("chatsMessageColor",
                            0xff8f8f8f));
                    taeedbtn.setTextColor(prefs.getInt("chatsMessageColor",
                            0xff8f8f8f));
                    canclebtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // Closes the dialog, then starts the cleanup with a new task object, because
                    // an AsyncTask can be executed only once.
                    taeedbtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            new ClearCacheTask().execute();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread.
     * Only the background step touches files, and only the other two touch views.
     */
    private class ClearCacheTask extends AsyncTask<Void, Void, Void> {
        protected Void doInBackground(Void... urls) {

            // Removes the folders themselves as well, so after a full run every exists check on
            // this screen is false.
            deleteRecursive(cacheDir);
            deleteRecursive(audioDir);
            deleteRecursive(documentsDir);
            deleteRecursive(imagesDir);
            deleteRecursive(videoDir);
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // progressAnimator has been set by onPreExecute before this runs. Ending the set also
            // ends the scale animator, whose end callback stops the spinning and clears the arc.
            progressAnimator.end();
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast,
                    (ViewGroup) findViewById(R.id.toast_layout_root));
            TextView text = (TextView) layout.findViewById(com.onesignal.R.id.text);
            text.setText(
                    LocaleController.getString("deleteSucsefull",R.string.deleteSucsefull)
            );
            Toast toast = new Toast(MainActivity.this);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
            // Recounts after deletion; folders that are gone show 0.
            updateFileCounts();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Cancels a ring animation still running from an earlier task before replacing it.
            if (progressAnimator != null) {
                progressAnimator.cancel();
            }
            progressAnimator = createProgressAnimator();
            progressAnimator.start();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The action bar's up arrow, enabled in onCreate, only closes this screen.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        // Recounts each time the screen comes back to the foreground, so changes made while it was
        // hidden show up.
        updateFileCounts();
        super.onResume();
        // Reports the screen name to analytics after the superclass has resumed.
        AnalyticsEventUtil.sendScreenName("Cleaner Activity");
    }
}
