/*
 * Subclasses supply each row's buttons through instantiateUnderlayButton, while this class handles
 * the swipe, the drawing and the taps. swipedPos holds the open row's adapter position. buttons
 * holds the buttons drawn last, and the touch listener hit-tests their clickRegion. The
 * constructor installs the touch listener on the RecyclerView it is given, and closeRow rebinds
 * rows of that same list.
 */
package com.welrinix.feteapp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A left swipe moves the row aside and shows the buttons that instantiateUnderlayButton gives,
 * drawn under it from the right edge. A tap on a button calls its listener with the row's position
 * and closes the row; a touch elsewhere only closes it.
 */
public abstract class SwipeHelper extends ItemTouchHelper.SimpleCallback {

    /**
     * The context supplies the display density and loads the button images.
     */
    private Context context;
    private RecyclerView recyclerView;
    /**
     * buttonWidth is 80dp in pixels, e.g. 240 at density 3.0.
     */
    private float buttonWidth;
    /**
     * These are the buttons of the last row drawn mid-swipe, each with its clickRegion from that
     * draw.
     */
    private List<UnderlayButton> buttons = new ArrayList<>();
    /**
     * swipedPos is NO_POSITION, which is -1, when no row is open, and the touch listener's check
     * for a negative value relies on that.
     */
    private int swipedPos = RecyclerView.NO_POSITION;

    public SwipeHelper(Context context, RecyclerView recyclerView) {
        // No drag directions are allowed, only left swipes.
        super(0, ItemTouchHelper.LEFT);
        this.context = context;
        this.recyclerView = recyclerView;
        buttonWidth = 80 * context.getResources().getDisplayMetrics().density;
        // setOnTouchListener replaces any touch listener already set on the list.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With no open row, the list handles every touch.
                if (swipedPos < 0)
                    return false;
                // Each button is hit-tested at its last drawn bounds, and the first match wins.
                for (UnderlayButton button : buttons) {
                    if (button.clickRegion != null && button.clickRegion.contains(event.getX(), event.getY())) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // The position is saved before closeRow resets swipedPos.
                            int position = swipedPos;
                            closeRow();
                            button.clickListener.onClick(position);
                        }
                        // Every touch on a button is consumed, so only ACTION_UP fires the click
                        // and the list doesn't also scroll.
                        return true;
                    }
                }
                // A touch elsewhere closes the row on press but returns false, so the list still
                // handles the touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    closeRow();
                return false;
            }
        });
    }

    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // The position may be NO_POSITION if the row is leaving the adapter, and then no row
        // counts as open.
        int position = viewHolder.getAdapterPosition();
        // A different row that is already open gets closed, so at most one row is open at a time.
        if (swipedPos >= 0 && swipedPos != position)
            closeRow();
        swipedPos = position;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            // The buttons are rebuilt on every frame for the row being drawn, so each row can have
            // its own set.
            List<UnderlayButton> rowButtons = new ArrayList<>();
            // Scaling example: with 2 buttons, buttonWidth 240 and a row 1080 wide, a full swipe
            // of -1080 becomes -480 and a half swipe of -540 becomes -240.
            instantiateUnderlayButton(viewHolder, rowButtons);
            // A full swipe (the row's width) opens the row by the width of all its buttons.
            dX = dX * rowButtons.size() * buttonWidth / viewHolder.itemView.getWidth();
            View itemView = viewHolder.itemView;
            float right = itemView.getRight();
            // Each button's share of the uncovered strip, e.g. 240 each for -480 with 2 buttons.
            // Math.max avoids dividing by zero when no buttons are given.
            float width = -dX / Math.max(1, rowButtons.size());
            for (UnderlayButton button : rowButtons) {
                // Buttons are placed from the right edge leftwards, so the first button in the
                // list sits rightmost.
                button.draw(c, new RectF(right - width, itemView.getTop(), right, itemView.getBottom()));
                right -= width;
            }
            // Only the buttons of the row drawn last are kept for hit-testing.
            buttons = rowButtons;
        }
        // The scaled dX is passed on, so the row moves by the buttons' total width and not by the
        // finger's travel.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * Rebinding the row makes the helper put it back in place.
     */
    private void closeRow() {
        int position = swipedPos;
        swipedPos = RecyclerView.NO_POSITION;
        buttons = new ArrayList<>();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Rebinding is skipped when the position is past the end, as after the row has been
        // removed.
        if (adapter != null && position < adapter.getItemCount())
            adapter.notifyItemChanged(position);
    }

    /**
     * The listener receives the adapter position of the row whose button was tapped.
     */
    public interface UnderlayButtonClickListener {
        void onClick(int pos);
    }

    /**
     * UnderlayButton is an inner, non-static class, so it is created through a SwipeHelper
     * instance and reads that instance's context and buttonWidth.
     */
    public class UnderlayButton {
        private String text;
        /**
         * An imageResId of 0 means the button draws its text instead of an image.
         */
        private int imageResId;
        private int color;
        private UnderlayButtonClickListener clickListener;
        private RectF clickRegion;

        public UnderlayButton(String text, int imageResId, int color, UnderlayButtonClickListener clickListener) {
            this.text = text;
            this.imageResId = imageResId;
            this.color = color;
            this.clickListener = clickListener;
        }

        /**
         * Fills rect with the button colour, draws the image or the text centred in it, then
         * records rect as the tap area.
         */
        private void draw(Canvas c, RectF rect) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            c.drawRect(rect, paint);
            if (imageResId != 0) {
                Drawable image = ContextCompat.getDrawable(context, imageResId);
                // The image is a square half the size of the rect's shorter side, e.g. 120px
                // inside a 240 by 300 rect.
                int size = (int) Math.min(rect.width(), rect.height()) / 2;
                image.setBounds((int) rect.centerX() - size / 2, (int) rect.centerY() - size / 2,
                        (int) rect.centerX() + size / 2, (int) rect.centerY() + size / 2);
                image.draw(c);
            } else {
                paint.setColor(Color.WHITE);
                // The text size is a fifth of buttonWidth, e.g. 48px for 240.
                paint.setTextSize(buttonWidth / 5);
                paint.setTextAlign(Paint.Align.CENTER);
                c.drawText(text, rect.centerX(), rect.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
            }
            // The region is stored after drawing, so taps are tested against this frame's bounds.
            clickRegion = rect;
        }
    }
}
