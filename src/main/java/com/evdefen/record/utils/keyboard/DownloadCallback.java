/*
 * Callback that receives a saved File together with an int position.
 */
package com.evdefen.record.utils.keyboard;

import java.io.File;

public interface DownloadCallback {
	void onFileSaved(File file, int position);
}
