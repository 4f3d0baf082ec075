/*
 * Holds one album's id, name, cover image and per-image data. Entry i of imageIds, orientations
 * and paths describes the same image, so the three lists must grow together; items starts null.
 */
package com.bramerel.collage.musically.flower.gallery;

import java.util.ArrayList;
import java.util.List;

/**
 * One MediaStore bucket as GalleryFragment.loadAlbums collects it. imageIds, orientations and
 * paths are parallel lists, one entry per image.
 */
public class Album {

    public int bucketId;
    public String name;
    public long coverId;
    public List<Long> imageIds = new ArrayList<>();
    public List<Integer> orientations = new ArrayList<>();
    public List<String> paths = new ArrayList<>();
    public List<GalleryItem> items;
}
