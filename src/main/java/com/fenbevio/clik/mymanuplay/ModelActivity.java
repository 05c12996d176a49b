/*
 * Routes link messages to whichever subclass screen resumed last by passing that screen's handler
 * to the link in onResume.
 */
package com.fenbevio.clik.mymanuplay;

import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.zenrovan.gaia.library.GaiaLink;

/**
 * Base of the screens that use the GAIA link: while resumed, the link reports to this screen's
 * handler.
 */
public abstract class ModelActivity extends AppCompatActivity {

    protected GaiaLink mGaiaLink = GaiaLink.getInstance();

    /**
     * Called on every resume, so the returned handler may differ each time.
     */
    public abstract Handler getGaiaHandler();

    @Override
    protected void onResume() {
        super.onResume();
        mGaiaLink.setReceiveHandler(getGaiaHandler());
    }
}
