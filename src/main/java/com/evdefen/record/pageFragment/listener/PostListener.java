/*
 * Post callbacks for bundles, deletion, editing, index selection and paired values.
 */
package com.evdefen.record.pageFragment.listener;

import android.os.Bundle;

public interface PostListener {
    void onPostBundle(Bundle bundle);

    void onPostDelete(String idx);

    void onPostEdit(String idx);

    void onPostIdx(String idx);

    void onPostPair(String idx, String value);
}
