/*
 * Shows the images whose path contains the app's directory string as a two-column grid, lets the
 * user open one full screen, share it or remove its media entry, and handles back presses. Each
 * onResume rebuilds the album list from the media store, creates a fresh GalleryAdapter over the
 * first album's items, and restores the earlier scroll offset. albums is shared state: loadAlbums
 * fills it, while setupAdapter, openFullscreen and the adapter read it. onAttach must run before
 * loadAlbums, which queries through the stored activity.
 */
package com.bramerel.collage.musically.flower.gallery;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bramerel.collage.musically.flower.collage.CollageNavigator;
import com.bramerel.collage.musically.flower.util.AdSettings;
import com.sweet.selfie.heart.crown.editor.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends Fragment {

    private static final String TAG = GalleryFragment.class.getSimpleName();
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    GalleryAdapter adapter;
    Activity activity;
    /**
     * Scroll state captured in onResume before the adapter is replaced, and applied later by
     * RestoreScrollRunnable.
     */
    Parcelable layoutState;
    View backButton;
    private AdView adView;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    List<Album> albums;
    OnCloseCallback callback;
    View.OnClickListener backClickListener = new BackClickListener();

    /**
     * Removes the media-store row for the file, not the file on disk. The canonical path is tried
     * first. If no row matched and the absolute path differs, for example /sdcard/a/../b.jpg
     * against /sdcard/b.jpg, the absolute form is tried as well. If resolving the canonical path
     * throws, it falls back to the absolute path, so the two are equal and only one delete is
     * attempted.
     */
    private void deleteMediaEntry(ContentResolver resolver, File file) {
        String canonicalPath;

        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }

        Uri uri = MediaStore.Files.getContentUri("external");
        int result = resolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});

        if (result == 0) {
            final String absPath = file.getAbsolutePath();
            if (!absPath.equals(canonicalPath)) {
                resolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absPath});
            }
        }
    }

    private void setupAdapter() {
        // Binds the first album's item list itself, so deletes made through the adapter also
        // change that album's list.
        if (albums.size() <= 0) {
            adapter = new GalleryAdapter(getActivity(), new ArrayList<GalleryItem>());
        }
        else {
            adapter = new GalleryAdapter(getActivity(), albums.get(0).items);
        }
        adapter.setListener(new ItemListener());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds albums from scratch. Rows arrive newest first, so the first row seen for each
     * bucket supplies that album's name and cover id. bucketIds runs parallel to albums, and
     * indexOf maps a later row to its album. After the loop, one extra Album of overview items is
     * appended, one item per real album. Only then is each real album's item list built. When any
     * row matched, index 0 is the bucket holding the newest image.
     */
    private boolean loadAlbums() {
        albums = new ArrayList<>();
        List <Integer> bucketIds = new ArrayList<>();

        String [] projection = new String[]{
                MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media._ID,
                MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATA };

        String where = MediaStore.Images.Media.DATA + " like ? ";
        String dir = getString(R.string.directory);
        // The % wildcards make this a substring match, so a path containing the directory string
        // anywhere in it matches.
        String[] whereValues = new String[]{"%" + dir + "%"};

        ContentResolver contentResolver = activity.getContentResolver();
        Cursor imageCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                where, whereValues,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");

        // With no cursor or no rows, albums ends up holding only the trailing overview entry, with
        // an empty item list, and true is still returned.
        if (imageCursor == null || !imageCursor.moveToFirst()) {
            if (imageCursor != null) {
                imageCursor.close();
            }
            List<GalleryItem> items = new ArrayList<>();
            for (int i = 0; i < albums.size(); i++) {
                items.add(new GalleryItem(activity, albums.get(i).name, albums.get(i).imageIds.size(), true, albums.get(i).coverId, albums.get(i).orientations.get(0)));
            }
            albums.add(new Album());
            albums.get(albums.size() - 1).items = items;
            for (int j = 0; j < albums.size() - 1; j++) {
                albums.get(j).items = loadAlbumItems(j);
            }
            return true;
        }

        int bucketNameColumn =
                imageCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        int bucketIdColumn =
                imageCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
        int imageIdColumn =
                imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
        int orientationColumn =
                imageCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);

        int dataColumn =
                imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);

        do {
            Album album = new Album();
            album.bucketId = imageCursor.getInt(bucketIdColumn);
            // Example: rows from buckets 7, 9, 7 give bucketIds [7, 9]; the third row finds 7 at
            // index 0, and its id, orientation and path are appended to albums[0].
            if (bucketIds.contains(album.bucketId)) {
                albums.get(bucketIds.indexOf(album.bucketId)).imageIds.add(imageCursor.getLong(imageIdColumn));
                albums.get(bucketIds.indexOf(album.bucketId)).orientations.add(imageCursor.getInt(orientationColumn));
                albums.get(bucketIds.indexOf(album.bucketId)).paths.add(imageCursor.getString(dataColumn));
            }
            else {
                String bucketName = imageCursor.getString(bucketNameColumn);
                bucketIds.add(album.bucketId);
                album.name = bucketName;
                album.coverId = imageCursor.getLong(imageIdColumn);
                album.imageIds.add(album.coverId);
                albums.add(album);
                album.orientations.add(imageCursor.getInt(orientationColumn));
                album.paths.add(imageCursor.getString(dataColumn));
            }
        } while (imageCursor.moveToNext());

        // The trailing entry holds one overview item per album
        List<GalleryItem> items = new ArrayList<>();
        for (int i = 0; i < albums.size(); i++) {
            items.add(new GalleryItem(activity, albums.get(i).name, albums.get(i).imageIds.size(), true, albums.get(i).coverId, albums.get(i).orientations.get(0)));
        }
        albums.add(new Album());
        albums.get(albums.size() - 1).items = items;

        // The loop stops before the trailing overview entry, whose items are already set.
        for (int i = 0; i < albums.size() - 1; i++) {
            albums.get(i).items = loadAlbumItems(i);
        }

        imageCursor.close();

        return true;
    }

    private void openFullscreen(int position) {
        // The cast holds because loadAlbums builds every items list as an ArrayList; the position
        // indexes the same first album that the grid shows.
        CollageNavigator.showFullscreen(getActivity(), R.id.fml_collection_fullscreen, (ArrayList<GalleryItem>) albums.get(0).items, position);
    }

    /**
     * Posted to the view's message queue, so the restore runs after onResume has attached the new
     * adapter rather than inside that call.
     */
    class RestoreScrollRunnable implements Runnable {

        @Override
        public void run() {
            if (layoutState != null)
                layoutManager.onRestoreInstanceState(layoutState);
        }
    }

    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.gallery_header_back_button) {
                handleBack();
            }
        }
    }

    class ItemListener implements GalleryAdapter.OnItemActionListener {

        @Override
        public void onItemClick(View view, int position) {
            openFullscreen(position);
        }

        @Override
        public void onItemDelete(View view, final int position, final String path) {
            // The positive button is replaced on every delete request, so the dialog created from
            // the shared builder carries the position and path of the row just tapped.
            dialogBuilder.setPositiveButton(R.string.collage_lib_context_button_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    File f = new File(path);
                    // If the file no longer exists, nothing is removed from the media store or the
                    // grid. Removing the item edits the first album's list too, and
                    // notifyDataSetChanged then rebinds every cell.
                    if (f.exists()) {
                        ContentResolver resolver = getActivity().getContentResolver();
                        deleteMediaEntry(resolver, f);
                        adapter.removeItem(position);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            dialog = dialogBuilder.create();
            dialog.show();
        }

        @Override
        public void onItemShare(View view, int position, String path) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setType("image/jpeg");
                // A null path sends nothing. Any exception while building or starting the intent,
                // such as no app being able to handle it, shows a toast instead.
                if (path != null) {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                    startActivity(shareIntent);
                }
            }
            catch (Exception ex){
                Toast.makeText(getActivity(), getString (R.string.no_share_intent), Toast.LENGTH_LONG).show();
            }
        }
    }

    private int dpToPx(int dp) {
        // Example: on a screen with density 2.0, 10 dp gives 20 px; fractional results are rounded
        // to the nearest pixel.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    private List<GalleryItem> loadAlbumItems(int position){
        List<GalleryItem> items = new ArrayList<>();

        Album album = albums.get(position);
        List<Long> idsList = album.imageIds;
        List<Integer> orientationsList = album.orientations;
        List<String> pathsList = album.paths;

        // loadAlbums fills the three lists in step, so index i in each of them describes the same
        // image.
        for (int i = 0; i < idsList.size(); i++) {
            items.add(new GalleryItem(activity, "", 0, false,
                    idsList.get(i), orientationsList.get(i), pathsList.get(i)));
        }

        return items;
    }

    /**
     * A visible full-screen viewer is closed first; otherwise the owner's close callback fires.
     * Returns true either way, so the back press counts as handled even when neither branch acts.
     */
    boolean handleBack (){
        FullscreenFragment fullscreen = CollageNavigator.findFullscreen(getActivity());
        if (fullscreen != null && fullscreen.isVisible())
            fullscreen.close();
        else if (callback != null)
            callback.onClose();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection, container, false);
        dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setMessage(R.string.collage_lib_delete_message);
        // An empty handler is enough here, because clicking an AlertDialog button dismisses the
        // dialog.
        dialogBuilder.setNegativeButton(R.string.collage_lib_header_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        backButton = view.findViewById(R.id.gallery_header_back_button);
        backButton.setOnClickListener(backClickListener);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcv_collection);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);

        adView = (AdView) view.findViewById(R.id.adv_collection_fragment);
        // For ad-free users the ad view is hidden and no ad request is made.
        if (AdSettings.isAdFree(getActivity())) {
            adView.setVisibility(View.GONE);
        }
        else {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored because loadAlbums and loadAlbumItems use this field for the content query and to
        // construct GalleryItem objects.
        this.activity = getActivity();
    }

    public void setCallback(OnCloseCallback callback) {
        this.callback = callback;
    }

    public boolean onBackPressed() {
        return handleBack();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.removeAllViews();
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Captured before the reload, because setupAdapter attaches a new adapter and the grid
        // then starts again from the top.
        int lastState = layoutManager.findFirstVisibleItemPosition();

        if (layoutManager != null) {
            try {
                layoutState = layoutManager.onSaveInstanceState();
            } catch (Exception e) {
            }
        }
        loadAlbums();
        setupAdapter();
        // A restore is only scheduled when the first visible item was past position 0; at the top
        // of the grid there is nothing to restore.
        if (albums != null && lastState > 0 && recyclerView != null) {
            recyclerView.post(new RestoreScrollRunnable());
        }
        adapter.notifyDataSetChanged();
    }

    public interface OnCloseCallback {
        void onClose();
    }
}
