/*
 * Declares the hook that ImageRecyclerAdapter calls with a row's holder when its drag handle is
 * pressed.
 */
package com.talrono.imagetopdf.utils;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
