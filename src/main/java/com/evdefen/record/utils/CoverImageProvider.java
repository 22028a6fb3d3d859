/*
 * Maps a cover index to a drawable resource id, from either the plain cover set or the album cover
 * set, each numbered 0 to 9.
 */
package com.evdefen.record.utils;

import com.evdefen.record.R;

public final class CoverImageProvider {
  public final int getCoverResId(int coverIndex) {
    switch (coverIndex) {
      // Any index outside 0 to 9, negatives included, falls back to cover0. Case 0 breaks out of
      // the switch and reaches the same return below it, so 3 gives cover3 and 15 gives cover0.
      default:
        return R.drawable.cover0;
      case 9:
        return R.drawable.cover9;
      case 8:
        return R.drawable.cover8;
      case 7:
        return R.drawable.cover7;
      case 6:
        return R.drawable.cover6;
      case 5:
        return R.drawable.cover5;
      case 4:
        return R.drawable.cover4;
      case 3:
        return R.drawable.cover3;
      case 2:
        return R.drawable.cover2;
      case 1:
        return R.drawable.cover1;
      case 0:
        break;
    } 
    return R.drawable.cover0;
  }

  public final int getAlbumCoverResId(int coverIndex) {
    switch (coverIndex) {
      // Same mapping as getCoverResId, but over the album_cover drawables: 7 gives album_cover_7,
      // while -1 or 12 give album_cover_0.
      default:
        return R.drawable.album_cover_0;
      case 9:
        return R.drawable.album_cover_9;
      case 8:
        return R.drawable.album_cover_8;
      case 7:
        return R.drawable.album_cover_7;
      case 6:
        return R.drawable.album_cover_6;
      case 5:
        return R.drawable.album_cover_5;
      case 4:
        return R.drawable.album_cover_4;
      case 3:
        return R.drawable.album_cover_3;
      case 2:
        return R.drawable.album_cover_2;
      case 1:
        return R.drawable.album_cover_1;
      case 0:
        break;
    } 
    return R.drawable.album_cover_0;
  }
}
