/*
 * Holds one sticker's drawable resource id, with its load flag and its grid selection count.
 */
package com.bramerel.collage.musically.flower.stickerlibrary;

public class StickerEntry {
	public int resourceId;
	public String label;
	boolean loaded = false;
	int selectCount = 0;

	public StickerEntry(int _resourceId) {
		resourceId = _resourceId;
		selectCount = 0;
		loaded = false;
	}
}
