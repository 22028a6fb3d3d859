/*
 * Share callbacks for sharing, cancelling, or a paired value, per index.
 */
package com.evdefen.record.pageFragment.listener;

public interface ShareListener {
    void onShareCancel(String idx);

    void onShare(String idx);

    void onSharePair(String idx, String value);
}
