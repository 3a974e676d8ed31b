/*
 * Shows a grid of photo thumbnails read from the app's assets and lets the user open a photo,
 * share it or set it as wallpaper. onCreate sizes the grid from the display, attaches
 * PhotoIndexAdapter (which loads thumbnails through ThumbnailCache), and registers a receiver for
 * wallpaper-change broadcasts that onDestroy unregisters. A tap opens the content activity at the
 * tapped position. A long press builds a context menu whose item id is the position and whose
 * group id selects the action. Setting a wallpaper copies the asset into a public Pictures folder,
 * resolves a MediaStore uri and offers it through a chooser, falling back to WallpaperManager,
 * while wallpaperPending ties those direct calls to the receiver's success toast.
 */
package com.mivorio.dev570801.app608442;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery89466 extends SherlockActivity {
	/**
	 * Static, so one resolver is shared by every instance of this activity.
	 */
	private static AppHelper.TitleResolver titleResolver = new AppHelper.TitleResolver();

	/**
	 * -1 means no style has been chosen yet; onCreate then asks AppHelper for one.
	 */
	int actionBarStyle = -1;

	PhotoIndexAdapter photoAdapter;
	private int pendingIndex = -1;

	/**
	 * Read once when the activity is constructed; it controls both the wallpaper menu entry and
	 * all handling of group 1 in onContextItemSelected.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperBlocked();
	private boolean shareEnabled = true;

	/**
	 * Set just before a direct WallpaperManager.setStream call and cleared on failure or by
	 * WallpaperReceiver, so only changes started here produce the success toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * Edge length in pixels of each square thumbnail, computed in onCreate and read by
	 * PhotoIndexAdapter.getView.
	 */
	private int galleryItemSize = 0;
	private int numGridColumns = 0;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_index_gallery89466);

		// Set the wallpaper receiver
		final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy; the two calls must stay paired or the
		// receiver leaks or the unregister throws.
		this.registerReceiver(this.wallpaperReceiver, filter);

		if (actionBarStyle == -1) {
			actionBarStyle = AppHelper.getActionBarStyle(this);
		}

		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			final boolean split = false;
			final String title = titleResolver.resolveTitle(this, "list");
			AppHelper.styleActionBar(actionBar, split, title);

			AppHelper.applyActionBarStyle(this, actionBar, actionBarStyle);
		}

		final GridView gridview = (GridView) findViewById(R.id.gridview);
		if (gridview != null) {
			// Get the display and the optimal size of each image
			final WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			final Display display = wm.getDefaultDisplay();
			// Starts from a third of the shorter screen side, so at least three cells fit across
			// either orientation.
			this.galleryItemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			this.numGridColumns = display.getWidth() / this.galleryItemSize;
			// If the width does not divide evenly, one more column is added so no strip is left
			// empty. Example for a 1024x600 display: min(341, 200) = 200, 1024 / 200 = 5, and 5 <
			// 5.12, so there are 6 columns and the size becomes 1024 / 6 - 4 = 166.
			if (this.numGridColumns < ((double) display.getWidth()) / this.galleryItemSize) {
				this.numGridColumns++;
			}
			// The cell size is recomputed from the final column count; subtracting 4 leaves a
			// small gap between cells. For 480x800 this gives 3 columns of 156 pixels.
			this.galleryItemSize = (display.getWidth() / this.numGridColumns) - 4;

			this.photoAdapter = new PhotoIndexAdapter(this);
			gridview.setNumColumns(this.numGridColumns);
			gridview.setAdapter(this.photoAdapter);

			// Set the context menu
			if (this.wallpaperEnabled || this.shareEnabled) {
				// The context menu is registered only when it would have at least one entry.
				registerForContextMenu(gridview);
			}

			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					Intent contentIntent = null;
					try {
						// The content activity is looked up by name at run time; if the class
						// cannot be found, the catch below swallows the error and the tap does
						// nothing.
						Class<?> cls = Class.forName("com.mivorio.dev570801.app608442.Gallery89466_Content");
						contentIntent = new Intent(Gallery89466.this, cls);
						// CLEAR_TOP reuses an existing content activity in the task rather than
						// stacking another one on top.
						contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						contentIntent.putExtra("index_position", position);

						ActivityLauncher.launch(Gallery89466.this, contentIntent);
					} catch (ClassNotFoundException e) {
						// Do nothing
					}
				}
			});
		}

		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		LifecycleHelper.attach(this, contentLayout);

		AdManager.init(this);
	}

	@Override
	public void onDestroy() {
		// Helper teardown runs before super.onDestroy, while the activity is still fully alive.
		LifecycleHelper.destroy(this);
		super.onDestroy();

		unregisterReceiver(this.wallpaperReceiver);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		LifecycleHelper.start(this);

		final ActionBar actionBar = getSupportActionBar();
		AppHelper.updateActionBar(actionBar, actionBarStyle);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		LifecycleHelper.stop(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		// The helper is paused before the framework pause, mirroring onResume, where it resumes
		// after super.
		LifecycleHelper.pause(this);
		super.onPause();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		LifecycleHelper.resume(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		LifecycleHelper.backPressed(this);
		super.onBackPressed();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View,
	 * android.view.ContextMenu.ContextMenuInfo)
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		// The cast holds because the menu is registered only on the grid view, whose menu info
		// carries the adapter position.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		// Set wallpaper
		if (this.wallpaperEnabled) {
			// The position is stored as the item id, and the group id (1 for wallpaper, 3 for
			// share) tells onContextItemSelected which action was chosen.
			menu.add(1, info.position, 0, R.string.photo_context_menu_wallpaper);
		}

		// Share image
		if (this.shareEnabled) {
			menu.add(3, info.position, 0, R.string.photo_context_menu_share);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean ret = false;

		// The item id holds the grid position set in onCreateContextMenu; -1 marks an item that
		// did not come from this menu and is passed to the superclass.
		final int position = item.getItemId();
		if (position == -1) {
			ret = super.onContextItemSelected(item);
		} else {
			final int groupId = item.getGroupId();
			switch (groupId) {
				case 1:
					ret = true;
					// Set wallpaper
					if (this.wallpaperEnabled) {
						// On newer systems, or on devices ShareFallback reports as legacy, the
						// image goes through the MediaStore and a "set as" chooser; otherwise it
						// is streamed straight into WallpaperManager in the else branch.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || ShareFallback.isLegacyDevice()) {
							if (this.wallpaperEnabled) {
								final String photoPath = getPhotoPath(position);
								// getPhotoPath returns the literal "" for a blank array entry, and
								// that is the case this identity check skips.
								if (photoPath != "") {
									// The asset is copied to external storage first, because the
									// chooser needs a file-backed image uri rather than an asset
									// path.
									Uri source = exportPhotoUri(position, this.wallpaperEnabled);
									if (source == null) {
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										break;
									}

									File toFile = new File(source.getPath());
									final String fullPath = toFile.getAbsolutePath();
									final String[] projection = new String[] { "_id" };
									// Match on the file path
									final String selection = MediaStore.Images.Media.DATA + "=? ";
									// Exact file path from the File object
									final String[] selectionArgs = new String[] { fullPath };
									Uri imageUri = null;
									// Query for the ID of the media matching the file path
									Cursor c = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
											selection, selectionArgs, null);
									// If the MediaStore already has a row for this exact path, its
									// content uri is built from the row id; otherwise the file is
									// inserted so that a uri exists.
									if (c != null && c.moveToFirst()) {
										// The image is already known to the MediaStore, so use its content uri
										final int id = c.getInt(c.getColumnIndex("_id"));
										imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
									} else if (toFile.exists()) {
										// The image is not in the MediaStore yet, so insert it
										final ContentValues values = new ContentValues();
										values.put(MediaStore.Images.Media.DATA, fullPath);
										imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
												values);
									}
									// The cursor is closed whether or not a row was found, and
									// only after its id has been read.
									if (c != null) {
										c.close();
									}
									if (imageUri != null) {
										// Now use the Activity Picker to select the wallpaper
										final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
										intent.setDataAndType(imageUri, "image/*");
										intent.putExtra("mimeType", "image/*");

										final Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
										// NEW_TASK is added so the chosen app starts in its own
										// task.
										chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

										boolean done = false;

										try {
											startActivity(chooserIntent);
											done = true;
										} catch (ActivityNotFoundException e) {
											// Fall through to legacy code
										}

										// This branch runs only if no activity could handle the
										// chooser intent.
										if (!done) {
											if (ShareFallback.isFallbackAvailable()) {
												ShareFallback.showFallback(this);
												break;
											}
											else {
												try {
													if (photoPath != "") {
														try {
															// The flag is raised before setStream so that the
															// broadcast it triggers is recognised by
															// WallpaperReceiver.
															this.wallpaperPending = true;
															final InputStream is = getResources().getAssets().open(photoPath);
															try {
																final WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
																wallpaperManager.setStream(is);
															} finally {
																is.close();
															}
														} catch (IOException e) {
															// The flag is cleared again so that a later
															// wallpaper change made elsewhere does not show the
															// success toast.
															this.wallpaperPending = false;
															Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
														}
													}
												} catch (NullPointerException e) {
													// Do nothing
												}
											}
										}
									}
								}
							}
						} else {
							// Use legacy code
							try {
								final String photoPath = getPhotoPath(position);
								if (photoPath != "") {
									// Same direct path as the fallback above: raise the flag,
									// stream the asset from the APK, and always close the stream
									// in finally.
									this.wallpaperPending = true;
									final InputStream is = getResources().getAssets().open(photoPath);
									try {
										final WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
										wallpaperManager.setStream(is);
									} finally {
										is.close();
									}
								}
							} catch (IOException e) {
								this.wallpaperPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
						}
					}

					break;

				// Group 2 is consumed without any action; this menu never adds items to it.
				case 2:
					ret = true;
					break;

				case 3:
					ret = true;
					// Share image
					if (this.shareEnabled) {
						Uri uri = null;
						Intent shareIntent = null;

						if (this.shareEnabled) {
							final String photoPath = getPhotoPath(position);
							if (photoPath != "") {
								// The uri points at the app's asset provider, with the asset path
								// as its path, so the receiving app reads the image without any
								// copy being made. The MIME type is always declared as JPEG.
								uri = Uri.parse("content://com.mivorio.dev570801.app608442.provider." +
										"FileAssetProvider/" + photoPath);

								shareIntent = new Intent(Intent.ACTION_SEND);
								shareIntent.setType("image/jpeg");
								shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

								shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
							}
						}
						// shareIntent stays null when the photo entry is blank, and nothing is
						// started in that case.
						if (shareIntent != null) {
							this.startActivity(shareIntent);
						}
					}

					break;
				default:
					ret = super.onContextItemSelected(item);
					break;
			}
		}

		return ret;
	}

	/*
	 * (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockActivity#onCreateOptionsMenu(com.actionbarsherlock.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		if (inflater != null) {
			AppHelper.inflateMenu(inflater, menu);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/*
	 * (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockActivity#onOptionsItemSelected(com.actionbarsherlock.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		boolean ret = false;

		// AppHelper gets the first chance at the item; the superclass is asked only if it
		// declines.
		if (AppHelper.handleOptionsItem(this, item)) {
			ret = true;
		}

		if (ret == false) {
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		final Dialog ret;
		switch (id) {
			// Dialog id 0 is built by DialogFactory; any other id falls back to the framework.
			case 0:
				ret = DialogFactory.createDialog(this);
				break;
			default:
				ret = super.onCreateDialog(id);
				break;
		}
		return ret;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog)
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	/**
	 * Receives every wallpaper-change broadcast, including ones not started here, which is why it
	 * checks wallpaperPending before showing anything.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Only notify the user once though we probably can't prevent multiple messages
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				// Clearing the flag after the first broadcast stops a second broadcast for the
				// same change from repeating the toast.
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Returns the path to the specified photo
	 * 
	 * @param position Index of the photo
	 * @return The asset path to the photo
	 */
	private String getPhotoPath(int position) {
		// The position indexes this array directly, so it must match the grid order and have at
		// least as many entries as the adapter count; an out-of-range position throws.
		String[] photoFiles = getResources().getStringArray(R.array.Gallery89466_photo_files);

		final String photoPath;
		if (!"".equals(photoFiles[position])) {
			StringBuilder sb = new StringBuilder();
			sb.append("Gallery89466").append('/');
			sb.append("gallery_608442_570801_89466").append('/');
			// Example: an entry "a.jpg" gives the asset path
			// "Gallery89466/gallery_608442_570801_89466/a.jpg".
			sb.append(photoFiles[position]);

			photoPath = sb.toString();
		} else {
			photoPath = "";
		}

		return photoPath;
	}

	/**
	 * Copies the specified asset to a file in the Pictures directory. Returns the uri of the image. The image will be
	 * scanned by the media scanner to make it backed by a content provider.
	 * 
	 * @param position The index of the photo
	 * @param isWallpaper If true the wallpaper filename will be used
	 * @return The uri of the image or null if no local uri could be built or the copy failed
	 */
	private Uri exportPhotoUri(int position, boolean isWallpaper) {
		Uri ret = null;

		final String photoPath = getPhotoPath(position);
		if (photoPath != "") {
			Uri file = Uri.parse(photoPath);
			if (file != null) {
				final String fileName = file.getLastPathSegment();

				String name = fileName;
				// The suffix keeps the leading dot, taken from the last '.' in the file name.
				String suffix = name.substring(name.lastIndexOf("."));

				if (isWallpaper) {
					if (fileName != null && !"".equals(fileName)) {
						// For wallpapers the base name is fixed, so "a.jpg" is exported as
						// "wallpaper.jpg", or as a numbered variant when that file already exists.
						name = "wallpaper";
						suffix = fileName.substring(fileName.lastIndexOf("."));
					} else {
						suffix = ".jpg";
						name = "wallpaper";
					}
				} else {
					if (fileName != null && !"".equals(fileName)) {
						name = fileName;
					} else {
						name = "image";
						suffix = ".jpg";
					}
				}

				// Get the Pictures directory and create the path as necessary
				final File dir;
				// Froyo and later use the platform's public Pictures directory; older systems
				// build the same location by hand under external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Holding Hand Wallpaper");
				} else {
					dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator
							+ "Holding Hand Wallpaper");
				}
				if (!dir.exists()) {
					dir.mkdirs();
				}

				final String local = dir.getAbsolutePath();
				final String localUri;
				if (local != null) {
					localUri = uniqueFileUri(local, name, suffix);
				} else {
					localUri = null;
				}
				Uri localFileUri = null;
				if (localUri != null) {
					// ret is set before the copy and cleared again when the copy throws.
					ret = localFileUri = Uri.parse(localUri);
				}

				File localFile = null;
				if (localFileUri != null) {
					localFile = new File(localFileUri.getPath());
				}

				if (localFile != null) {
					try {
						final AssetManager am = getResources().getAssets();
						copyAssetToFile(am.openFd(photoPath), localFile);
						// The file should have been copied to the shared storage of the device, so make an
						// Intent to make the file available to other applications
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localFileUri));
					} catch (IOException e) {
						e.printStackTrace();
						ret = null;
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Gives a unique file name for a file by appending a unique identifier as necessary
	 * 
	 * @param directory The absolute path to the directory
	 * @param filePrefix The name of the file, excluding the extension
	 * @param suffix The extension of the file, including the '.'
	 * @return The file uri of the file, including the extension
	 */
	private static String uniqueFileUri(String directory, String filePrefix, String suffix) {
		String finalFileName = filePrefix + suffix;
		File fileToTest = new File(directory, finalFileName);
		int i = 0;
		// The counter increases until a free name is found. Example: if wallpaper.jpg and
		// wallpaper1.jpg already exist, the result is wallpaper2.jpg.
		while (fileToTest.exists()) {
			finalFileName = filePrefix + (++i) + suffix;

			fileToTest = new File(directory, finalFileName);
		}

		// A file-scheme uri string is returned; exportPhotoUri parses it and takes its path to
		// build the target File.
		return "file://" + directory + File.separator + finalFileName;
	}

	/**
	 * Copies the specified asset to the specified file
	 * 
	 * @param assetFd The AssetFileDescriptor of the asset to copy
	 * @param toFile The File to store the asset
	 * @throws IOException
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFd, File toFile) throws IOException {
		InputStream inStream = null;
		BufferedOutputStream outStream = null;

		try {
			// The asset is copied in 8 KB chunks until read returns -1 at end of stream.
			final byte[] buffer = new byte[8192];
			inStream = new BufferedInputStream(assetFd.createInputStream());
			outStream = new BufferedOutputStream(new FileOutputStream(toFile));

			int len = -1;
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The exception is logged and then rethrown, so the caller still sees the failure and
			// can clear its result.
			throw e;
		} finally {
			// Both streams are closed in finally, so the file handles are released on success and
			// on failure alike.
			try {
				if (inStream != null) {
					inStream.close();
				}

				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Supplies one square thumbnail cell per entry in the photo index array. Its positions are the
	 * same positions that getPhotoPath and the content activity use for the full photos.
	 */
	public final class PhotoIndexAdapter extends BaseAdapter {
		private Context context;
		private final LayoutInflater inflater;
		int photoIndexResId = R.array.Gallery89466_photo_index_files;
		Resources resources = Gallery89466.this.getResources();
		/**
		 * Thumbnail names come from a separate array from the full-size photo files, so both
		 * arrays must list photos in the same order.
		 */
		String[] photoNames = resources.getStringArray(this.photoIndexResId);

		private ThumbnailCache thumbnailCache = null;

		public PhotoIndexAdapter(Context c) {
			this.context = c;

			inflater = LayoutInflater.from(this.context);

			this.thumbnailCache = ThumbnailCache.getInstance(this.context);
		}

		@Override
		public final int getCount() {
			return this.photoNames.length;
		}

		@Override
		public final Object getItem(int position) {
			// No item objects are exposed; callers work only with the position, which getItemId
			// also returns as the id.
			return null;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			// Make up a new view
			final View view;
			if (position >= 0) {
				if (convertView == null) {
					if (inflater != null) {
						// Only a freshly inflated row gets a ViewHolder and the square layout
						// size; a recycled convertView already carries both in its tag.
						view = inflater.inflate(R.layout.index_grid_entry, parent, false);

						if (view != null) {
							final ViewHolder holder = new ViewHolder();
							holder.thumbnail = view.findViewById(R.id.thumbnail);
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Gallery89466.this.galleryItemSize,
									Gallery89466.this.galleryItemSize);
							holder.thumbnail.setLayoutParams(layoutParams);

							view.setTag(holder);
						}
					} else {
						view = null;
					}
				} else {
					view = convertView;
				}

				if (view != null) {
					final ViewHolder holder = (ViewHolder) view.getTag();
					if (holder != null && holder.thumbnail != null) {

						final String thumbnailPath = "Gallery89466" + '/' + "gallery_608442_570801_89466" + '/'
								+ photoNames[position];

						// Get the task
						final ThumbnailTask task = new ThumbnailTask(holder.thumbnail, thumbnailPath);

						// Get the bitmap
						holder.thumbnail.setTag(thumbnailPath);
						BitmapDrawable drawable = this.thumbnailCache.get(thumbnailPath, task);
						if (drawable != null) {
							holder.thumbnail.setImageDrawable(drawable);
							holder.thumbnail.setTag(null);
						}
					}
				}
			} else {
				view = null;
			}

			return view;
		}
	}

	/**
	 * Holds the thumbnail view so that recycled rows skip the findViewById lookup.
	 */
	static final class ViewHolder {
		ImageView thumbnail = null;
	}
}
