/*
 * Board item callbacks: index events, a loaded item at an int position, paired values, removal.
 */
package com.evdefen.record.pageFragment.listener;

import com.evdefen.record.network.data.ResponseData;

public interface BoardListener {
    void onBoardIdx(String idx);

    void onBoardLoaded(int index, ResponseData.BoardListData postDataItem);

    void onBoardPair(String idx, String value);

    void onBoardRemove(String idx);
}
