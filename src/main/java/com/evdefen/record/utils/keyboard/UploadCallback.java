package com.evdefen.record.utils.keyboard;

import okhttp3.w;

/**
 * Receives all parts of an upload at once as a w.b_2 array.
 */
public interface UploadCallback {
	void onUploaded(w.b_2[] parts);
}
