/*
 * Builds the home screen's settings popup. Each of its four entries closes the popup and then
 * posts a message code to the handler it was given; the download entry also carries the server's
 * download address. Nothing is sent until an entry is clicked.
 */
package com.popup;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.ethtv.R;
import com.linklib.utils.Utils;
import com.manager.ActManager;
import com.renbevia.MainActivity;

/**
 * The settings menu of the home screen: change account (26), pay a card (1), sign in again (53)
 * and download the server's file (57), each sent to the launcher's handler.
 */
public class SetPopup {
    public PopupWindow popupWindow;
    public Handler handler;

    public SetPopup(MainActivity activity, Handler handler) {
        this.handler = handler;
        View root = LayoutInflater.from(activity).inflate(R.layout.set_popup, null);
        // The last argument makes the popup focusable, so the D-pad and back key reach its entries
        // rather than the screen beneath it.
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        root.findViewById(R.id.set_account_v).setOnClickListener(v -> send(26, null));
        root.findViewById(R.id.set_card_v).setOnClickListener(v -> send(1, null));
        root.findViewById(R.id.set_relogin_v).setOnClickListener(v -> send(53, null));
        root.findViewById(R.id.set_download_v).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // Read at click time, so it reflects the latest configuration. It is null before the
            // configuration loads, or when the server sent no download address.
            bundle.putString("download_vod_url", ActManager.getIns().downloadUrl);
            send(57, bundle);
        });
    }

    /**
     * The popup is dismissed first, so it is gone before the handler opens anything. A null bundle
     * picks the sendMsg form that sends no data.
     */
    public void send(int what, Bundle data) {
        popupWindow.dismiss();
        if (data == null) {
            Utils.sendMsg(handler, what);
        } else {
            Utils.sendMsg(handler, data, what);
        }
    }
}
