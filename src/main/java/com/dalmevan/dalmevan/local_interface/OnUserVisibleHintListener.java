/*
 * Callback interface with one method that receives a visibility boolean.
 */
package com.dalmevan.dalmevan.local_interface;

public interface OnUserVisibleHintListener {
    public void onUserVisibleHint(boolean isVisibleToUser);
}
