/*
 * Runs the Gallery89466 screen under Robolectric and checks, one scenario per test, the action bar
 * and grid sizing, thumbnail loading through ThumbnailCache and ThumbnailTask, opening a photo in
 * Gallery89466_Content, the long-press menu with its wallpaper and share actions, the about dialog
 * and the release of the wallpaper receiver on destroy. Most tests call start() first; the
 * context-menu helpers then find the menu dialog through ShadowDialog and pick items by their
 * text.
 */
package com.mivorio.dev570801.app608442;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;

/**
 * Native graphics makes JPEG decoding and getPixel return real pixel data, which the colour checks
 * depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery89466Test {
	/**
	 * The folder Gallery89466_Content reads photos from; the byte comparisons read their expected
	 * files from it.
	 */
	private static final String ASSETS = "Gallery89466/gallery_608442_570801_89466/";

	private ActivityController<Gallery89466> controller;
	private Gallery89466 activity;
	private GridView grid;

	@Before
	public void setUp() {
		// The cache is app-wide; tasks cut short by an earlier test must not keep it waiting.
		ReflectionHelpers.setStaticField(ThumbnailCache.class, "instance", null);
	}

	/**
	 * setup() drives the activity through create, start and resume and makes it visible, so the
	 * grid has laid-out children when this returns.
	 */
	private void start() {
		this.controller = Robolectric.buildActivity(Gallery89466.class).setup();
		this.activity = this.controller.get();
		this.grid = (GridView) this.activity.findViewById(R.id.gridview);
	}

	/** Long-presses the cell and returns the context menu's dialog. */
	private AlertDialog longPress(int position) {
		this.grid.showContextMenuForChild(this.grid.getChildAt(position));
		// Idle first so any work the long press queued has run before the latest dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private void chooseFromContextMenu(int position, String title) {
		final AlertDialog dialog = longPress(position);
		// Items are matched by their label; if none matches, nothing is clicked.
		final ListAdapter items = dialog.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (title.equals(items.getItem(i).toString())) {
				dialog.getListView().performItemClick(null, i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private byte[] asset(String name) throws Exception {
		try (InputStream in = this.activity.getAssets().open(ASSETS + name)) {
			return in.readAllBytes();
		}
	}

	@Test
	public void startStylesActionBarAndSizesGridFromDisplay() {
		start();
		assertEquals("Gallery", this.activity.getSupportActionBar().getTitle());
		assertEquals(10, this.activity.getSupportActionBar().getDisplayOptions());
		// Robolectric's 320x470 display: min(106, 156) = 106, 320 / 106 rounds up to 4 columns,
		// 320 / 4 - 4 = 76.
		assertEquals(4, this.grid.getNumColumns());
		assertEquals(76, this.grid.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
		assertTrue(shadowOf(this.activity.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(w -> w.intentFilter.hasAction(Intent.ACTION_WALLPAPER_CHANGED)));
	}

	@Test
	public void thumbnailsLoadIntoTheirCells() throws Exception {
		start();
		AppStart.awaitThumbnails(this.grid);
		// Cells 0 to 3 hold the red, green, blue and yellow thumbnails in that order; (38, 38) is
		// the centre of a 76-pixel bitmap.
		final int[] colours = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };
		for (int i = 0; i < 4; i++) {
			final ImageView cell = this.grid.getChildAt(i).findViewById(R.id.thumbnail);
			final Bitmap bitmap = ((BitmapDrawable) cell.getDrawable()).getBitmap();
			// ThumbnailTask clears the tag when it puts the drawable in the view, so a null tag
			// shows the task itself filled the cell.
			assertNull(cell.getTag());
			assertEquals(76, bitmap.getWidth());
			assertEquals(colours[i], dominant(bitmap.getPixel(38, 38)));
		}
	}

	@Test
	public void thumbnailSkipsACellThatNowShowsAnotherPhoto() throws Exception {
		// No activity here: a bare view with a 10 x 10 layout and a tag naming another path stands
		// for a cell that now shows another photo.
		final ImageView cell = new ImageView(RuntimeEnvironment.getApplication());
		cell.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
		cell.setTag("another photo");
		final String path = ASSETS + "thumb_red.jpg";
		final ThumbnailCache cache = ThumbnailCache.getInstance(cell.getContext());
		// The first get misses, records the path as started and runs the task.
		assertNull(cache.get(path, new ThumbnailTask(cell, path)));
		// Polling with a null task works only because the path is already marked started, so get
		// never runs it; each round sleeps for the background decode, then idles so onPostExecute
		// can run.
		for (int tries = 0; tries < 250 && cache.get(path, null) == null; tries++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Width 10 shows the drawable was scaled to the view's layout width and cached even though
		// the view no longer wanted it.
		assertEquals(10, cache.get(path, null).getBitmap().getWidth());
		assertNull(cell.getDrawable());
		assertEquals("another photo", cell.getTag());
	}

	/** The pure colour nearest to a JPEG pixel. */
	private static int dominant(int pixel) {
		return Color.rgb(Color.red(pixel) > 128 ? 255 : 0, Color.green(pixel) > 128 ? 255 : 0,
				Color.blue(pixel) > 128 ? 255 : 0);
	}

	@Test
	public void tapOpensThatPhoto() {
		start();
		// Position 2 is the blue photo; the tap is checked through the started intent, then
		// replayed by building the content activity from that same intent.
		this.grid.performItemClick(this.grid.getChildAt(2), 2, 2);
		final Intent intent = shadowOf(this.activity).getNextStartedActivity();
		assertEquals(Gallery89466_Content.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("index_position", -1));

		final Gallery89466_Content content = Robolectric.buildActivity(Gallery89466_Content.class, intent).setup().get();
		final Bitmap photo = ((BitmapDrawable) ((ImageView) content.findViewById(R.id.photo)).getDrawable()).getBitmap();
		assertEquals(Color.BLUE, dominant(photo.getPixel(10, 10)));
	}

	@Test
	public void contextMenuLeavesOutWallpaperOnBlockedDevices() {
		start();
		AlertDialog dialog = longPress(1);
		assertEquals(2, dialog.getListView().getAdapter().getCount());
		assertEquals("Set as wallpaper", dialog.getListView().getAdapter().getItem(0).toString());
		assertEquals("Share", dialog.getListView().getAdapter().getItem(1).toString());

		// This is the manufacturer DeviceCapabilities.isWallpaperBlocked matches; a fresh activity
		// is started so the menu is built again under it.
		ShadowBuild.setManufacturer("Amazon");
		start();
		dialog = longPress(1);
		assertEquals(1, dialog.getListView().getAdapter().getCount());
		assertEquals("Share", dialog.getListView().getAdapter().getItem(0).toString());
	}

	@Test
	public void setAsWallpaperExportsThePhotoAndOffersTheChooser() throws Exception {
		start();
		// Position 1 is the green photo; the export must copy its asset bytes unchanged into the
		// public Pictures folder.
		chooseFromContextMenu(1, "Set as wallpaper");
		final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Holding Hand Wallpaper");
		final File exported = new File(dir, "wallpaper.jpg");
		assertArrayEquals(asset("green.jpg"), java.nio.file.Files.readAllBytes(exported.toPath()));

		// The export is registered with the MediaStore by its path; the shadow resolver gives this
		// first insert id 1, which the chooser's ATTACH_DATA URI carries.
		final ShadowContentResolver.InsertStatement insert = shadowOf(this.activity.getContentResolver())
				.getInsertStatements().get(0);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
		assertEquals(exported.getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));

		final Intent chooser = shadowOf(this.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		final Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("content://media/external/images/media/1", attach.getData().toString());

		// A second request keeps the first file and numbers the next one, which the MediaStore
		// already knows: its id is used.
		final String second = new File(dir, "wallpaper1.jpg").getAbsolutePath();
		// Fake cursor for the lookup by path: it keeps the first selection argument, reports a row
		// only when that argument is the second file's path, and answers every column with 42, so
		// the app reuses id 42 instead of inserting.
		shadowOf(this.activity.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor() {
			private String path;

			@Override
			public void setQuery(Uri uri, String[] projection, String selection, String[] args, String order) {
				this.path = args[0];
			}

			@Override
			public boolean moveToFirst() {
				return second.equals(this.path);
			}

			@Override
			public int getColumnIndex(String column) {
				return 0;
			}

			@Override
			public int getInt(int column) {
				return 42;
			}

			@Override
			public void close() {
			}
		});
		chooseFromContextMenu(1, "Set as wallpaper");
		final Intent known = shadowOf(this.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("content://media/external/images/media/42", known.getData().toString());
		// Still one insert: the file already known to the MediaStore was not registered again.
		assertEquals(1, shadowOf(this.activity.getContentResolver()).getInsertStatements().size());
	}

	@Test
	public void withoutChooserTheWallpaperIsSetAndItsToastShowsOnce() throws Exception {
		start();
		// With activity checking on, starting an intent that nothing resolves fails, so the
		// chooser cannot open and the app has to set the wallpaper itself.
		shadowOf(this.activity.getApplication()).checkActivities(true);
		chooseFromContextMenu(3, "Set as wallpaper");
		final Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(this.activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(Color.YELLOW, dominant(wallpaper.getPixel(10, 10)));

		// Two broadcasts but one toast: the success message is shown only once for this wallpaper
		// change.
		this.activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		this.activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareStreamsTheAssetThroughTheProvider() throws Exception {
		start();
		// Position 0 is red; the shared URI is opened through the content resolver, which reaches
		// FileAssetProvider, and must yield the asset's exact bytes.
		chooseFromContextMenu(0, "Share");
		final Intent chooser = shadowOf(this.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		try (InputStream in = this.activity.getContentResolver().openInputStream(stream)) {
			assertArrayEquals(asset("red.jpg"), in.readAllBytes());
		}
	}

	@Test
	public void optionsItemOpensTheAboutDialog() {
		start();
		// PopupMenu is used only as a source of a plain Menu to inflate into.
		final Menu menu = new PopupMenu(this.activity, null).getMenu();
		this.activity.onCreateOptionsMenu(menu);
		assertEquals(1, menu.size());
		assertTrue(this.activity.onOptionsItemSelected(menu.getItem(0)));
		final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("About Gallery", shadowOf(dialog).getTitle());

		// An item added on the spot has id 0 (Menu.NONE), not menu_about, so it is reported as not
		// handled.
		assertFalse(this.activity.onOptionsItemSelected(menu.add("other")));
	}

	@Test
	public void lifecycleRunsToTheEndAndReleasesTheReceiver() {
		start();
		// Back press alone only marks the activity finishing; the controller then runs pause, stop
		// and destroy, after which no wallpaper-changed receiver remains registered.
		this.activity.onBackPressed();
		assertTrue(this.activity.isFinishing());
		this.controller.pause().stop().destroy();
		assertFalse(shadowOf(this.activity.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(w -> w.intentFilter.hasAction(Intent.ACTION_WALLPAPER_CHANGED)));
	}
}
