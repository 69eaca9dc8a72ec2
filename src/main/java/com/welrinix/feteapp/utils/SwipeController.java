/*
 * Keeps at most one open row, in currentItem, which the swipe callbacks, onDraw and the touch
 * listener share. recyclerView and buttonWidth are first set in onChildDraw, which the helper
 * calls while a swipe is being drawn, so onSwiped depends on a draw having come first. onDraw
 * rebuilds buttonInstance on every frame, and the touch listener hit-tests against it, so a tap
 * only counts on the button as last drawn.
 */
package com.welrinix.feteapp.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A left swipe moves the row aside by one button width and uncovers a red "DELETE" button, which
 * the list draws through onDraw(canvas) under its rows. A tap on the button calls
 * SwipeControllerActions.onRightClicked with the row's position; a touch elsewhere closes the row.
 */
public class SwipeController extends ItemTouchHelper.Callback {

    private SwipeControllerActions buttonsActions;
    private RecyclerView recyclerView;
    /**
     * null means no row is open, and the touch listener then passes every event through.
     */
    private RecyclerView.ViewHolder currentItem;
    /**
     * These are the button's bounds from the last onDraw, or null when no button was drawn.
     */
    private RectF buttonInstance;
    /**
     * buttonWidth is 100dp in pixels, e.g. 300 at density 3.0. It stays 0 until the first
     * onChildDraw.
     */
    private float buttonWidth;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwipeController(SwipeControllerActions buttonsActions) {
        this.buttonsActions = buttonsActions;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // No drag directions are allowed, only left swipes.
        return makeMovementFlags(0, ItemTouchHelper.LEFT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Returning false refuses every move, so rows never reorder.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // The helper keeps the swiped row where onChildDraw left it, one button width aside.
        if (currentItem != null && currentItem != viewHolder)
            closeRow();
        // invalidate redraws the list, so onDraw paints the button for the newly opened row.
        currentItem = viewHolder;
        recyclerView.invalidate();
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // This runs on the first draw for a list, or when the list changes, and sets up tap
        // handling and the button width.
        if (this.recyclerView != recyclerView)
            listenForTaps(recyclerView);
        // Caps the leftward offset at one button width. With buttonWidth 300, a drag to -700 is
        // drawn at -300.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0)
            dX = Math.max(dX, -buttonWidth);
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * Draws the delete button of the swiped row; called before the rows are drawn.
     */
    public void onDraw(Canvas c) {
        // buttonInstance is cleared first, so a closed row leaves no old hit area for the touch
        // listener.
        buttonInstance = null;
        // A translationX of 0 or more means the row isn't moved aside, so no button is drawn.
        if (currentItem == null || currentItem.itemView.getTranslationX() >= 0)
            return;
        View itemView = currentItem.itemView;
        buttonInstance = new RectF(itemView.getRight() - buttonWidth, itemView.getTop(), itemView.getRight(), itemView.getBottom());
        paint.setColor(Color.parseColor("#FF3C30"));
        c.drawRect(buttonInstance, paint);
        paint.setColor(Color.WHITE);
        // The text size is a sixth of the button width, e.g. 50px for a 300px button.
        paint.setTextSize(buttonWidth / 6);
        paint.setTextAlign(Paint.Align.CENTER);
        // Subtracting half of descent plus ascent centres the text vertically, because ascent is
        // negative.
        c.drawText("DELETE", buttonInstance.centerX(), buttonInstance.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
    }

    private void listenForTaps(RecyclerView rv) {
        recyclerView = rv;
        // 100dp is converted to pixels through the display density.
        buttonWidth = 100 * rv.getResources().getDisplayMetrics().density;
        // setOnTouchListener replaces any touch listener already set on the list.
        rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (currentItem == null)
                    return false;
                // Touches on the button are consumed, so the list neither scrolls nor treats them
                // as a touch on the row beneath.
                if (buttonInstance != null && buttonInstance.contains(event.getX(), event.getY())) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The position is read before closeRow clears currentItem.
                        int position = currentItem.getAdapterPosition();
                        closeRow();
                        // The position is NO_POSITION when the row has left the adapter, and then
                        // no callback is made.
                        if (position != RecyclerView.NO_POSITION)
                            buttonsActions.onRightClicked(position);
                    }
                    return true;
                }
                // A touch elsewhere closes the row on press but still returns false, so the list
                // handles it as usual.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    closeRow();
                return false;
            }
        });
    }

    /**
     * Rebinding the row makes the helper put it back in place.
     */
    private void closeRow() {
        // Callers call this only when currentItem is non-null, and the position is read before it
        // is cleared.
        int position = currentItem.getAdapterPosition();
        currentItem = null;
        buttonInstance = null;
        if (position != RecyclerView.NO_POSITION && recyclerView.getAdapter() != null)
            recyclerView.getAdapter().notifyItemChanged(position);
    }
}
