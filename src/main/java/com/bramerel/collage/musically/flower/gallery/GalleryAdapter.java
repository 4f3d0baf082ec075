/*
 * Binds gallery items into a RecyclerView grid, one cell per item, each with a thumbnail and share
 * and delete buttons. Thumbnails load in the background through ThumbnailTask behind one shared
 * placeholder bitmap. Clicks are not acted on here but are forwarded to an OnItemActionListener,
 * which the owner sets with setListener. removeItem only edits the list, so the caller must notify
 * the adapter afterwards.
 */
package com.bramerel.collage.musically.flower.gallery;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bramerel.collage.musically.flower.util.ThumbnailTask;
import com.sweet.selfie.heart.crown.editor.R;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter {

    private final Bitmap placeholderBitmap;
    /**
     * Read at click time, so a listener set after the holders exist still receives events; while
     * it is null, clicks are ignored.
     */
    private OnItemActionListener listener;
    /**
     * Held by reference, not copied, so removeItem also changes the list the caller passed in.
     */
    private List<GalleryItem> items;
    private Context context;

    public GalleryAdapter(Context context, List<GalleryItem> items) {
        this.items = items;
        this.context = context;
        Resources res = context.getResources();
        placeholderBitmap = BitmapFactory.decodeResource(res, R.drawable.empty_photo);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * The bound position, not a media id, arrives as imageId. A new task starts only when
     * needsLoading says so, and the placeholder drawable is set on the view before load so the
     * cell shows it while the task runs.
     */
    public void loadThumbnail(long imageId, ImageView imageView, GalleryItem item) {
        if (ThumbnailTask.needsLoading(imageId, imageView)) {
            ThumbnailTask task = new ThumbnailTask(imageView, item, false);
            ThumbnailTask.AsyncDrawable asyncDrawable = new ThumbnailTask.AsyncDrawable(
                    context.getResources(), placeholderBitmap, task);
            imageView.setImageDrawable(asyncDrawable);
            task.load(new Long[]{imageId});
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ThumbnailHolder instances
        // from inflateViewHolder.
        bindItem((ThumbnailHolder) holder, position);
    }

    public void bindItem(GalleryAdapter.ThumbnailHolder holder, int position) {
        loadThumbnail(position, holder.thumbnail, items.get(position));
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public interface OnItemActionListener {
        void onItemClick(View view, int position);

        void onItemDelete(View view, int position, String path);

        void onItemShare(View view, int position, String path);
    }

    public ThumbnailHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View gridItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_collection,parent, false);
        return new ThumbnailHolder(gridItem);
    }

    /**
     * Notifying the adapter is left to the caller; an index outside the list makes List.remove
     * throw IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        items.remove(position);
    }

    /**
     * An inner class rather than a static one, so its click handlers can reach the adapter's
     * listener and items.
     */
    public class ThumbnailHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        ImageButton shareButton;
        ImageButton deleteButton;

        public ThumbnailHolder(View itemView) {
            super(itemView);

            thumbnail = (ImageView) itemView.findViewById(R.id.item_collection_thumbnail);
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v,getAdapterPosition());
                    }
                }
            });

            shareButton = (ImageButton) itemView.findViewById(R.id.imb_collection_share);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        // getAdapterPosition returns -1 (NO_POSITION) while the holder's position
                        // is unknown, for example during a pending update, so this range check
                        // avoids a bad list lookup.
                        if (position >= 0 && position < items.size())
                        {
                            GalleryItem item = items.get(position);
                            listener.onItemShare(v,getAdapterPosition(),item.getPath());
                        }
                    }
                }
            });

            deleteButton = (ImageButton) itemView.findViewById(R.id.imb_collection_delete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position >= 0 && position < items.size())
                        {
                            GalleryItem item = items.get(position);
                            listener.onItemDelete(v,getAdapterPosition(),item.getPath());
                        }
                    }
                }
            });
        }
    }
}
