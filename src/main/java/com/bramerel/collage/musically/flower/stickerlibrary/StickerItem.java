/*
 * A plain holder for one drawer category; StickerNavAdapter reads name and iconResId to fill a
 * row. builtIn and selected start false.
 */
package com.bramerel.collage.musically.flower.stickerlibrary;

/**
 * A category of the sticker drawer: its name, its list icon and its id.
 */
public class StickerItem {
	String name;
	int iconResId;
	int id;
	boolean builtIn = false;
	public boolean selected = false;

	public StickerItem(String name, int iconResId, int id) {
		this.name = name;
		this.iconResId = iconResId;
		this.id = id;
	}

	public void setBuiltIn(boolean builtIn) {
		this.builtIn = builtIn;
	}
}
