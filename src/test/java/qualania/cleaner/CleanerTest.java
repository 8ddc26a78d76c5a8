/*
 * Drives MainActivity, the cleaner, and the FileManagerActivity grid it opens, on files created
 * under the five folders held in MainActivity's static fields. Each test starts from an emptied
 * storage root, creates files with touch, builds the activity, clicks its buttons and dialog
 * buttons, and follows started intents into the grid. Asynchronous work, such as image loading and
 * the clean-all run, is awaited by running the main looper. Selection actions go through the
 * grid's action mode.
 */
package qualania.cleaner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qualania.cleaner.MainActivity.audioDir;
import static qualania.cleaner.MainActivity.cacheDir;
import static qualania.cleaner.MainActivity.documentsDir;
import static qualania.cleaner.MainActivity.imagesDir;
import static qualania.cleaner.MainActivity.videoDir;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable;

import org.gelas.messenger.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The cleaner's counts, its buttons and dialogs, and the file grid it opens, on
 * files made in the folders that MainActivity's static fields hold.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanerTest {

    /** The storage root those fields were built from, kept as storage for every test. */
    private static final File root = videoDir.getParentFile().getParentFile();

    /**
     * The folders in MainActivity are static and fixed once, so each test points external storage
     * back at the same root and empties it instead of choosing a new one.
     */
    @Before
    public void emptyStorage() {
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // Deleting and recreating the root removes any files left by an earlier test.
        wipe(root);
        root.mkdirs();
    }

    /**
     * Children are deleted before their parent because File.delete fails on a non-empty folder;
     * listFiles returns null for a plain file or a missing path, which is then just deleted.
     */
    private static void wipe(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                wipe(child);
            }
        }
        file.delete();
    }

    private static void touch(File dir, String... names) throws IOException {
        dir.mkdirs();
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                // Each file holds its own name as bytes, which lets the copy test check contents
                // as well as names.
                out.write(name.getBytes());
            }
        }
    }

    /** Runs the main looper until done or ten seconds have passed. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The wait gives up silently at the deadline; the assertion that follows reports the
        // failure.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Reads the text from the toast's own view, looked up by R.id.text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    private static Dialog click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns the dialog the click opened; if it opened none, this is whichever dialog was
        // shown last.
        return ShadowDialog.getLatestDialog();
    }

    private static void choose(Activity activity, int button) {
        // Opens the media chooser dialog and presses one of its buttons.
        click(activity, R.id.open_telegram_data).findViewById(button).performClick();
    }

    private static Activity cleaner() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Follows the intent that the activity started into the file grid. */
    private static FileManagerActivity grid(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call follows the next
        // activity that was started.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(FileManagerActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(FileManagerActivity.class, started).setup().get();
    }

    private static GridView gridView(Activity activity) {
        return (GridView) activity.findViewById(R.id.GridView1);
    }

    private static String[] names(GridView grid) {
        String[] names = new String[grid.getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((FileItem) grid.getItemAtPosition(i)).name;
        }
        // The names are sorted because the tests check which files are listed, not their order.
        Arrays.sort(names);
        return names;
    }

    @Test
    public void countsCacheAndMediaFilesAndRecountsOnResume() throws IOException {
        touch(cacheDir, "a.jpg", "b.txt");
        touch(audioDir, "a.ogg");
        touch(documentsDir, "d.pdf");
        touch(imagesDir, "i.jpg");
        touch(videoDir, "v.mp4");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Both cache files count, the .txt as well as the picture; the media count sums one file
        // each in audio, documents, images and video, giving 4.
        assertEquals("Cached files: 2 files", text(activity, R.id.cacheText));
        assertEquals("Media files: 4 files", text(activity, R.id.sdText));

        touch(documentsDir, "e.pdf");
        // Pausing and resuming recounts: the added e.pdf raises the media count from 4 to 5
        // without rebuilding the activity.
        controller.pause().resume();
        assertEquals("Media files: 5 files", text(activity, R.id.sdText));
    }

    @Test
    public void openCacheListsItsPicturesAndOpensOne() throws Exception {
        touch(cacheDir, "a.jpg", "b.png", "c.txt");
        Activity activity = cleaner();
        activity.findViewById(R.id.open_cache).performClick();
        // peek leaves the intent in place, so grid can still take it below.
        Intent started = shadowOf(activity).peekNextStartedActivity();
        assertEquals(cacheDir.toString(), started.getStringExtra("path"));

        FileManagerActivity files = grid(activity);
        GridView grid = gridView(files);
        // Only the pictures appear; c.txt in the same folder is left out of the grid.
        assertArrayEquals(new String[]{"a.jpg", "b.png"}, names(grid));
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals(((FileItem) grid.getItemAtPosition(0)).name, ((TextView) cell.findViewById(R.id.txt)).getText().toString());
        ImageView thumbnail = (ImageView) cell.findViewById(R.id.imageView1);
        // The thumbnail loads asynchronously and becomes a RoundedDrawable once the image loader
        // has displayed it.
        await(() -> thumbnail.getDrawable() instanceof RoundedDrawable);
        assertTrue(thumbnail.getDrawable() instanceof RoundedDrawable);

        FileItem item = (FileItem) grid.getItemAtPosition(0);
        // Clicking an item opens it with ACTION_VIEW on its file URI and a MIME type taken from
        // its extension: .jpg gives image/jpeg and .png gives image/png.
        grid.performItemClick(null, 0, 0);
        Intent view = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(item.path)), view.getData());
        assertEquals(item.name.endsWith(".jpg") ? "image/jpeg" : "image/png", view.getType());
    }

    @Test
    public void mediaChooserOpensImagesVideoAndDocuments() throws IOException {
        touch(imagesDir, "i.jpg", "j.png", "k.gif");
        touch(videoDir, "v.mp4", "w.avi");
        touch(documentsDir, "d.pdf");
        new File(documentsDir, "folder").mkdir();
        Activity activity = cleaner();

        choose(activity, R.id.image_btn);
        // Of the three images, k.gif is left out; only the .jpg and .png files are listed.
        assertArrayEquals(new String[]{"i.jpg", "j.png"}, names(gridView(grid(activity))));
        choose(activity, R.id.vide_btn);
        FileManagerActivity videos = grid(activity);
        // Of the two videos, only the .mp4 is listed, and w.avi is skipped.
        assertArrayEquals(new String[]{"v.mp4"}, names(gridView(videos)));
        // Video items get a fixed drawable URL as their thumbnail instead of one that points at
        // the file.
        assertEquals("drawable://2131165518", ((FileItem) gridView(videos).getItemAtPosition(0)).imageUrl);
        choose(activity, R.id.doc_btn);
        // The documents grid lists the subfolder next to the file, so folders are not filtered out
        // there.
        assertArrayEquals(new String[]{"d.pdf", "folder"}, names(gridView(grid(activity))));

        Dialog chooser = click(activity, R.id.open_telegram_data);
        chooser.findViewById(R.id.cancle).performClick();
        assertFalse(chooser.isShowing());
        // Cancelling the chooser closes it without starting any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void clickInSelection(FileManagerActivity files, int menuItem, int... positions) {
        GridView grid = gridView(files);
        for (int position : positions) {
            // Checking items starts the grid's selection action mode, whose menu is reached
            // through the list view's private mChoiceActionMode field so the action can be
            // performed directly.
            grid.setItemChecked(position, true);
        }
        ActionMode mode = ReflectionHelpers.getField(grid, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(menuItem, 0);
    }

    @Test
    public void deletesTheChosenFiles() throws IOException {
        touch(imagesDir, "a.jpg", "b.jpg", "c.jpg");
        Activity activity = cleaner();
        choose(activity, R.id.image_btn);
        FileManagerActivity files = grid(activity);
        String kept = ((FileItem) gridView(files).getItemAtPosition(1)).name;
        // Positions 0 and 2 are deleted and position 1 is kept, whichever file that is, since the
        // grid order is not fixed here.
        clickInSelection(files, R.id.delete, 0, 2);

        // The kept file must be the only one left, both on disk and in the grid.
        assertArrayEquals(new String[]{kept}, imagesDir.list());
        assertArrayEquals(new String[]{kept}, names(gridView(files)));
        assertEquals(files.getString(R.string.deleteSucsefull), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copiesTheChosenFilesToPictures() throws IOException {
        touch(cacheDir, "a.jpg", "b.png");
        Activity activity = cleaner();
        activity.findViewById(R.id.open_cache).performClick();
        FileManagerActivity files = grid(activity);
        clickInSelection(files, R.id.copy, 0, 1);

        // Copies go to a folder under Pictures in the storage root.
        File pictures = new File(root, "Pictures/gelas");
        assertArrayEquals(new String[]{"a.jpg", "b.png"}, names(pictures));
        // The copied b.png holds "b.png", the bytes that touch wrote, so contents are copied and
        // not just names.
        assertEquals("b.png", new String(Files.readAllBytes(new File(pictures, "b.png").toPath())));
        // The first broadcast asks the media scanner to index the copies.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    private static String[] names(File dir) {
        String[] names = dir.list();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void cleanAllDeletesTheFiveFoldersAfterConfirmation() throws Exception {
        touch(cacheDir, "a.jpg");
        touch(audioDir, "a.ogg");
        touch(documentsDir, "d.pdf");
        touch(imagesDir, "i.jpg");
        touch(videoDir, "v.mp4");
        Activity activity = cleaner();

        Dialog sure = click(activity, R.id.delete_view);
        // Cancelling the confirmation leaves every folder in place.
        sure.findViewById(R.id.cancle).performClick();
        assertFalse(sure.isShowing());
        assertTrue(cacheDir.exists());

        // R.id.taeed is the confirm button; confirming starts the spinning ring and the deletion.
        click(activity, R.id.delete_view).findViewById(R.id.taeed).performClick();
        CircleProgressDrawable ring = ((MainActivity) activity).progressDrawable;
        assertTrue(ring.spinning);
        // The first child animation is moved to 1800 ms below, and the ring's scale at that point
        // must be 0.375 within 0.05.
        AnimatorSet animator = (AnimatorSet) ((MainActivity) activity).progressAnimator;
        ((ValueAnimator) animator.getChildAnimations().get(0)).setCurrentPlayTime(1800);
        assertEquals(0.375f, ring.circleScale, 0.05f);
        // Deletion ends asynchronously, so the test waits until a toast is shown and the ring has
        // stopped.
        await(() -> ShadowToast.getLatestToast() != null && !ring.spinning);
        assertEquals("Files deleted", toast());
        assertFalse(ring.spinning);
        for (File dir : new File[]{cacheDir, audioDir, documentsDir, imagesDir, videoDir}) {
            // The five folders themselves are gone, not only their contents.
            assertFalse(dir.exists());
        }
        // After cleaning, both counts are refreshed to zero.
        assertEquals("Cached files: 0 files", text(activity, R.id.cacheText));
        assertEquals("Media files: 0 files", text(activity, R.id.sdText));
    }

    @Test
    public void missingOrEmptyFoldersShowToasts() throws IOException {
        Activity activity = cleaner();
        activity.findViewById(R.id.open_cache).performClick();
        // On empty storage, each button shows a toast instead of opening anything.
        assertEquals("No cached files", toast());
        activity.findViewById(R.id.open_telegram_data).performClick();
        assertEquals("No files to display", toast());
        activity.findViewById(R.id.delete_view).performClick();
        assertEquals("No files to delete", toast());

        // An existing but empty images folder gives the same toast as a missing one.
        imagesDir.mkdirs();
        ShadowToast.reset();
        choose(activity, R.id.image_btn);
        assertEquals("No files to display", toast());
        // A file where the folder should be exists but lists as null.
        videoDir.createNewFile();
        ShadowToast.reset();
        choose(activity, R.id.vide_btn);
        assertEquals("No files to display", toast());
        // None of these attempts started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void foldersThatCannotBeListedCountAsEmpty() throws IOException {
        for (File dir : new File[]{imagesDir, videoDir, documentsDir}) {
            Intent intent = new Intent().putExtra("path", dir.toString());
            // Opening the grid on missing folders yields an empty grid rather than an exception.
            assertEquals(0, gridView(Robolectric.buildActivity(FileManagerActivity.class, intent).setup().get()).getCount());
        }

        touch(documentsDir, "d.pdf");
        // A File subclass whose listFiles returns null models a folder that cannot be listed.
        File unlistable = new File(documentsDir.getPath()) {
            @Override
            public File[] listFiles() {
                return null;
            }
        };
        ((MainActivity) cleaner()).deleteRecursive(unlistable);
        // The grid is built without a path extra, only so that its delete method can be called.
        FileManagerActivity files = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        files.deleteRecursively(unlistable);
        // Neither delete method throws on the null listing, and d.pdf stays on disk.
        assertTrue(new File(documentsDir, "d.pdf").exists());
        // FileManagerActivity reports the failure with its saveFailed string.
        assertEquals(files.getString(R.string.saveFailed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upFinishesTheCleaner() {
        Activity activity = cleaner();
        // Choosing the Up item finishes the cleaner.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
