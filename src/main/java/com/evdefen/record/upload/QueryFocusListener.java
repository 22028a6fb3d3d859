package com.evdefen.record.upload;

import android.view.View;

import com.orhanobut.logger.Logger;
// Logs focus changes of the search bar's query field
final class QueryFocusListener implements View.OnFocusChangeListener {

    /**
     * Stateless, so this one shared instance serves every search bar.
     */
    public static final QueryFocusListener instance = new QueryFocusListener();

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        Logger.d(String.valueOf(hasFocus));
    }
}
