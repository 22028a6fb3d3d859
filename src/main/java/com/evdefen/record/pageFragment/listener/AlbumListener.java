/*
 * Callbacks an album list can invoke on its host, keyed by index strings or Bundles.
 */
package com.evdefen.record.pageFragment.listener;

import android.os.Bundle;

public interface AlbumListener {
    void onAlbumBundle(Bundle bundle);

    void onAlbumIdx(String postIdx);

    void onAlbumPair(String postIdx, String value);

    void openAlbumBoard(Bundle bundle);

    void onPostIdx(String postIdx);
}
