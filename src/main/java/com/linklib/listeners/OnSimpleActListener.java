package com.linklib.listeners;

import java.io.File;
import java.util.List;

/**
 * Results of the account manager; a listener overrides the ones it needs.
 */
public abstract class OnSimpleActListener {

    /** Sign-in result, with the server's message. */
    public void onAct(boolean result, String info) {
    }

    /** Banner image URLs of the server's configuration. */
    public void onImg(List<String> imgUrlList) {
    }

    /** A downloaded upgrade file and its text. */
    public void onUpdate(File file, String info) {
    }

    /** Card pay result. */
    public void onPay(boolean result, String info) {
    }

    /** Notice text and how long it shows (ms). */
    public void onInfo(String info, long timeout) {
    }

    /** The sign-in state was refreshed by the periodic check. */
    public void onToken() {
    }

    /** A helper finished loading its data. */
    public void onGetDataOver() {
    }
}
