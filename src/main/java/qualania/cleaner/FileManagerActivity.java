/*
 * Shows the files of one folder in a grid and lets the user open, delete or copy them. The folder
 * is a default cache path or the "path" extra, and onCreate builds a FileItem for each file that
 * passes a filter chosen by which of three fixed paths the folder exactly equals. The items list
 * is shared by FileListAdapter, the click handler and the contextual action handlers, which
 * rebuild file paths from currentPath plus each item's name. Long-press selection is tracked both
 * by the GridView and by the adapter, and the adapter's copy is cleared whenever the action mode
 * ends. Delete removes the files recursively, while copy writes them into picturesPath and asks
 * the media scanner to pick them up.
 */
package qualania.cleaner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.gelas.messenger.R;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Membergram.analytics.AnalyticsEventUtil;

public class FileManagerActivity extends Activity implements AdapterView.OnItemClickListener {

    private GridView gridView;
    private String[] fileNames = null;
    /**
     * Scratch reference reused by the listing loops; each iteration assigns a fresh FileItem
     * before adding it to items.
     */
    private FileItem currentItem = null;
    /**
     * Same list instance the adapter receives, so positions reported by the grid index straight
     * into it.
     */
    private ArrayList<FileItem> items = null;
    private FileListAdapter adapter;
    /**
     * Ends with a slash because copyFile joins outputPath and the file name by plain
     * concatenation.
     */
    private String picturesPath = Environment.getExternalStorageDirectory().toString() + "/Pictures/gelas/";
    private String gelasPicturesPath = Environment.getExternalStorageDirectory().toString() + "/Pictures/gelas";
    private String telegramImagesPath = Environment.getExternalStorageDirectory().toString() + "/Telegram/Images/";
    /**
     * Default folder, replaced in onCreate by the "path" extra whenever the intent carries any
     * extras; it must match the fixed strings there exactly, with no trailing slash.
     */
    private String currentPath = Environment.getExternalStorageDirectory().toString() + "/Android/data/org.gelas.messenger/cache";
    private TextView titleView;
    private SharedPreferences prefs;

    // get MIME type
    public static String getMimeType(String url) {
        String type = null;

        String extension = MimeTypeMap.getFileExtensionFromUrl(url);

        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }

        return type;
    }

    /**
     * Copies inputPath+inputFile to outputPath+inputFile, so both paths need a trailing separator;
     * an existing file of that name is overwritten, and any failure only shows a toast.
     */
    private void copyFile(String inputPath, String inputFile, String outputPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // create output directory if it doesn't exist
            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            in = new FileInputStream(inputPath + inputFile);
            out = new FileOutputStream(outputPath + inputFile);

            // Copies in 1 KB chunks and writes only the bytes read, so a 2500-byte file goes out
            // as 1024, 1024 and 452 bytes; read returns -1 at end of stream.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file
            out.flush();
            out.close();
        } catch (FileNotFoundException fnfe1) {
            Toast.makeText(this, LocaleController.getString("saveFailed", R.string.saveFailed), Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            Toast.makeText(this, LocaleController.getString("saveFailed", R.string.saveFailed), Toast.LENGTH_LONG).show();
        } finally {
            // Closes what a failed read or write left open. Closing again after success does nothing.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Deletes depth-first, children before their parent, because File.delete fails on a non-empty
     * directory; a folder holding three files shows four toasts, one per delete attempt.
     */
    void deleteRecursively(File file) {

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles gives null for unreadable directories, which is treated as having no
            // children.
            for (File child : files == null ? new File[0] : files) {
                deleteRecursively(child);
            }
        }
        if (file.delete()) {
            Toast.makeText(this, LocaleController.getString("deleteSucsefull", R.string.deleteSucsefull), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, LocaleController.getString("saveFailed", R.string.saveFailed), Toast.LENGTH_LONG).show();

        }

    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filemanager);
        // Get bundle of extras
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            currentPath = extras.getString("path");
        }
        prefs = ApplicationLoader.applicationContext.getSharedPreferences("theme", Activity.MODE_PRIVATE);
        titleView = (TextView) findViewById(R.id.textView1);
        titleView.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        // Falls back to 0xff8f8f8f when the theme preference has no stored colour.
        titleView.setTextColor(prefs.getInt("chatsMessageColor", 0xff8f8f8f));
        items = new ArrayList<FileItem>();
        gridView = (GridView) this.findViewById(R.id.GridView1);
        gridView.setOnItemClickListener(this);
        File folder = new File(currentPath);
        // get files in this folder
        if (currentPath.equals(Environment.getExternalStorageDirectory().toString() + "/Android/data/org.gelas.messenger/cache")
                || currentPath.equals(Environment.getExternalStorageDirectory().toString() + "/Telegram/Telegram Images")) {

            File[] listOfFiles = folder.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // endsWith is case-sensitive, so names like "IMG.JPG" are left out.
                    return name.endsWith(".jpg") || name.endsWith(".png");
                }
            });
            // listFiles returns null when the folder is missing or not a directory; an empty array
            // keeps the loop safe.
            if (listOfFiles == null) {
                listOfFiles = new File[0];
            }

            items.clear();

            for (int i = 0; i < listOfFiles.length; i++) {
                currentItem = new FileItem();
                // log files
                Log.d("Files", "FileName:" + listOfFiles[i].getName());
                // Image items point at the file itself, while the video and document branches use
                // a fixed drawable icon instead.
                currentItem.imageUrl = "file:///" + listOfFiles[i].getPath();
                Log.d("image", listOfFiles[i].getAbsolutePath());
                currentItem.name = listOfFiles[i].getName();
                currentItem.path = listOfFiles[i].getAbsolutePath();

                items.add(currentItem);
            }

        } else if (currentPath.equals(Environment.getExternalStorageDirectory().toString() + "/Telegram/Telegram Video")) {

            File[] listOfFiles = folder.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".mp4");
                }
            });
            if (listOfFiles == null) {
                listOfFiles = new File[0];
            }

            Log.d("Files", "Size: " + listOfFiles.length);

            items.clear();

            for (int i = 0; i < listOfFiles.length; i++) {
                currentItem = new FileItem();
                currentItem.name = listOfFiles[i].getName();
                currentItem.path = listOfFiles[i].getAbsolutePath();
                currentItem.imageUrl = "drawable://" + R.drawable.file_video;
                items.add(currentItem);
            }

        } else if (currentPath.equals(Environment.getExternalStorageDirectory().toString() + "/Telegram/Telegram Documents")) {
            // No filter here, so subfolders are listed too, and deleting one goes through
            // deleteRecursively.
            File[] listOfFiles = folder.listFiles();
            if (listOfFiles == null) {
                listOfFiles = new File[0];
            }

            items.clear();

            Log.d("Files", "Size: " + listOfFiles.length);

            for (int i = 0; i < listOfFiles.length; i++) {
                currentItem = new FileItem();
                Log.d("Files", "FileName:" + listOfFiles[i].getName());
                Log.d("image", listOfFiles[i].getAbsolutePath());
                currentItem.name = listOfFiles[i].getName();
                currentItem.path = listOfFiles[i].getAbsolutePath();
                currentItem.imageUrl = "drawable://" + R.drawable.file_document;
                items.add(currentItem);
            }
        }

        adapter = new FileListAdapter(items, this);
        adapter.notifyDataSetChanged();
        gridView.setAdapter(adapter);
        // Multiple-modal mode starts the contextual action mode on long press and routes checks to
        // the listener below.
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // The title shows the grid's own checked count, while toggleSelection flips the
                // adapter's copy once for each callback.
                mode.setTitle("\u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u062f\u0647 : " + gridView.getCheckedItemCount());
                adapter.toggleSelection(position);
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // False tells the framework the menu needs no update.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Clearing here means the next action mode starts with nothing selected in the
                // adapter.
                adapter.clearSelection();
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.activity_main, menu);
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.delete:
                        // SparseBooleanArray keys are sorted ascending, so walking from the last
                        // index down handles higher positions first and removing an item never
                        // shifts a position still to be processed.
                        SparseBooleanArray selectedItems = adapter.getSelectedItems();
                        // Captura dos index dos itens selecionados
                        for (int i = selectedItems.size() - 1; i >= 0; i--) {
                            if (selectedItems.valueAt(i)) {
                                FileItem selecteditem = adapter
                                        .getItem(selectedItems.keyAt(i));
                                // The path is rebuilt from currentPath and the item's name rather
                                // than taken from its stored path.
                                File f = new File(currentPath + "/" + items.get(selectedItems.keyAt(i)).name);
                                deleteRecursively(f);
                                adapter.notifyDataSetChanged();
                                adapter.removeItem(selecteditem);
                            }
                        }
                        // Finishing the mode triggers onDestroyActionMode, which clears the
                        // adapter selection.
                        mode.finish();
                        return true;
                    case R.id.copy:
                        SparseBooleanArray selectedCopyItems = adapter.getSelectedItems();
                        // Captura dos index dos itens selecionados
                        for (int i = selectedCopyItems.size() - 1; i >= 0; i--) {
                            if (selectedCopyItems.valueAt(i)) {
                                // Each selected file is copied into picturesPath under its own
                                // name, replacing any earlier copy.
                                copyFile(currentPath + "/", items.get(selectedCopyItems.keyAt(i)).name, picturesPath);
                                // On KitKat and above only the new file is announced to the media
                                // scanner; older versions broadcast MEDIA_MOUNTED for the whole
                                // external storage root instead.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    File file = new File(picturesPath + items.get(selectedCopyItems.keyAt(i)).name);
                                    Uri contentUri = Uri.fromFile(file);
                                    intent.setData(contentUri);
                                    FileManagerActivity.this.sendBroadcast(intent);
                                } else {
                                    FileManagerActivity.this.sendBroadcast(new Intent(
                                            Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                                            + Environment.getExternalStorageDirectory())));
                                }
                            }
                        }
                        mode.finish();
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        // Opens the tapped file in whatever app handles its type; the type comes from the file
        // extension and is null when the extension is unknown.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(items.get(pos).path)), getMimeType(items.get(pos).path));
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name to analytics on every resume, not only on first creation.
        AnalyticsEventUtil.sendScreenName("Cleaner File Manager Activity");
    }
}
