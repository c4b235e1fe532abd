/*
 * Callbacks an adapter forwards for one item: its view and adapter position, plus the key event
 * where there is one.
 */
package com.linklib.listeners;

import android.view.KeyEvent;
import android.view.View;

public interface OnAdapterItemListener {

    void onItemKeyCode(View view, int position, KeyEvent event, int keyCode);

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);

    void onItemSelected(View view, int position);
}
