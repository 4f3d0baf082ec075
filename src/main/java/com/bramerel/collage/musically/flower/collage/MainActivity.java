/*
 * Runs the main screen, where each of three buttons opens one screen as a fragment in
 * layout_screens. As that screen's listener, the activity takes its result back. The crop button
 * first asks the system for an image, decodes it in onActivityResult and only then opens
 * CropFragment on it; onCrop shows the cut and onCancel removes the editor. The sticker picker is
 * created once and afterwards only hidden and shown, while the crop editor and the collection are
 * new on each opening and dropped on close. cropFragment and galleryFragment are set while those
 * screens are open and cleared when they close, and onBackPressed routes by them.
 */
package com.bramerel.collage.musically.flower.collage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bramerel.collage.musically.flower.crop.CropFragment;
import com.bramerel.collage.musically.flower.gallery.GalleryFragment;
import com.bramerel.collage.musically.flower.stickerlibrary.StickerEntry;
import com.bramerel.collage.musically.flower.stickerlibrary.StickerGalleryFragment;
import com.sweet.selfie.heart.crown.editor.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Launcher screen: opens the crop editor, the sticker picker and the collection over the photo,
 * and shows what each hands back.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        CropFragment.CropListener, StickerGalleryFragment.StickerSelectionListener,
        GalleryFragment.OnCloseCallback {
    /**
     * Request code that ties the picker's answer in onActivityResult to the crop button.
     */
    static final int REQUEST_PHOTO = 1;

    ImageView photoView;
    LinearLayout stickerRow;
    /**
     * The full-size decoded photo; onCrop cuts from it, so it must stay set while the crop editor
     * is open.
     */
    Bitmap photo;
    CropFragment cropFragment;
    /**
     * Kept for the life of the activity once created, so the picker keeps its state between
     * openings.
     */
    StickerGalleryFragment stickerFragment;
    GalleryFragment galleryFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        photoView = (ImageView) findViewById(R.id.image_photo);
        stickerRow = (LinearLayout) findViewById(R.id.layout_stickers);
        findViewById(R.id.button_crop).setOnClickListener(this);
        findViewById(R.id.button_stickers).setOnClickListener(this);
        findViewById(R.id.button_collection).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_crop) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PHOTO);
        } else if (id == R.id.button_stickers) {
            // The first press creates and adds the picker; later presses show the same hidden
            // instance instead of adding a second one.
            if (stickerFragment == null) {
                stickerFragment = new StickerGalleryFragment();
                stickerFragment.setListener(this);
                add(stickerFragment);
            } else {
                getSupportFragmentManager().beginTransaction().show(stickerFragment).commit();
            }
        } else if (id == R.id.button_collection) {
            // A new collection fragment on every press; onClose removes it and clears the field.
            galleryFragment = new GalleryFragment();
            galleryFragment.setCallback(this);
            add(galleryFragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a result that carries no intent.
        if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK || data == null) {
            return;
        }
        // try-with-resources closes the stream. A failed open leaves photo null, and so does data
        // the decoder can't read, since decodeStream returns null then.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            photo = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            photo = null;
        }
        // No editor opens when nothing could be decoded.
        if (photo != null) {
            cropFragment = new CropFragment();
            cropFragment.setBitmap(photo);
            cropFragment.setListener(this);
            add(cropFragment);
        }
    }

    /**
     * Every screen stacks over the main layout in layout_screens. The commit runs later on the
     * main looper, which is why the tests idle it before asserting.
     */
    private void add(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(R.id.layout_screens, fragment).commit();
    }

    private void remove(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    @Override
    public void onCrop(int left, int top, int right, int bottom) {
        // The edges are rounded from view pixels, so they may pass the photo's size by a pixel.
        right = Math.min(right, photo.getWidth());
        bottom = Math.min(bottom, photo.getHeight());
        // createBitmap takes a width and a height, so the edges become sizes; for example, edges
        // 0, 25, 300, 175 on a 300x200 photo give a 300x150 cut.
        photoView.setImageBitmap(Bitmap.createBitmap(photo, left, top, right - left, bottom - top));
        // Reuses the cancel path to remove the editor and clear cropFragment.
        onCancel();
    }

    @Override
    public void onCancel() {
        // Once cropFragment is null, the back key no longer routes to the editor.
        remove(cropFragment);
        cropFragment = null;
    }

    @Override
    public void onSelectionChanged(StickerEntry[] items) {
        // The picker is hidden, not removed, so stickerFragment stays valid for the count update
        // below and for the next press of the sticker button.
        getSupportFragmentManager().beginTransaction().hide(stickerFragment).commit();
        // Each picked entry adds one more view. Earlier stickers stay, so the row grows across
        // openings.
        for (StickerEntry item : items) {
            ImageView sticker = new ImageView(this);
            sticker.setImageResource(item.resourceId);
            stickerRow.addView(sticker);
        }
        // Placed stickers count towards the picker's limit.
        stickerFragment.setSelectedCount(stickerRow.getChildCount());
    }

    @Override
    public void onSelectionCleared() {
        getSupportFragmentManager().beginTransaction().hide(stickerFragment).commit();
        // Refreshes the header, which still counts the cleared picks.
        stickerFragment.setSelectedCount(stickerRow.getChildCount());
    }

    @Override
    public void onClose() {
        // Clearing the field lets back fall through again and makes the next press build a fresh
        // collection.
        remove(galleryFragment);
        galleryFragment = null;
    }

    @Override
    public void onBackPressed() {
        // Back goes first to an open crop editor, then to an open collection. Only with neither
        // open does it reach the default, which finishes the activity.
        if (cropFragment != null) {
            cropFragment.cancel();
        } else if (galleryFragment != null) {
            // The collection handles back itself; the tests expect it to close through onClose
            // without the activity finishing.
            galleryFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
