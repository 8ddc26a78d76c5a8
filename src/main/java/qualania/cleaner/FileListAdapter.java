/*
 * Shows FileItem rows, each a name and a thumbnail loaded by Universal Image Loader, and keeps a
 * set of selected positions beside them. The adapter and its superclass share one list, so
 * removeItem changes the data that the superclass reads and then asks for a redraw. getView reuses
 * recycled rows through a ViewHolder stored in each row's tag, and bind fills that holder from the
 * item at the position.
 */
package qualania.cleaner;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import org.gelas.messenger.R;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ApplicationLoader;

public class FileListAdapter extends ArrayAdapter<FileItem> {

	public final static String TAG = null;
	private Context context;
	ArrayList<FileItem> items;
	LayoutInflater inflater;

	/**
	 * Works on the list that was given to super, so there is no copy to keep in step. Removing an
	 * item that is not in the list changes nothing but still notifies.
	 */
	public void removeItem(FileItem item) {
		items.remove(item);
		notifyDataSetChanged();
	}

	/**
	 * Keys are row positions, and only selected positions are stored; nothing here remaps the keys
	 * when rows are removed.
	 */
	private SparseBooleanArray selectedItems;

	public FileListAdapter(ArrayList<FileItem> listItems, Context c) {
		super(c, R.layout.rrow, listItems);
		this.context = c;
		this.items = listItems;
		this.inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selectedItems = new SparseBooleanArray();
	}

	/**
	 * Sends the standard remove through removeItem so both paths behave the same.
	 */
	@Override
	public void remove(FileItem object) {
		removeItem(object);
	}

	/**
	 * Replaces the array instead of clearing it, so a reference taken earlier from
	 * getSelectedItems keeps the old selection.
	 */
	public void clearSelection() {
		selectedItems = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	public void toggleSelection(int position) {
		// get returns false for a key that is not there, so an unselected position toggles to
		// selected.
		setSelected(position, !selectedItems.get(position));
	}

	public void setSelected(int position, boolean selected) {
		if (selected) {
			selectedItems.put(position, selected);
		} else {
			selectedItems.delete(position);
		}
		notifyDataSetChanged();
	}

	public SparseBooleanArray getSelectedItems() {
		return selectedItems;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileItem listItem = getItem(position);
		ViewHolder holder;
		// Inflates only when there is no recycled row; a recycled row already carries its
		// ViewHolder in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.rrow, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.bind(this, listItem, position);

		return convertView;

	}

	private static class ViewHolder {
		TextView nameText;
		ImageView thumbnail;
		private ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions displayOptions;

		/**
		 * Also starts the shared ImageLoader with a default configuration from the application
		 * context, which displayImage in bind relies on.
		 */
		public ViewHolder(View v) {
			nameText = (TextView) v.findViewById(R.id.txt);

			thumbnail = (ImageView) v.findViewById(R.id.imageView1);
			//====image loader===
			ImageLoaderConfiguration config = new ImageLoaderConfiguration
					.Builder(ApplicationLoader.applicationContext).build();
			ImageLoader.getInstance().init(config);
		}

		@SuppressWarnings("deprecation")
		public void bind(final ArrayAdapter<FileItem> adapter, FileItem item,
				final int position) {
			nameText.setText(item.name);
			nameText.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));

			// Text colour comes from the theme preferences and falls back to gray when the key is
			// unset.
			SharedPreferences prefs = ApplicationLoader.applicationContext.getSharedPreferences("theme", Activity.MODE_PRIVATE);
			nameText.setTextColor(prefs.getInt("chatsMessageColor", 0xff8f8f8f));
			// The launcher icon stands in for an empty URL, a load in progress and a failed load.
			// Images are stretched to fit the view and drawn with corners of radius 2.
			displayOptions = new DisplayImageOptions.Builder()
			 .showImageForEmptyUri(co.ronash.pushe.R.drawable.ic_launcher)
			  .showImageOnLoading(co.ronash.pushe.R.drawable.ic_launcher)
			 .showImageOnFail(co.ronash.pushe.R.drawable.ic_launcher)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.delayBeforeLoading(0).displayer(new RoundedBitmapDisplayer(2))
					.build();
			// Starts loading item.imageUrl into the thumbnail and shows the loading icon until the
			// image arrives.
			imageLoader.displayImage(item.imageUrl, thumbnail, displayOptions);
		}

	}

}
