/*
 * Describes one device media entry by path, folder name, date, media type and duration, plus two
 * mutable flags, selected and checked. equals and hashCode use only the five constructor values
 * and ignore both flags. As a result, an item keeps its equality and hash while its flags change,
 * and stays findable in hash-based collections.
 */
package com.evdefen.record.upload.gallery;

import kotlin.jvm.internal.Intrinsics;

public final class MediaItem {

  private boolean selected;

  private boolean checked;

  public final void setSelected(boolean selected) {
    this.selected = selected;
  }

  public final boolean getSelected() {
    return this.selected;
  }

  public final void setChecked(boolean checked) {
    this.checked = checked;
  }

  public final boolean getChecked() {
    return this.checked;
  }

  private String path;

  public final String getPath() {
    return this.path;
  }

  private String folderName;

  public final String getFolderName() {
    return this.folderName;
  }

    private String date;

    public final String getDate() {
        return this.date;
    }

  private Integer mediaType;

  public final Integer getMediaType() {
    return this.mediaType;
  }

    private final String duration;

    public final String getDuration() {
        return this.duration;
    }

  @Override
  public int hashCode() {
    String pathValue = this.path;
    // Folds the five fields in order with multiplier 31, a null field adding 0, with int overflow
    // wrapping. With all fields null the result is 0; with only path set, to a string whose hash
    // is h, it is h·31⁴.
    int result = (pathValue != null ? pathValue.hashCode() : 0) * 31;
    String text = this.folderName;
    result = (result + (text != null ? text.hashCode() : 0)) * 31;
    text = this.date;
    result = (result + (text != null ? text.hashCode() : 0)) * 31;
    Integer typeValue = this.mediaType;
    result = (result + (typeValue != null ? typeValue.hashCode() : 0)) * 31;
    text = this.duration;
    return result + (text != null ? text.hashCode() : 0);
  }

  @Override
  public String toString() {
    // Prints the same five fields that equals uses, under the label ImageTypeData, and leaves out
    // both flags.
    return "ImageTypeData(path=" + this.path + ", folderName=" + this.folderName + ", date=" + this.date + ", mediaType=" + this.mediaType + ", duration=" + this.duration + ")";
  }

    @Override
    public boolean equals(Object other) {
        // The same reference is equal at once. Otherwise the other object must be a MediaItem
        // whose five fields all match, where two nulls count as equal.
        if (this != other) {
            if (other instanceof MediaItem) {
                MediaItem item = (MediaItem) other;
                if (Intrinsics.areEqual(this.path, item.path) && Intrinsics.areEqual(this.folderName, item.folderName) && Intrinsics.areEqual(this.date, item.date) && Intrinsics.areEqual(this.mediaType, item.mediaType) && Intrinsics.areEqual(this.duration, item.duration)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Both flags start false. Any argument may be null, in which case its getter returns null, and
     * equals and hashCode treat it as matching only another null.
     */
    public MediaItem(String path, String folderName, String date, Integer mediaType, String duration) {
        super();
        this.path = path;
        this.folderName = folderName;
        this.date = date;
        this.mediaType = mediaType;
        this.duration = duration;
    }

}
