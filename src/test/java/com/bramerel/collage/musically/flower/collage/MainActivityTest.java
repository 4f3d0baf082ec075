/*
 * Drives MainActivity under Robolectric. Each test builds and starts the activity, presses buttons
 * by id and runs the main looper, so committed fragment transactions take effect before it
 * asserts. The tests follow the crop editor from a picked image file to the shown cut, the sticker
 * picker from chosen grid cells to the row and the header count, and the collection from opening
 * to closing by its back button and by the back key. They read the activity's package-private
 * fields directly, which is why they share its package.
 */
package com.bramerel.collage.musically.flower.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramerel.collage.musically.flower.crop.CropFragment;
import com.bramerel.collage.musically.flower.gallery.GalleryFragment;
import com.sweet.selfie.heart.crown.editor.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app and follows each screen from its button back to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Gives each test a fresh directory for the picked photo, removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    MainActivity activity;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners are in place.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void idle() {
        // Fragment transactions are committed, not run at once; idling the main looper runs them,
        // so fragment state is checked after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every click is followed by an idle, so the screen it opens or closes is in place before the
     * next step.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void startsWithItsThreeButtons() {
        assertTrue(activity.findViewById(R.id.button_crop).isShown());
        assertTrue(activity.findViewById(R.id.button_stickers).isShown());
        assertTrue(activity.findViewById(R.id.button_collection).isShown());
    }

    /** Picks a 300x200 photo and opens the crop editor on it. */
    private void pickPhoto() throws Exception {
        click(R.id.button_crop);
        // The activity asks for an image with a get-content intent; the shadow records it instead
        // of starting another app.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
        File file = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // cropShowsTheCroppedPhoto works out its expected cut from this 300x200 size.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the recorded request as a successful pick with a file uri, which
        // onActivityResult opens through the content resolver and decodes.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        assertNotNull(activity.cropFragment);
        assertTrue(activity.cropFragment.isVisible());
    }

    @Test
    public void cropShowsTheCroppedPhoto() throws Exception {
        pickPhoto();
        // On a 300x200 photo the largest 2:1 frame uses the full width: 300 wide and 300/2 = 150
        // high.
        click(R.id.button3); // 2:1
        click(R.id.button_ok);
        // OK reaches onCrop, which cancels the editor and clears the field.
        assertNull(activity.cropFragment);
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_photo)).getDrawable()).getBitmap();
        assertEquals(300, shown.getWidth());
        assertEquals(150, shown.getHeight());
    }

    @Test
    public void backCancelsTheCropEditor() throws Exception {
        pickPhoto();
        CropFragment crop = activity.cropFragment;
        // Called directly, as the system does on the back key; it routes to the open crop editor.
        activity.onBackPressed();
        idle();
        assertNull(activity.cropFragment);
        assertFalse(crop.isAdded());
        // The photo view stays empty, since cancelling shows no cut.
        assertNull(((ImageView) activity.findViewById(R.id.image_photo)).getDrawable());
    }

    /** Opens the picker, chooses the stickers at the grid's positions from to to - 1, and presses OK. */
    private View chooseStickers(int from, int to) {
        click(R.id.button_stickers);
        View picker = activity.stickerFragment.getView();
        GridView grid = (GridView) picker.findViewById(R.id.gridView);
        // The grid is measured and laid out by hand so its child views exist; getChildAt returns
        // only views that have been laid out.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        for (int i = from; i < to; i++) {
            // Uses the child index as the position, which holds while the grid is not scrolled.
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        // OK hands the choice to MainActivity.onSelectionChanged, which hides the picker and
        // places the stickers.
        picker.findViewById(R.id.sticker_gallery_ok).performClick();
        idle();
        return picker;
    }

    @Test
    public void chosenStickersArePlacedAndCounted() {
        View picker = chooseStickers(0, 2);
        assertTrue(activity.stickerFragment.isHidden());
        LinearLayout row = (LinearLayout) activity.findViewById(R.id.layout_stickers);
        // The two chosen stickers become two image views in the row.
        assertEquals(2, row.getChildCount());
        TextView header = (TextView) picker.findViewById(R.id.textView_header);
        // The header starts with the placed count over the limit of 12.
        assertTrue(header.getText().toString().startsWith("2/12"));

        // Pressing the button again shows the same hidden picker instead of a new one.
        click(R.id.button_stickers);
        assertFalse(activity.stickerFragment.isHidden());
    }

    @Test
    @Config(qualifiers = "w320dp")
    public void eachOfTwelvePlacedStickersScrollsIntoViewWhole() {
        // Two openings check that the row keeps the first five stickers and the count carries over
        // into the second choice.
        chooseStickers(0, 5);
        chooseStickers(5, 12);
        LinearLayout row = (LinearLayout) activity.findViewById(R.id.layout_stickers);
        assertEquals(12, row.getChildCount());
        for (int i = 0; i < 12; i++) {
            View sticker = row.getChildAt(i);
            // Asks the parents to scroll at once so the whole sticker is visible; the visible rect
            // must then be the sticker's full 64x64.
            sticker.requestRectangleOnScreen(new Rect(0, 0, sticker.getWidth(), sticker.getHeight()), true);
            idle();
            Rect shown = new Rect();
            assertTrue("sticker " + i, sticker.getLocalVisibleRect(shown));
            assertEquals(64, shown.width());
            assertEquals(64, shown.height());
        }
    }

    @Test
    public void collectionClosesBackToTheMainScreen() {
        click(R.id.button_collection);
        GalleryFragment collection = activity.galleryFragment;
        assertTrue(collection.isVisible());
        // The header's back button closes the collection through onClose, which removes the
        // fragment and clears the field.
        activity.findViewById(R.id.gallery_header_back_button).performClick();
        idle();
        assertNull(activity.galleryFragment);
        assertFalse(collection.isAdded());

        click(R.id.button_collection);
        // With the collection open, the back key closes the collection instead of the activity.
        activity.onBackPressed();
        idle();
        assertNull(activity.galleryFragment);
        // isFinishing being false shows that back went to the collection, not to the default.
        assertFalse(activity.isFinishing());
    }
}
