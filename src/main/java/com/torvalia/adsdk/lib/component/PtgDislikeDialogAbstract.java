package com.torvalia.adsdk.lib.component;

import android.app.Dialog;
import android.content.Context;

/** Base of an app-supplied dislike dialog for express ads (PtgNativeExpressAd.setDislikeDialog). */
public abstract class PtgDislikeDialogAbstract extends Dialog {

    public PtgDislikeDialogAbstract(Context context) {
        super(context);
    }
}
