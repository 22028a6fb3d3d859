/*
 * Single callback reporting a like on the item with the given index.
 */
package com.evdefen.record.pageFragment.listener;

public interface LikeListener {
    void onLike(String idx);
}
