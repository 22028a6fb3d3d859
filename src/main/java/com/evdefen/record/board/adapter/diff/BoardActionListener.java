/*
 * Receives a chosen Photo with an input count, and refresh requests.
 */
package com.evdefen.record.board.adapter.diff;

import com.evdefen.record.upload.tag.model.Photo;

public interface BoardActionListener
{
    void onTagSelected(Photo photo, int image_input_cnt);
    void onRefresh();
}
