/*
 * A table of drawable ids for the sticker categories: the row index is the category's place in the
 * drawer and the column index is the sticker within it.
 */
package com.bramerel.collage.musically.flower.stickerlibrary;

import com.sweet.selfie.heart.crown.editor.R;

/**
 * Drawables of the fixed categories, one row each in drawer order: accessory, cat face, dog face,
 * emoji, monster, glasses, hat, flower crown, rainbow, text, others.
 */
public class StickerPresets {
	/**
	 * The rows must stay in drawer order, because a category's position picks its row. Every row
	 * here has three entries, so a category's stickers are at columns 0 to 2.
	 */
	public static int[][] stickerIds = new int[][] {
			{ R.drawable.sticker_accessory_01, R.drawable.sticker_accessory_02, R.drawable.sticker_accessory_03 },
			{ R.drawable.sticker_cat_face_01, R.drawable.sticker_cat_face_02, R.drawable.sticker_cat_face_03 },
			{ R.drawable.sticker_dog_face_01, R.drawable.sticker_dog_face_02, R.drawable.sticker_dog_face_03 },
			{ R.drawable.sticker_emoji_01, R.drawable.sticker_emoji_02, R.drawable.sticker_emoji_03 },
			{ R.drawable.sticker_monster_01, R.drawable.sticker_monster_02, R.drawable.sticker_monster_03 },
			{ R.drawable.sticker_glasses_01, R.drawable.sticker_glasses_02, R.drawable.sticker_glasses_03 },
			{ R.drawable.sticker_hat_01, R.drawable.sticker_hat_02, R.drawable.sticker_hat_03 },
			{ R.drawable.sticker_flower_crown_01, R.drawable.sticker_flower_crown_02, R.drawable.sticker_flower_crown_03 },
			{ R.drawable.sticker_rainbow_01, R.drawable.sticker_rainbow_02, R.drawable.sticker_rainbow_03 },
			{ R.drawable.sticker_text_01, R.drawable.sticker_text_02, R.drawable.sticker_text_03 },
			{ R.drawable.sticker_others_01, R.drawable.sticker_others_02, R.drawable.sticker_others_03 }
	};
}
