/*
 * Formats media and timestamp values for display. getVideoDuration reads a video's duration
 * through MediaMetadataRetriever and renders it as mm:ss. formatCreateDate and formatYearMonth
 * take a timestamp in seconds, given as a string, and format it with the default locale and time
 * zone. The methods share no state.
 */
package com.evdefen.record.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MediaUtils {

	public MediaUtils() {
	}

	public final String getVideoDuration(Context context, Uri videoFile) {
		Intrinsics.checkParameterIsNotNull(context, "context");
		Intrinsics.checkParameterIsNotNull(videoFile, "videoFile");

		try {
			MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
			mediaMetadataRetriever.setDataSource(context, videoFile);
			String time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			Intrinsics.checkExpressionValueIsNotNull((Object) time, "time");
			// Milliseconds are truncated to whole seconds. For example, 125400 ms becomes 125 s,
			// which gives minute 2, second 5 and the string "02:05"; 100 minutes or more show
			// three digits.
			long songTime = Long.parseLong(time) / (long) 1000;
			mediaMetadataRetriever.release();
			long minute = songTime / (long) 60;
			long second = songTime % (long) 60;
			int requestLength = 10;
			String minuteString = minute >= (long) requestLength ? String.valueOf(minute) : "0" + minute;
			String secondString = second >= (long) requestLength ? String.valueOf(second) : "0" + second;
			return minuteString + ":" + secondString;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	public final String formatCreateDate(String createDate) {
		Intrinsics.checkParameterIsNotNull(createDate, "createDate");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yy. MM. dd", Locale.getDefault());
		// Appending "000" turns seconds into milliseconds for format. A non-numeric createDate
		// makes parseLong throw NumberFormatException out of this method.
		String createDateString = dateFormat.format(Long.valueOf(Long.parseLong(createDate + "000")));
		Intrinsics.checkExpressionValueIsNotNull((Object) createDateString, "dateFormat.format((\"${createDate}000\").toLong())");
		int requestLength = 3;
		List createDateStringList = StringsKt.split((CharSequence) createDateString, new String[]{". "}, false, 0);
		StringBuilder sb = new StringBuilder((String) createDateStringList.get(0));
		// The pattern normally splits on ". " into year, month and day. Month and day parts such
		// as "07" become "7", "12" stays as it is, and the year keeps its leading zero. If the
		// split does not give three parts, only the first part is returned.
		if (createDateStringList.size() == requestLength) {
			// Month and day drop their leading zero
			sb.append(". " + (StringsKt.first((CharSequence) createDateStringList.get(1)) == '0'
					? StringsKt.replace((String) createDateStringList.get(1), "0", "", false)
					: (String) createDateStringList.get(1)));
			sb.append(". " + (StringsKt.first((CharSequence) createDateStringList.get(2)) == '0'
					? StringsKt.replace((String) createDateStringList.get(2), "0", "", false)
					: (String) createDateStringList.get(2)));
		}

		String result = sb.toString();
		Intrinsics.checkExpressionValueIsNotNull((Object) result, "sb.toString()");
		return result;
	}

	public final String formatYearMonth(String createDate) {
		Intrinsics.checkParameterIsNotNull(createDate, "createDate");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yy. MM", Locale.getDefault());
		// The result is an apostrophe followed by "yy. MM", and unlike formatCreateDate the month
		// keeps its leading zero.
		return "'" + dateFormat.format(Long.valueOf(Long.parseLong(createDate + "000")));
	}

}
