/*
 * Checks the photo collection screen that opens from MainActivity's collection button. A test
 * ContentProvider registered under the "media" authority serves the images, keeping rows in an
 * in-memory SQLite table and real PNG files in a temporary folder. setUp writes four images in
 * three buckets before building the activity. Each test then opens the collection and drives the
 * grid, the fullscreen pager, the delete dialog, the share intent or the ad view, idling the main
 * looper after each click so posted work runs. All expected counts and sizes follow from the rows
 * and dimensions written in setUp.
 */
package com.bramerel.collage.musically.flower.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramerel.collage.musically.flower.collage.CollageNavigator;
import com.bramerel.collage.musically.flower.collage.MainActivity;
import com.bramerel.collage.musically.flower.util.ThumbnailTask;
import com.sweet.selfie.heart.crown.editor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Opens the collection from the app's main screen, over a MediaStore that serves real files.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {
    /**
     * Holds the PNG files that the rows point to; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Answers MediaStore's queries and deletes from one SQLite table, with their own selection,
     * arguments and order.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * In-memory database shared with the test methods, which insert and count rows in it
         * directly rather than through the provider.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The columns are the MediaStore image columns the screen reads: bucket for grouping,
            // orientation for rotation, _data for the file path and date_modified for ordering.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, bucket_id INTEGER,"
                    + " bucket_display_name TEXT, orientation INTEGER, _data TEXT, date_modified INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is ignored, so any images URI the app queries reads this one table; grouping
            // and having are left null.
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Removes rows only; the PNG named in _data is left on disk, which the delete test
            // relies on.
            return db.delete("images", selection, args);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    Application app = RuntimeEnvironment.getApplication();
    MediaProvider media;
    MainActivity activity;
    /**
     * Path of image 2, the newest file of the newest album, which becomes grid cell 0.
     */
    String newest;

    /**
     * Writes a black PNG of the given size to folder/dir/id.png and records it with dir as the
     * bucket name; mkdirs is needed because dir may be nested, as in word/old.
     */
    private String image(long id, int bucket, long modified, int width, int height, int orientation,
                         String dir) throws Exception {
        File file = new File(folder.getRoot(), dir + "/" + id + ".png");
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        ContentValues row = new ContentValues();
        row.put("_id", id);
        row.put("bucket_id", bucket);
        row.put("bucket_display_name", dir);
        row.put("orientation", orientation);
        row.put("_data", file.getPath());
        row.put("date_modified", modified);
        media.db.insert("images", null, row);
        return file.getPath();
    }

    @Before
    public void setUp() throws Exception {
        // AsyncTask background work runs at once on the calling thread, and the results are posted
        // to the main looper, which idle() then drains.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Must run before the activity is built so the app's first media query finds these rows.
        media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        String word = app.getString(R.string.directory);
        // Image 1 is alone in bucket 1, an older album under a subfolder, so it never appears in
        // the grid.
        image(1, 1, 100, 400, 400, 0, word + "/old");
        // The newest album: its newest image first, then one stored a quarter-turn off.
        newest = image(2, 2, 300, 1000, 600, 0, word);
        // Image 3 is stored 400x1000 with orientation 90, so it shows upright as 1000x400.
        image(3, 2, 200, 400, 1000, 90, word);
        // Newer still, but its path lacks the directory word.
        image(4, 3, 900, 400, 400, 0, "Other");
        // Built last so the activity sees all four rows.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        media.db.close();
    }

    private void idle() {
        // Runs every task due on the paused main looper, including thumbnail results and fragment
        // transactions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView openCollection() {
        activity.findViewById(R.id.button_collection).performClick();
        idle();
        return (RecyclerView) activity.findViewById(R.id.rcv_collection);
    }

    private static Bitmap shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        // A placeholder AsyncDrawable here would mean decoding had not finished.
        assertFalse(drawable instanceof ThumbnailTask.AsyncDrawable);
        return ((BitmapDrawable) drawable).getBitmap();
    }

    private static Bitmap thumbnail(RecyclerView grid, int cell) {
        return shown((ImageView) grid.getChildAt(cell).findViewById(R.id.item_collection_thumbnail));
    }

    private void click(RecyclerView grid, int cell, int id) {
        grid.getChildAt(cell).findViewById(id).performClick();
        idle();
    }

    @Test
    public void gridShowsNewestAlbumInTwoSpacedColumnsWithThumbnails() {
        RecyclerView grid = openCollection();
        // Only images 2 and 3 of bucket 2 are shown.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // 10dp around and between the two cells of a 320px wide grid.
        View left = grid.getChildAt(0);
        View right = grid.getChildAt(1);
        // A cell is (320 - 3 * 10) / 2 = 145 px wide, so the right cell starts at 10 + 145 + 10 =
        // 165 and ends at 310, leaving 10 px.
        assertEquals(10, left.getLeft());
        assertEquals(10, left.getTop());
        assertEquals(165, right.getLeft());
        assertEquals(10, grid.getWidth() - right.getRight());
        // Sampled down by a power of two to no less than a 160px cell, and turned upright.
        Bitmap first = thumbnail(grid, 0);
        // 1000x600 halved is 500x300; a quarter would be 250x150, whose 150 side is below 160, so
        // the factor stays 2.
        assertEquals(500, first.getWidth());
        assertEquals(300, first.getHeight());
        Bitmap second = thumbnail(grid, 1);
        // 400x1000 halved is 200x500 (a quarter would give 100 wide), then turned upright to
        // 500x200.
        assertEquals(500, second.getWidth());
        assertEquals(200, second.getHeight());
    }

    @Test
    public void tapOpensPagerAtThatImageAndBackClosesIt() {
        RecyclerView grid = openCollection();
        click(grid, 1, R.id.item_collection_thumbnail);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vpg_fullscreen_img);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager opens on the tapped cell's page, index 1, which is image 3.
        assertEquals(1, pager.getCurrentItem());
        // Both pages hold their image at the screen's size, upright.
        Set<String> sizes = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            Bitmap page = shown((ImageView) pager.getChildAt(i).findViewById(R.id.imv_fullscreen_content));
            sizes.add(page.getWidth() + "x" + page.getHeight());
        }
        assertEquals(Set.of("1000x600", "1000x400"), sizes);
        pager.setCurrentItem(0);
        idle();
        assertEquals(0, pager.getCurrentItem());

        activity.findViewById(R.id.imb_fullscreen_back).performClick();
        idle();
        // The fullscreen back button removes the pager.
        assertNull(CollageNavigator.findFullscreen(activity));

        click(grid, 0, R.id.item_collection_thumbnail);
        assertNotNull(CollageNavigator.findFullscreen(activity));
        activity.onBackPressed();
        idle();
        assertNull(CollageNavigator.findFullscreen(activity));
        // Back closed only the pager: the collection stays.
        assertTrue(grid.isShown());
    }

    /**
     * Counts rows straight from the table, bypassing the app.
     */
    private long rows() {
        return DatabaseUtils.queryNumEntries(media.db, "images");
    }

    @Test
    public void deleteAsksThenCancelKeepsAndDeleteRemovesRowAndCell() {
        RecyclerView grid = openCollection();
        click(grid, 0, R.id.imb_collection_delete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Cancel leaves all four rows and both cells.
        assertEquals(4, rows());
        assertEquals(2, grid.getAdapter().getItemCount());

        click(grid, 0, R.id.imb_collection_delete);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming removes exactly the row for cell 0's file, and the grid drops that cell.
        assertEquals(3, rows());
        assertEquals(0, DatabaseUtils.queryNumEntries(media.db, "images", "_data=?", new String[]{newest}));
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(1, grid.getChildCount());
        // The file stays on disk, so the app's delete reaches only the MediaStore row.
        assertTrue(new File(newest).exists());
    }

    @Test
    public void shareSendsTheFileOrToastsWhenNothingTakesIt() {
        RecyclerView grid = openCollection();
        click(grid, 0, R.id.imb_collection_share);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The intent carries a file URI for cell 0, the newest image.
        assertEquals(Uri.fromFile(new File(newest)), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        // With activity checking on, starting an intent that no activity resolves throws, so the
        // second share takes the toast path.
        shadowOf(app).checkActivities(true);
        click(grid, 0, R.id.imb_collection_share);
        assertEquals(app.getString(R.string.no_share_intent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adLoadsUnlessAdFree() {
        openCollection();
        ViewGroup ad = (ViewGroup) activity.findViewById(R.id.adv_collection_fragment);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // The ad stub adds one label per loadAd, so one child means the ad was loaded.
        assertEquals(1, ad.getChildCount());

        // Committed synchronously so the next activity reads the flag.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ad_free", true).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        openCollection();
        ad = (ViewGroup) activity.findViewById(R.id.adv_collection_fragment);
        assertEquals(View.GONE, ad.getVisibility());
        // No child means loadAd was never called.
        assertEquals(0, ad.getChildCount());
    }
}
