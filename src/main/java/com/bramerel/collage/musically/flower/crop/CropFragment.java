/*
 * Shows a crop editor screen for a bitmap. onStart builds a CropView from the bitmap given to
 * setBitmap, centres it in the layout container, and wires eleven ratio buttons plus the ok, apply
 * and cancel buttons to one shared click listener. Each click goes through myClickHandler. That
 * either switches the CropView mode and highlights the matching button, or passes the current crop
 * edges or a cancel to the CropListener. A listener must be set before any ok, apply or cancel
 * click.
 */
package com.bramerel.collage.musically.flower.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.sweet.selfie.heart.crown.editor.R;

public class CropFragment extends Fragment {
    Activity activity;
    Context context;
    CropListener listener;
    Button[] buttons;
    CropView cropView;

    String sourcePath;
    Bitmap bitmap;
    String outputPath;
    boolean cropReady = false;

    View.OnClickListener clickListener = new ButtonClickListener();

    /**
     * onCrop receives edges in bitmap pixels, as CropView's getters compute them: view offsets are
     * divided by the view scale, multiplied by the sample size and clamped at zero.
     */
    public interface CropListener {
        public void onCancel();

        public void onCrop(int left, int top, int right, int bottom);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        // The fragment instance, with its bitmap and listener fields, is kept across configuration
        // changes, but its view is still inflated anew.
        setRetainInstance(true);

        return inflater.inflate(R.layout.fragment_crop_editor,
                container, false);
    }

    /**
     * Unlike notifyCancel, this does not check cropReady.
     */
    public void cancel() {
        listener.onCancel();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        this.activity = getActivity();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setListener(CropListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        sourcePath = null;
        outputPath = null;

        // notifyCrop and notifyCancel do nothing until this flag is set here.
        cropReady = true;
        // The image is fitted to the screen size rather than the container size. Because
        // sourcePath is null, CropView must rely on the bitmap. With a sample size of 1, the
        // getters return coordinates at the bitmap's own resolution.
        cropView = new CropView(context, sourcePath,
                getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels, bitmap,
                1);
        RelativeLayout l = (RelativeLayout) getView().findViewById(R.id.crop_view_container);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        l.addView(cropView, lp);

        // Index i holds the button for mode i, which myClickHandler and selectButton both rely on.
        buttons = new Button[11];
        buttons[0] = (Button) getView().findViewById(R.id.button1);
        buttons[1] = (Button) getView().findViewById(R.id.button2);
        buttons[2] = (Button) getView().findViewById(R.id.button3);
        buttons[3] = (Button) getView().findViewById(R.id.button4);
        buttons[4] = (Button) getView().findViewById(R.id.button5);
        buttons[5] = (Button) getView().findViewById(R.id.button6);
        buttons[6] = (Button) getView().findViewById(R.id.button7);
        buttons[7] = (Button) getView().findViewById(R.id.button8);
        buttons[8] = (Button) getView().findViewById(R.id.button9);
        buttons[9] = (Button) getView().findViewById(R.id.button10);
        buttons[10] = (Button) getView().findViewById(R.id.button11);

        for (Button b : buttons)
            b.setOnClickListener(clickListener);

        getView().findViewById(R.id.button_ok).setOnClickListener(clickListener);
        getView().findViewById(R.id.button_apply_action).setOnClickListener(clickListener);
        getView().findViewById(R.id.button_cancel_action).setOnClickListener(clickListener);

        // start in free mode
        selectButton(0);
        // Mode 0 is free mode: it has no fixed ratio, and the mid handles are drawn and usable.
        cropView.setMode(0);
    }

    /**
     * For example, with a view scale of 0.5 and a sample size of 1, a frame edge 100 view pixels
     * right of the image's left edge reports left = 200.
     */
    private void notifyCrop() {
        if (cropReady) {
            int l = cropView.getLeftPos(),
                    t = cropView.getTopPos(),
                    r = cropView.getRightPos(),
                    b = cropView.getBottomPos();

            listener.onCrop(l, t, r, b);
        }
    }

    private void notifyCancel() {
        if (cropReady)
            listener.onCancel();
    }

    /**
     * Resets all eleven buttons to the unselected style, then marks one. A btnSN outside 0..10
     * throws after the reset.
     */
    void selectButton(int btnSN) {
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setBackgroundResource(R.drawable.crop_border);
            buttons[i].setTextColor(
                    ContextCompat.getColor(getActivity(), R.color.black_50));
        }

        buttons[btnSN].setBackgroundResource(R.drawable.crop_border_selected);
        buttons[btnSN].setTextColor(
                ContextCompat.getColor(getActivity(), R.color.white));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Ids button1 to button11 map to modes 0 to 10. For example, button3 sets mode 2, a ratio of
     * 2.0, and CropView refits the frame centred in the image. Ok and apply take the same path.
     */
    public void myClickHandler(View view) {
        int id = view.getId();
        if (id == R.id.button1) {
            cropView.setMode(0);
            selectButton(0);
        } else if (id == R.id.button2) {
            cropView.setMode(1);
            selectButton(1);
        } else if (id == R.id.button3) {
            cropView.setMode(2);
            selectButton(2);
        } else if (id == R.id.button4) {
            cropView.setMode(3);
            selectButton(3);
        } else if (id == R.id.button5) {
            cropView.setMode(4);
            selectButton(4);
        } else if (id == R.id.button6) {
            cropView.setMode(5);
            selectButton(5);
        } else if (id == R.id.button7) {
            cropView.setMode(6);
            selectButton(6);
        } else if (id == R.id.button8) {
            cropView.setMode(7);
            selectButton(7);
        } else if (id == R.id.button9) {
            cropView.setMode(8);
            selectButton(8);
        } else if (id == R.id.button10) {
            cropView.setMode(9);
            selectButton(9);
        } else if (id == R.id.button11) {
            cropView.setMode(10);
            selectButton(10);
        } else if (id == R.id.button_ok || id == R.id.button_apply_action) {
            notifyCrop();
        } else if (id == R.id.button_cancel_action) {
            notifyCancel();
        }
    }

    /**
     * Forwards every click to myClickHandler, so one instance serves all the buttons.
     */
    class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            myClickHandler(v);
        }
    }
}
