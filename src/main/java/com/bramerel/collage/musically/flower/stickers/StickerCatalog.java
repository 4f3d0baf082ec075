/*
 * Lists the two built-in sticker categories and the drawables in each. getStickers returns one
 * StickerItem per category, heart effect first and love second. getStickerResourceIds returns one
 * row of drawable ids per category in that same order, so index i in both results refers to the
 * same category.
 */
package com.bramerel.collage.musically.flower.stickers;

import android.content.Context;

import com.bramerel.collage.musically.flower.stickerlibrary.StickerItem;
import com.sweet.selfie.heart.crown.editor.R;

public class StickerCatalog {
	
	/**
	 * Builds new items on every call, so each caller gets its own array.
	 */
	public static StickerItem[] getStickers(Context context)
	{
		// This length of 2 must equal the row count of getStickerResourceIds for the index pairing
		// between the two methods to hold.
		StickerItem[] stickers = new StickerItem[2];
		// The label comes from a string resource and the icon from a list drawable; the third
		// argument differs per category, 112 here and 113 for the love entry.
		stickers[0] = new StickerItem(context.getString (R.string.sticker_navigation_name_list_heart_effect), R.drawable.list_sticker_heart_effect, 112);
		stickers[0].setBuiltIn(true);
		stickers[1] = new StickerItem(context.getString (R.string.sticker_navigation_name_list_love), R.drawable.list_sticker_love, 113);
		stickers[1].setBuiltIn(true);
		
		return stickers;
	}
	
	/**
	 * Row 0 holds the 16 heart effect drawables, numbered 01 to 16, and row 1 holds the 79 love
	 * drawables, numbered 01 to 79. The rows differ in length, so loops must be sized by each row
	 * rather than by a fixed count.
	 */
	public static int[][] getStickerResourceIds()
	{	
		// A fresh array is built on each call, so edits made by one caller do not affect another.
		return new int[][] { {
			R.drawable.sticker_heart_effect_01,
			R.drawable.sticker_heart_effect_02,
			R.drawable.sticker_heart_effect_03,
			R.drawable.sticker_heart_effect_04,
			R.drawable.sticker_heart_effect_05,
			R.drawable.sticker_heart_effect_06,
			R.drawable.sticker_heart_effect_07,
			R.drawable.sticker_heart_effect_08,
			R.drawable.sticker_heart_effect_09,
			R.drawable.sticker_heart_effect_10,
			R.drawable.sticker_heart_effect_11,
			R.drawable.sticker_heart_effect_12,
			R.drawable.sticker_heart_effect_13,
			R.drawable.sticker_heart_effect_14,
			R.drawable.sticker_heart_effect_15,
			R.drawable.sticker_heart_effect_16
		}, {
			R.drawable.sticker_love_01,
			R.drawable.sticker_love_02,
			R.drawable.sticker_love_03,
			R.drawable.sticker_love_04,
			R.drawable.sticker_love_05,
			R.drawable.sticker_love_06,
			R.drawable.sticker_love_07,
			R.drawable.sticker_love_08,
			R.drawable.sticker_love_09,
			R.drawable.sticker_love_10,
			R.drawable.sticker_love_11,
			R.drawable.sticker_love_12,
			R.drawable.sticker_love_13,
			R.drawable.sticker_love_14,
			R.drawable.sticker_love_15,
			R.drawable.sticker_love_16,
			R.drawable.sticker_love_17,
			R.drawable.sticker_love_18,
			R.drawable.sticker_love_19,
			R.drawable.sticker_love_20,
			R.drawable.sticker_love_21,
			R.drawable.sticker_love_22,
			R.drawable.sticker_love_23,
			R.drawable.sticker_love_24,
			R.drawable.sticker_love_25,
			R.drawable.sticker_love_26,
			R.drawable.sticker_love_27,
			R.drawable.sticker_love_28,
			R.drawable.sticker_love_29,
			R.drawable.sticker_love_30,
			R.drawable.sticker_love_31,
			R.drawable.sticker_love_32,
			R.drawable.sticker_love_33,
			R.drawable.sticker_love_34,
			R.drawable.sticker_love_35,
			R.drawable.sticker_love_36,
			R.drawable.sticker_love_37,
			R.drawable.sticker_love_38,
			R.drawable.sticker_love_39,
			R.drawable.sticker_love_40,
			R.drawable.sticker_love_41,
			R.drawable.sticker_love_42,
			R.drawable.sticker_love_43,
			R.drawable.sticker_love_44,
			R.drawable.sticker_love_45,
			R.drawable.sticker_love_46,
			R.drawable.sticker_love_47,
			R.drawable.sticker_love_48,
			R.drawable.sticker_love_49,
			R.drawable.sticker_love_50,
			R.drawable.sticker_love_51,
			R.drawable.sticker_love_52,
			R.drawable.sticker_love_53,
			R.drawable.sticker_love_54,
			R.drawable.sticker_love_55,
			R.drawable.sticker_love_56,
			R.drawable.sticker_love_57,
			R.drawable.sticker_love_58,
			R.drawable.sticker_love_59,
			R.drawable.sticker_love_60,
			R.drawable.sticker_love_61,
			R.drawable.sticker_love_62,
			R.drawable.sticker_love_63,
			R.drawable.sticker_love_64,
			R.drawable.sticker_love_65,
			R.drawable.sticker_love_66,
			R.drawable.sticker_love_67,
			R.drawable.sticker_love_68,
			R.drawable.sticker_love_69,
			R.drawable.sticker_love_70,
			R.drawable.sticker_love_71,
			R.drawable.sticker_love_72,
			R.drawable.sticker_love_73,
			R.drawable.sticker_love_74,
			R.drawable.sticker_love_75,
			R.drawable.sticker_love_76,
			R.drawable.sticker_love_77,
			R.drawable.sticker_love_78,
			R.drawable.sticker_love_79
        }};
	}

}
