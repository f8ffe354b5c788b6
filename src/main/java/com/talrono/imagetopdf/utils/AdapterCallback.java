/*
 * Declares a single callback that receives the index of a list row being modified.
 */
package com.talrono.imagetopdf.utils;

public interface AdapterCallback {
    public void setModifiedIndex(int position);
}
