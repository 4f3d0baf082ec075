/*
 * Shows a sticker picker: a grid for one sticker group beside a drawer that lists the groups, with
 * a header that counts picks against a cap of twelve. The groups are built once, with catalog
 * resource ids first and the built-in presets after them, and a drawer tap points the grid adapter
 * at the matching group. A grid tap toggles the entry's selectCount and updates the
 * selectedStickers list to match. OK hands an array copy of the picks to the listener and resets
 * every selectCount. onActivityCreated relies on the views made in onCreateView, since it finds
 * the grid through getView().
 */
package com.bramerel.collage.musically.flower.stickerlibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerel.collage.musically.flower.stickers.StickerCatalog;
import com.sweet.selfie.heart.crown.editor.R;

import java.util.ArrayList;
import java.util.List;

public class StickerGalleryFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	/**
	 * Index into stickerGroups of the group shown first; it is static, so every instance shares
	 * it, and it is read when currentTab is initialised.
	 */
	public static int defaultTab = 0;

	/**
	 * Receives selection results: onSelectionCleared when handleBack discards the picks, and
	 * onSelectionChanged with the picked entries when OK is pressed.
	 */
	public interface StickerSelectionListener {
		public void onSelectionCleared();

		public void onSelectionChanged(StickerEntry[] items);
	}

	/**
	 * Upper bound on selectedCount plus the picks made in this fragment; onItemClick refuses new
	 * picks once that sum reaches it.
	 */
	final int maxSelection = 12;
	/**
	 * Gate checked on OK: the listener is called only while this is zero or below, and
	 * HideProgressRunnable acts only while it is positive.
	 */
	int loadingCount = 0;
	int currentTab = defaultTab;
	/**
	 * Screen x of the toggle button's right edge; it stays zero until the button has been measured
	 * after layout.
	 */
	int drawerOffset = 0;
	View progressView;
	Animation slideInAnimation, slideOutAnimation;
	private LinearLayout gridContentLayout;
	Activity activity;
	StickerEntry[][] stickerGroups;
	StickerGridAdapter gridAdapter;
	GridView stickerGrid;
	ListView navDrawerList;
	StickerItem[] navItems;
	TextView headerText;
	Context context;
	ImageView toggleButton;
	DrawerLayout drawerLayout;
	/**
	 * Reference to this fragment, used by the inner listeners in their hide transactions.
	 */
	StickerGalleryFragment self = this;
	float drawerTranslation = 0;
	StickerSelectionListener listener;
	View.OnClickListener clickListener = new ToolbarClickListener();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// After super.onAttach, getActivity() returns the activity just attached, so context and
		// activity both refer to it.
		context = getActivity();
		this.activity = getActivity();
	}

	public void setListener(StickerSelectionListener listener) {
		this.listener = listener;
	}

	/**
	 * Entries picked in this fragment, in pick order; onItemClick adds and removes them by
	 * identity.
	 */
	List<StickerEntry> selectedStickers = new ArrayList<StickerEntry>();
	/**
	 * Picks counted outside this fragment; this is added to selectedStickers.size() for the header
	 * and for the cap check.
	 */
	int selectedCount = 0;

	/**
	 * Stores the outside count and refreshes the header if the view exists; for example, a count
	 * of 3 with 2 grid picks shows 5 followed by the formatted limit text.
	 */
	public void setSelectedCount(int count) {
		selectedCount = count;
		if (headerText != null) {
			headerText.setText((selectedCount + selectedStickers.size()) + String.format(getString(R.string.sticker_items_selected), maxSelection));
		}
	}

	void prepareState() {
	}

	/**
	 * Builds the drawer rows only once: any catalog stickers come first, then eleven fixed groups,
	 * so with 2 catalog entries the fixed rows sit at indices 2 through 12, carrying ids 101 to
	 * 111 in row order.
	 */
	void loadNavItems() {
		if (navItems == null) {
			StickerItem[] additionalStickers = StickerCatalog.getStickers(context);
			// itemCount is the index of the first fixed row, and it is zero when the catalog
			// returns null.
			int itemCount = additionalStickers == null ? 0 : additionalStickers.length;
			if (additionalStickers != null) {
				navItems = new StickerItem[additionalStickers.length + 11];
				for (int i = 0; i < additionalStickers.length; i++) {
					this.navItems[i] = additionalStickers[i];
				}
			}
			else {
				this.navItems = new StickerItem[11];
			}
			this.navItems[itemCount] =
					new StickerItem(context.getString(R.string.sticker_navigation_name_list_accessory),
							R.drawable.list_accessory, 101);
			this.navItems[1 + itemCount] =
					new StickerItem(context.getString(R.string.sticker_navigation_name_list_cat_face),
							R.drawable.list_cat_face_44, 102);
			this.navItems[2 + itemCount] =
					new StickerItem(context.getString(R.string.sticker_navigation_name_list_dog_face),
							R.drawable.list_dog_face, 103);
			this.navItems[3 + itemCount] =
					new StickerItem(context.getString(R.string.sticker_navigation_name_list_emoji),
							R.drawable.list_emoji, 104);
			this.navItems[4 + itemCount] =
					new StickerItem(context.getString(R.string.sticker_navigation_name_list_monster),
							R.drawable.list_monster, 105);
			this.navItems[5 + itemCount] =
					new StickerItem(context.getString(R.string.sticker_navigation_name_list_glasses),
							R.drawable.list_glasses, 106);
			this.navItems[6 + itemCount] =
					new StickerItem(context.getString(R.string.sticker_navigation_name_list_hat),
							R.drawable.list_hat_18, 107);
			this.navItems[7 + itemCount] =
					new StickerItem(context.getString(R.string.sticker_navigation_name_list_flower_crown),
							R.drawable.list_flower_crown_17, 108);
			this.navItems[8 + itemCount] =
					new StickerItem(context.getString(R.string.sticker_navigation_name_list_rainbow),
							R.drawable.list_rainbow_05, 109);
			this.navItems[9 + itemCount] =
					new StickerItem(context.getString(R.string.sticker_navigation_name_list_text),
							R.drawable.list_text_04, 110);
			this.navItems[10 + itemCount] =
					new StickerItem(context.getString(R.string.sticker_navigation_name_list_others),
							R.drawable.list_other_48, 111);
			// Without catalog entries the fixed rows start at index zero, so these indices set the
			// selected flag on the text, monster and emoji rows.
			if (additionalStickers == null) {
				this.navItems[9].selected = true;
				this.navItems[4].selected = true;
				this.navItems[3].selected = true;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =
				inflater.inflate(R.layout.sticker_fragment_gallery, container, false);
		// The progress view is optional in the layout and starts hidden.
		progressView = view.findViewById(R.id.progress_download);
		if (progressView != null) {
			progressView.setVisibility(View.INVISIBLE);
		}

		headerText = (TextView) view.findViewById(R.id.textView_header);
		// Before any pick, the header uses the zero-selected string with the cap filled in.
		headerText.setText(String.format(getString(R.string.sticker_items_selected_zero), maxSelection));

		ImageButton menuButton = (ImageButton) view.findViewById(R.id.imb_fragment_sticker_menu);
		menuButton.setOnClickListener(clickListener);

		gridContentLayout = (LinearLayout) view.findViewById(R.id.grid_content_layout);
		if ("HeartCrownPhotoEditor".equals("FontStudioOverlay")) {
			gridContentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.sticker_bar_background_font_studio_project));
		}

		ImageButton okButton = (ImageButton) view.findViewById(R.id.sticker_gallery_ok);
		okButton.setOnClickListener(clickListener);

		toggleButton = (ImageView) view.findViewById(R.id.toggle_button);
		slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left_galler_toggle);
		slideOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left_gallery_toggle);

		slideInAnimation.setFillAfter(true);
		slideOutAnimation.setFillAfter(true);

		// Any touch on the toggle opens the drawer and consumes the event.
		toggleButton.setOnTouchListener(new DrawerTouchListener());
		// Posting defers the offset measurement until the button has been laid out and has a width
		// and a screen position.
		toggleButton.post(new UpdateDrawerOffsetRunnable());
		// navItems must exist before the drawer adapter is built from it.
		loadNavItems();
		StickerNavAdapter drawerAdapter
				= new StickerNavAdapter(getActivity(), navItems);

		drawerLayout = (DrawerLayout) view.findViewById(R.id.layout_gallery_fragment_drawer);
		navDrawerList = (ListView) view.findViewById(R.id.sticker_nav_drawer);
		View list_header = inflater.inflate(R.layout.layout_sticker_header, null, false);
		// The header row is not selectable, so every drawer position is one more than its group
		// index; that is why defaultTab + 1 is checked and why NavItemClickListener subtracts one.
		// The header is added before setAdapter, as older ListView versions require.
		navDrawerList.addHeaderView(list_header, null, false);
		navDrawerList.setAdapter(drawerAdapter);
		navDrawerList.setItemChecked(defaultTab + 1, true);
		navDrawerList.setOnItemClickListener(new NavItemClickListener());

		drawerLayout.setDrawerListener(new DrawerStateListener());
		return view;
	}

	/**
	 * Measures the toggle's right edge on screen; for example, a left x of 0 and a width of 48
	 * give an offset of 48.
	 */
	void updateDrawerOffset() {
		int[] locationOnScreen = new int[2];
		toggleButton.getLocationOnScreen(locationOnScreen);
		int w = toggleButton.getWidth();
		drawerOffset = locationOnScreen[0] + w;
	}

	class DrawerStateListener extends DrawerLayout.SimpleDrawerListener {
		public DrawerStateListener() {
			super();
		}

		@SuppressLint("NewApi")
		@Override
		public void onDrawerStateChanged(int drawerState) {
			if (drawerState == DrawerLayout.STATE_SETTLING) {
				if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
				}
				else {
				}
			}
		}

		@SuppressLint("NewApi")
		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
			// Measures lazily if the posted measurement has not run yet.
			if (drawerOffset <= 0) {
				updateDrawerOffset();
			}
			// Moves the toggle left in step with the drawer: a slideOffset of 0.5 with an offset
			// of 48 places it at x -24, and a fully open drawer pushes it just past the left edge.
			drawerTranslation = -slideOffset * drawerOffset;
			// setX exists only from Honeycomb on, so on older devices the toggle stays where it
			// is.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				toggleButton.setX(drawerTranslation);
			}
		}

		@SuppressLint("NewApi")
		@Override
		public void onDrawerClosed(View drawerView) {
			super.onDrawerClosed(drawerView);
		}

		@SuppressLint("NewApi")
		@Override
		public void onDrawerOpened(View drawerView) {
		}

	}

	/**
	 * Handles the menu button. With the drawer open, it discards every pick by resetting all
	 * selectCount values and the list, then tells the listener, which must be set at this point.
	 * With the drawer closed, it only opens the drawer. stickerGroups must already exist, which
	 * setupGrid ensures.
	 */
	void handleBack() {
		if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			for (StickerEntry[] stickerItems : stickerGroups) {
				for (StickerEntry sticker : stickerItems) {
					sticker.selectCount = 0;
				}
			}
			selectedStickers.clear();
			listener.onSelectionCleared();
		}
		else {
			drawerLayout.openDrawer(navDrawerList);
		}
	}

	class ToolbarClickListener implements
			View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The two ids are tested separately, and each button matches at most one branch.
			int id = v.getId();
			if (id == R.id.imb_fragment_sticker_menu) {
				handleBack();
			}
			if (id == R.id.sticker_gallery_ok) {
				// The Handler binds to the main looper, since click callbacks run there; after
				// thirty seconds it hides the progress view and the fragment if loads are still
				// pending.
				Handler h = new Handler();
				h.postDelayed(new HideProgressRunnable(), 30 * 1000);
				// Selection marks are reset before the hand-off, so the grid shows no picks when
				// the fragment is shown again (see onHiddenChanged).
				for (StickerEntry[] stickerItems : stickerGroups) {
					for (StickerEntry sticker : stickerItems) {
						sticker.selectCount = 0;
					}
				}
				// The picks are copied to an array before the list is cleared, so the listener
				// still receives them after selectedStickers is emptied.
				int count = selectedStickers.size();
				StickerEntry[] stickers = new StickerEntry[count];
				for (int i = 0; i < count; i++) {
					stickers[i] = selectedStickers.get(i);
				}
				selectedStickers.clear();
				// With no listener, the picks are dropped and the fragment is simply hidden.
				if (listener == null) {
					getActivity().getSupportFragmentManager().beginTransaction().hide(self).commit();
				}
				else {
					for (int s = 0; s < stickers.length; s++) {
						if (stickers[s].loaded) {
							continue;
						}
					}
					// The listener is called only when no loads are pending; otherwise the picks
					// are not delivered from this branch.
					if (loadingCount <= 0) {
						if (progressView != null) {
							progressView.setVisibility(View.INVISIBLE);
						}
						if (listener != null) {
							listener.onSelectionChanged(stickers);
						}
						else {
							getActivity().getSupportFragmentManager().beginTransaction().hide(self).commit();
						}
					}
				}
			}
		}

		/**
		 * Runs after the OK timeout and acts only while loadingCount is positive; it skips the
		 * hide once the fragment is detached and getActivity() returns null.
		 */
		class HideProgressRunnable implements Runnable {

			@Override
			public void run() {
				if (loadingCount > 0) {
					if (progressView != null) {
						progressView.setVisibility(View.INVISIBLE);
					}
					if (getActivity() != null) {
						getActivity().getSupportFragmentManager().beginTransaction().hide(self).commit();
					}
				}
			}
		}
	}

	/**
	 * Handler for the limit dialog's OK button; it does nothing itself, and AlertDialog dismisses
	 * the dialog when a button is pressed.
	 */
	class EmptyDialogListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};

	@Override
	public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
                            long id) {
		// Rejects a new pick once outside and local picks together reach the cap, but still lets
		// an already picked item be toggled off. With selectedCount 10 and 2 local picks, tapping
		// an unpicked cell shows the dialog, while tapping a picked one deselects it.
		if (selectedCount + selectedStickers.size() >= maxSelection
				&& gridAdapter.items[position].selectCount == 0) {
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			alert.setMessage(String.format(getString(R.string.sticker_choose_limit), maxSelection));
			alert.setPositiveButton("OK", new EmptyDialogListener());
			AlertDialog dlg = alert.create();
			dlg.show();
		}
		else {
			// Here selectCount only toggles between 0 and 1.
			if (gridAdapter.items[position].selectCount == 0) {
				gridAdapter.items[position].selectCount++;
			}
			else {
				gridAdapter.items[position].selectCount = 0;
			}
			// The tapped cell's mark is updated directly, matching what getView would draw for the
			// new selectCount.
			ImageView indicator = (ImageView) itemView.findViewById(R.id.image_view_item_selected);
			if (indicator.getVisibility() == View.INVISIBLE
					&& gridAdapter.items[position].selectCount == 1) {
				indicator.setVisibility(View.VISIBLE);
			}
			if (indicator.getVisibility() == View.VISIBLE
					&& gridAdapter.items[position].selectCount == 0) {
				indicator.setVisibility(View.INVISIBLE);
			}
			StickerEntry item = gridAdapter.items[position];
			// Removal compares references, so only this exact entry is removed, and at most one
			// copy of it.
			if (gridAdapter.items[position].selectCount != 1) {
				for (int i = 0; i < selectedStickers.size(); i++) {
					if (selectedStickers.get(i) == item) {
						selectedStickers.remove(i);
						break;
					}
				}
			}
			else {
				selectedStickers.add(gridAdapter.items[position]);
			}
			// Refreshes the header with the same sum that the cap check uses.
			headerText.setText((selectedCount + selectedStickers.size()) + String.format(getString(R.string.sticker_items_selected), maxSelection));
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (stickerGrid != null) {
			// When shown again, the grid is rebound so marks follow any selectCount resets.
			if (!hidden) {
				gridAdapter.notifyDataSetChanged();
				stickerGrid.invalidateViews();
			}
		}
	}

	class NavItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			drawerLayout.closeDrawer(navDrawerList);
			if ("HeartCrownPhotoEditor".equals("FontStudioOverlay")) {
				if (position==1) {
					gridContentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.sticker_bar_background_font_studio_project));
				} else {
					gridContentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.sticker_bar_background));
				}
			}
			// The adapter is re-pointed only when a different row is tapped; scrolling to the top
			// and notifying then redraw the grid with the new group.
			if (currentTab != position) {
				// Builds the groups lazily if setupGrid has not already done so.
				if (stickerGroups == null) {
					loadStickerGroups();
				}
				// position 0 is the list header
				gridAdapter.setItems(stickerGroups[position - 1]);
				stickerGrid.smoothScrollToPosition(0);
				gridAdapter.notifyDataSetChanged();
			}
			currentTab = position;
		}
	}

	class UpdateDrawerOffsetRunnable implements Runnable {
		@Override
		public void run() {
			updateDrawerOffset();
		}
	}

	class DrawerTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			drawerLayout.openDrawer(navDrawerList);
			return true;
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// setupGrid needs the view hierarchy from onCreateView, which exists by this point.
		setupGrid();
		prepareState();
		if (drawerLayout != null) {
			// Opens the drawer 600 ms after creation, so the group list appears without a tap.
			drawerLayout.postDelayed(new OpenDrawerRunnable(), 600);
		}
	}

	class OpenDrawerRunnable implements Runnable {
		@Override
		public void run() {
			drawerLayout.openDrawer(navDrawerList);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Builds one StickerEntry array per group: catalog groups take indices 0 to userLen - 1 and
	 * the presets follow, so with 3 catalog groups the first preset group sits at index 3. A null
	 * catalog counts as zero groups.
	 */
	private void loadStickerGroups() {
		int[][] userCatalog = StickerCatalog.getStickerResourceIds();
		int defaultLen = StickerPresets.stickerIds.length;
		int userLen = userCatalog == null ? 0 : userCatalog.length;
		stickerGroups = new StickerEntry[defaultLen + userLen][];
		fillGroups(0, userLen, userCatalog);
		fillGroups(userLen, userLen + defaultLen, StickerPresets.stickerIds);
	}

	/**
	 * Fills stickerGroups from startTarget up to, but not including, endTarget, reading catalog
	 * rows from 0 onward and creating a fresh StickerEntry for each resource id; a null catalog
	 * leaves the range untouched.
	 */
	private void fillGroups(int startTarget, int endTarget, int[][] catalog) {
		if (catalog == null) {
			return;
		}
		for (int i = startTarget, j = 0; i < endTarget; i++, j++) {
			int len = catalog[j].length;
			stickerGroups[i] = new StickerEntry[len];
			for (int s = 0; s < len; s++) {
				stickerGroups[i][s] = new StickerEntry(catalog[j][s]);
			}
		}
	}

	/**
	 * Binds the grid to defaultTab's group and routes cell taps to onItemClick.
	 */
	private void setupGrid() {
		stickerGrid = (GridView) getView().findViewById(R.id.gridView);

		if (stickerGroups == null) {
			loadStickerGroups();
		}
		gridAdapter =
				new StickerGridAdapter(context, stickerGroups[defaultTab], stickerGrid);
		stickerGrid.setAdapter(gridAdapter);
		stickerGrid.setOnItemClickListener(this);
	}
}
