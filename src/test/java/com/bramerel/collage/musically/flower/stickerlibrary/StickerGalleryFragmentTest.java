/*
 * Tests the sticker picker fragment placed in MainActivity's screen area: its category drawer, its
 * sticker grid, the "n/12 selected" header and the listener callbacks. open() adds the fragment
 * synchronously, caches its views and lets the drawer finish its automatic opening, so every test
 * starts with the drawer open on the first category. The fields delivered and cleared record what
 * the fragment reports to its listener. frames() steps the clock 16 ms at a time and calls
 * computeScroll, because the drawer's slide advances only when scrolling is computed.
 */
package com.bramerel.collage.musically.flower.stickerlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerel.collage.musically.flower.collage.MainActivity;
import com.sweet.selfie.heart.crown.editor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/**
 * The sticker picker in the app's screen area, with a listener that records what it is told.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerGalleryFragmentTest {
	StickerGalleryFragment fragment;
	/**
	 * Last array handed to onSelectionChanged; stays null until OK is pressed.
	 */
	StickerEntry[] delivered;
	/**
	 * Number of onSelectionCleared calls.
	 */
	int cleared;
	DrawerLayout drawer;
	ListView nav;
	GridView grid;
	TextView header;

	@Before
	public void open() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		fragment = new StickerGalleryFragment();
		fragment.setListener(new StickerGalleryFragment.StickerSelectionListener() {
			public void onSelectionCleared() {
				cleared++;
			}

			public void onSelectionChanged(StickerEntry[] items) {
				delivered = items;
			}
		});
		activity.getSupportFragmentManager().beginTransaction()
				.add(R.id.layout_screens, fragment).commitNow();
		View view = fragment.getView();
		drawer = (DrawerLayout) view.findViewById(R.id.layout_gallery_fragment_drawer);
		nav = (ListView) view.findViewById(R.id.sticker_nav_drawer);
		grid = (GridView) view.findViewById(R.id.gridView);
		header = (TextView) view.findViewById(R.id.textView_header);
		// The drawer opens by itself 600 ms after the grid is set up.
		settle();
	}

	/** Runs frames until the drawer has stopped sliding; drawing is what drives the slide. */
	void frames(int count) {
		for (int i = 0; i < count; i++) {
			// Each step runs callbacks due within 16 ms, including the delayed drawer open.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawer.computeScroll();
		}
	}

	void settle() {
		// 60 frames are 960 ms, past the 600 ms delay plus the slide.
		frames(60);
	}

	void tap(int position) {
		// The position is passed as the id as well.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	boolean marked(int position) {
		return grid.getChildAt(position).findViewById(R.id.image_view_item_selected)
				.getVisibility() == View.VISIBLE;
	}

	@Test
	public void opensWithTheCategoriesUnderTheHeaderAndTheFirstCategory() {
		assertTrue(drawer.isDrawerOpen(nav));
		assertEquals(1, nav.getHeaderViewsCount());
		// 14 rows are one header plus 13 categories, so categories start at position 1.
		assertEquals(14, nav.getCount());
		assertEquals("Heart effect", ((StickerItem) nav.getItemAtPosition(1)).name);
		assertEquals("Accessory", ((StickerItem) nav.getItemAtPosition(3)).name);
		assertEquals("Others", ((StickerItem) nav.getItemAtPosition(13)).name);
		assertEquals(1, nav.getCheckedItemPosition());
		// The first category, Heart effect, holds 16 stickers, and 12 is the pick cap.
		assertEquals(16, grid.getAdapter().getCount());
		assertEquals(R.drawable.sticker_heart_effect_01, ((StickerEntry) grid.getAdapter().getItem(0)).resourceId);
		assertEquals("0/12 selected", header.getText().toString());
	}

	@Test
	public void choosingARowClosesTheDrawerAndShowsThatCategory() {
		nav.performItemClick(nav.getChildAt(3), 3, 3);
		settle();
		assertFalse(drawer.isDrawerOpen(nav));
		assertEquals(3, nav.getCheckedItemPosition());
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(R.drawable.sticker_accessory_01, ((StickerEntry) grid.getAdapter().getItem(0)).resourceId);

		// A null row view still switches category, so only the position is needed.
		nav.performItemClick(null, 13, 13);
		assertEquals(R.drawable.sticker_others_03, ((StickerEntry) grid.getAdapter().getItem(2)).resourceId);
		nav.performItemClick(null, 2, 2);
		assertEquals(79, grid.getAdapter().getCount());
		assertEquals(R.drawable.sticker_love_01, ((StickerEntry) grid.getAdapter().getItem(0)).resourceId);
	}

	@Test
	public void tappingMarksAndCountsAndTappingAgainClears() {
		tap(1);
		assertTrue(marked(1));
		assertEquals("1/12 selected", header.getText().toString());
		tap(1);
		assertFalse(marked(1));
		assertEquals("0/12 selected", header.getText().toString());
		assertTrue(fragment.selectedStickers.isEmpty());
	}

	@Test
	public void aPickPastTheLimitShowsTheDialogAndAddsNothing() {
		// Sets the count without marking any cell, so one real pick reaches 12 while
		// selectedStickers holds just that pick.
		fragment.setSelectedCount(11);
		assertEquals("11/12 selected", header.getText().toString());
		tap(0);
		assertEquals("12/12 selected", header.getText().toString());
		// Reaching exactly 12 shows no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A 13th pick is refused with the dialog, and the cell stays unmarked.
		tap(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("You can choose up to 12 stickers", shadowOf(dialog).getMessage().toString());
		assertFalse(marked(1));
		assertEquals(1, fragment.selectedStickers.size());
		assertEquals("12/12 selected", header.getText().toString());

		// At the cap a pick can still be cleared.
		tap(0);
		assertFalse(marked(0));
		assertEquals("11/12 selected", header.getText().toString());
	}

	@Test
	public void okHandsThePicksToTheListenerInOrder() {
		StickerEntry first = (StickerEntry) grid.getAdapter().getItem(2);
		StickerEntry second = (StickerEntry) grid.getAdapter().getItem(0);
		// Picks go out in tap order (entry 2, then entry 0), not grid order.
		tap(2);
		tap(0);
		fragment.getView().findViewById(R.id.sticker_gallery_ok).performClick();
		assertEquals(2, delivered.length);
		assertSame(first, delivered[0]);
		assertSame(second, delivered[1]);
		// OK resets every pick's count and empties the list without calling onSelectionCleared.
		assertEquals(0, first.selectCount);
		assertEquals(0, second.selectCount);
		assertTrue(fragment.selectedStickers.isEmpty());
		assertEquals(0, cleared);
	}

	@Test
	public void menuOpensTheDrawerAndWithItOpenClearsEveryPick() {
		drawer.closeDrawer(nav);
		settle();
		tap(0);
		// Picks span two categories: entry 0 of the first and entry 1 of Accessory.
		nav.performItemClick(null, 3, 3);
		tap(1);
		View menu = fragment.getView().findViewById(R.id.imb_fragment_sticker_menu);
		// With the drawer closed, the menu only opens it and keeps the picks.
		menu.performClick();
		settle();
		assertTrue(drawer.isDrawerOpen(nav));
		assertEquals(0, cleared);
		assertEquals(2, fragment.selectedStickers.size());

		// With the drawer open, the menu clears picks in every group and calls onSelectionCleared
		// once, never onSelectionChanged.
		menu.performClick();
		assertEquals(1, cleared);
		assertTrue(fragment.selectedStickers.isEmpty());
		for (StickerEntry[] group : fragment.stickerGroups) {
			for (StickerEntry sticker : group) {
				assertEquals(0, sticker.selectCount);
			}
		}
		assertNull(delivered);
	}

	@Test
	public void theToggleFollowsTheDrawerAsItSlides() {
		View toggle = fragment.getView().findViewById(R.id.toggle_button);
		float width = toggle.getWidth();
		assertTrue(width > 0);
		// While the drawer is fully open, the toggle sits left of its place by its own width.
		assertEquals(-width, toggle.getX(), 0.01f);

		drawer.closeDrawer(nav);
		frames(4);
		// open is the drawer's visible fraction; at 0.5 the toggle would sit at -width / 2, and it
		// reaches 0 once the drawer is closed.
		float open = nav.getRight() / (float) nav.getWidth();
		assertTrue(open > 0 && open < 1);
		assertEquals(-open * width, toggle.getX(), 0.01f);
		settle();
		assertEquals(0, toggle.getX(), 0.01f);
	}
}
