/*
 * Tests CropFragment inside a started MainActivity on a fixed small screen, with its own listener
 * in place of the activity so each reported edge set and each cancel can be counted. Edges are
 * read by pressing OK and come out in photo pixels, while drags are given in screen pixels. With
 * the class's scale 0.5 and offset 10, a screen x maps to photo x as (x - 10) * 2. The last two
 * tests call BitmapLoader and CropView straight from a file to cover the sample size and EXIF
 * paths.
 */
package com.bramerel.collage.musically.flower.crop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.view.MotionEvent;
import android.widget.Button;

import com.bramerel.collage.musically.flower.collage.MainActivity;
import com.sweet.selfie.heart.crown.editor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * A 600x400 photo on a 320x470 px screen is drawn at scale 0.5 from (10, 10) to (310, 210).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp-mdpi")
public class CropFragmentTest {
    MainActivity activity;
    CropFragment fragment;
    /**
     * The last edges given to onCrop; null until OK or apply reports some.
     */
    int[] reported;
    /**
     * The number of times onCancel has run.
     */
    int cancels;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fragment separate from MainActivity's own, so the activity's crop fields stay unset.
        fragment = new CropFragment();
        fragment.setBitmap(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888));
        fragment.setListener(new CropFragment.CropListener() {
            public void onCancel() { cancels++; }

            public void onCrop(int l, int t, int r, int b) { reported = new int[]{l, t, r, b}; }
        });
        // commitNow runs the add at once, so the views exist without idling the looper.
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_screens, fragment).commitNow();
    }

    int[] edges() {
        // Cleared first, so a press that reports nothing returns null.
        reported = null;
        fragment.getView().findViewById(R.id.button_ok).performClick();
        return reported;
    }

    void drag(float x0, float y0, float x1, float y1) {
        // One move between down and up makes a whole drag; down time, event time and meta state
        // are all 0.
        fragment.cropView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        fragment.cropView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1, y1, 0));
        fragment.cropView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    void assertHighlighted(int selected) {
        // Exactly the selected button has opaque white text and the selected border; every other
        // button has half-transparent black text and the plain border.
        for (int i = 0; i < 11; i++) {
            Button b = fragment.buttons[i];
            assertEquals(i == selected ? 0xFFFFFFFF : 0x80000000, b.getCurrentTextColor());
            assertEquals(i == selected ? R.drawable.crop_border_selected : R.drawable.crop_border,
                    shadowOf(b.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void opensOnWholeImageInFreeModeAndOkAndApplyReportIt() {
        assertHighlighted(0);
        // The whole 600x400 photo, reported in photo pixels even though it is drawn at half size.
        assertArrayEquals(new int[]{0, 0, 600, 400}, edges());
        reported = null;
        // Apply reports through onCrop just as OK does.
        fragment.getView().findViewById(R.id.button_apply_action).performClick();
        assertArrayEquals(new int[]{0, 0, 600, 400}, reported);
        assertEquals(0, cancels);
    }

    @Test
    public void eachRatioButtonHighlightsAloneAndRecentresLargestRect() {
        // The expected width over height for buttons 1 to 10 in order, for example 1.5 for 3:2 and
        // 16/9 for the last.
        float[] ratios = {1, 2, 0.5f, 1.5f, 2 / 3f, 4 / 3f, 0.75f, 0.8f, 5 / 7f, 16 / 9f};
        // Screen (10,10) to (60,40) moves the top-left corner by photo (100,60).
        drag(10, 10, 60, 40); // move the frame off centre first
        for (int mode = 1; mode <= 10; mode++) {
            fragment.buttons[mode].performClick();
            assertHighlighted(mode);
            int[] e = edges();
            int w = e[2] - e[0], h = e[3] - e[1];
            assertEquals("mode " + mode, ratios[mode - 1], (float) w / h, 0.02f);
            // The largest frame of a ratio fills the photo's width or its height; for example, 1:1
            // gives 400x400 and 2:1 gives 600x300.
            assertTrue("mode " + mode, w == 600 || h == 400);
            // Left plus right equals 600 when the frame is centred; for example, a 400x400 frame
            // spans 100 to 500. The tolerance of 2 allows for rounding.
            assertEquals(600, e[0] + e[2], 2);
            assertEquals(400, e[1] + e[3], 2);
        }
    }

    @Test
    public void freeModeMidHandleMovesOneEdgeCornerTwoAndInsideDragMovesFrame() {
        // Screen (310,110) is the right edge's midpoint, since 110 = 10 + 200/2. Moving it 60 px
        // left moves the right edge 120 photo px to 480 and leaves the other edges alone.
        drag(310, 110, 250, 110);
        assertArrayEquals(new int[]{0, 0, 480, 400}, edges());
        // Dragging the top-left corner moves two edges: 50 and 30 screen px become 100 and 60
        // photo px.
        drag(10, 10, 60, 40);
        assertArrayEquals(new int[]{100, 60, 480, 400}, edges());
        // A drag inside the frame moves it whole: -20 and -10 screen px become -40 and -20 photo
        // px, and the 380x340 size is kept.
        drag(150, 100, 130, 90);
        assertArrayEquals(new int[]{60, 40, 440, 380}, edges());
    }

    @Test
    public void freeModeKeepsFrameInsideImageAndNoSmallerThanMinimum() {
        // Moves the top-left corner to photo (200,200), leaving the frame at 200,200 to 600,400.
        drag(10, 10, 110, 110);
        // The drag asks for -400 and -300 photo px but only 200 of each is possible, so the frame
        // stops at 0,0 to 400,200.
        drag(200, 150, 0, 0); // drag stops at the image's top-left
        assertArrayEquals(new int[]{0, 0, 400, 200}, edges());
        // Screen (210,110) is the frame's bottom-right corner at photo (400,200); dragging far
        // past it stops at 600,400.
        drag(210, 110, 500, 500); // corner stops at the image's bottom-right
        assertArrayEquals(new int[]{0, 0, 600, 400}, edges());
        // The expected edges are unchanged, so the move is refused outright rather than stopped at
        // the minimum width.
        drag(310, 110, 30, 110); // would leave a frame narrower than the minimum
        assertArrayEquals(new int[]{0, 0, 600, 400}, edges());
    }

    @Test
    public void ratioModeCornersKeepTheRatio() {
        // 3:2 equals the photo's 600:400, so the frame starts as the whole image.
        fragment.buttons[4].performClick(); // 3:2, the whole image
        // Dragging the top-left corner 60 screen px right moves it 120 photo px in x, and y
        // follows the ratio: 120 * 2/3 = 80.
        drag(10, 10, 70, 10);
        assertArrayEquals(new int[]{120, 80, 600, 400}, edges());
        // Dragging the bottom-right corner 30 screen px left puts right at 600 - 60 = 540, and
        // bottom rises 60 * 2/3 = 40 to 360, leaving a 420x280 frame at 3:2.
        drag(310, 210, 280, 210);
        assertArrayEquals(new int[]{120, 80, 540, 360}, edges());
    }

    @Test
    public void cancelReportsCancel() {
        // Cancel reports only to onCancel and gives no edges.
        fragment.getView().findViewById(R.id.button_cancel_action).performClick();
        assertEquals(1, cancels);
        assertNull(reported);
    }

    @Test
    public void cropViewFromPathLoadsThroughBitmapLoaderInFilePixels() throws Exception {
        File png = File.createTempFile("crop", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int[] sample = new int[1], orientation = new int[1];
        // 800x600 against a target of 500: 800 is over 500 and 400 is not, so the sample is 2 and
        // the bitmap is 400x300.
        Bitmap b = BitmapLoader.loadBitmap(png.getPath(), 500, sample, orientation);
        assertEquals(400, b.getWidth());
        assertEquals(300, b.getHeight());
        assertEquals(2, sample[0]);
        assertEquals(0, orientation[0]);

        // target size 470, the screen's longer side, also halves the file
        CropView view = new CropView(activity, png.getPath(), 320, 470, null, 1);
        assertEquals(2, view.sampleSize);
        // CropView reports edges in file pixels, so the 400x300 bitmap at sample 2 gives 800x600.
        assertEquals(800, view.getRightPos());
        assertEquals(600, view.getBottomPos());

        // Robolectric's decoder makes a stand-in bitmap for bad data unless told not to.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File junk = File.createTempFile("crop", ".png");
        Files.write(junk.toPath(), "not an image".getBytes());
        // The header can't be read, so loadBitmap returns null before decoding any pixels.
        assertNull(BitmapLoader.loadBitmap(junk.getPath(), 500, sample, orientation));
        // with no bitmap there is no frame: drawing, touching and a ratio change do nothing
        CropView empty = new CropView(activity, junk.getPath(), 320, 470, null, 1);
        // With no bitmap, a ratio change must go through without failing.
        empty.setMode(4);
        empty.draw(new Canvas(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
        // false means the touch was not consumed.
        assertFalse(empty.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }

    @Test
    public void loadBitmapTurnsExifRotatedPhotoUpright() throws Exception {
        File jpg = File.createTempFile("crop", ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(jpg.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6"); // rotate 90
        exif.saveAttributes();
        int[] sample = new int[1], orientation = new int[1];
        // 80x60 already fits a target of 100, so the sample stays 1; the quarter turn then makes
        // it 60x80.
        Bitmap b = BitmapLoader.loadBitmap(jpg.getPath(), 100, sample, orientation);
        assertEquals(90, orientation[0]);
        assertEquals(60, b.getWidth());
        assertEquals(80, b.getHeight());
    }
}
