/*
 * Configures ItemTouchHelper for the image list so rows can be dragged up and down but never
 * swiped. Each accepted move is passed to ImageRecyclerAdapter.onItemMove.
 */
package com.talrono.imagetopdf.utils;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.talrono.imagetopdf.adapters.ImageRecyclerAdapter;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    ImageRecyclerAdapter imageRecyclerAdapter;

    public SimpleItemTouchHelperCallback(ImageRecyclerAdapter imageRecyclerAdapter) {
        this.imageRecyclerAdapter = imageRecyclerAdapter;
    }
    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // With no swipe directions set, onSwiped has nothing to handle and stays empty.
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // Refuses to exchange rows of different view types, and returning false leaves both rows
        // where they are.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // Notify the adapter of the move
        int fromPos= source.getAdapterPosition();
        int toPos= target.getAdapterPosition();
        imageRecyclerAdapter.onItemMove(fromPos, toPos);
        // Returning true tells ItemTouchHelper the move took place, so it keeps tracking the drag
        // from the new position.
        return true;
    }

    @Override public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
