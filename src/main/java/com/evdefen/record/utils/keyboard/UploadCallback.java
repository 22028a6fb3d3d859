package com.evdefen.record.utils.keyboard;

import okhttp3.MultipartBody;

/**
 * Receives all parts of an upload at once as a MultipartBody.Part array.
 */
public interface UploadCallback {
	void onUploaded(MultipartBody.Part[] parts);
}
