/*
 * Declares the move hook that ImageRecyclerAdapter implements to swap rows during a drag.
 */
package com.talrono.imagetopdf.utils;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);
}
