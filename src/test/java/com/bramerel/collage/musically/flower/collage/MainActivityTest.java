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

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app and follows each screen from its button back to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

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
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
        File file = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        assertNotNull(activity.cropFragment);
        assertTrue(activity.cropFragment.isVisible());
    }

    @Test
    public void cropShowsTheCroppedPhoto() throws Exception {
        pickPhoto();
        click(R.id.button3); // 2:1
        click(R.id.button_ok);
        assertNull(activity.cropFragment);
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_photo)).getDrawable()).getBitmap();
        assertEquals(300, shown.getWidth());
        assertEquals(150, shown.getHeight());
    }

    @Test
    public void backCancelsTheCropEditor() throws Exception {
        pickPhoto();
        CropFragment crop = activity.cropFragment;
        activity.onBackPressed();
        idle();
        assertNull(activity.cropFragment);
        assertFalse(crop.isAdded());
        assertNull(((ImageView) activity.findViewById(R.id.image_photo)).getDrawable());
    }

    @Test
    public void chosenStickersArePlacedAndCounted() {
        click(R.id.button_stickers);
        View picker = activity.stickerFragment.getView();
        GridView grid = (GridView) picker.findViewById(R.id.gridView);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        picker.findViewById(R.id.sticker_gallery_ok).performClick();
        idle();
        assertTrue(activity.stickerFragment.isHidden());
        LinearLayout row = (LinearLayout) activity.findViewById(R.id.layout_stickers);
        assertEquals(2, row.getChildCount());
        TextView header = (TextView) picker.findViewById(R.id.textView_header);
        assertTrue(header.getText().toString().startsWith("2/12"));

        click(R.id.button_stickers);
        assertFalse(activity.stickerFragment.isHidden());
    }

    @Test
    public void collectionClosesBackToTheMainScreen() {
        click(R.id.button_collection);
        GalleryFragment collection = activity.galleryFragment;
        assertTrue(collection.isVisible());
        activity.findViewById(R.id.gallery_header_back_button).performClick();
        idle();
        assertNull(activity.galleryFragment);
        assertFalse(collection.isAdded());

        click(R.id.button_collection);
        activity.onBackPressed();
        idle();
        assertNull(activity.galleryFragment);
        assertFalse(activity.isFinishing());
    }
}
