/*
 * Stand-in for the mediation host's GifBorderView: a decoration view the host may put around a
 * native ad; agents only check for it to keep it out of click registration.
 */
package com.vimedia.ad.nat;

import android.content.Context;
import android.view.View;

public class GifBorderView extends View {
    public GifBorderView(Context context) {
        super(context);
    }
}
