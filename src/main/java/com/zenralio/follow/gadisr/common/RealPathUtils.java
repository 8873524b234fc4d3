/*
 * Resolves a content Uri to a filesystem path by reading the DATA column of the MediaStore images
 * provider. There is one method for each range of Android versions, and the caller picks the one
 * that fits the device. Each method catches any exception and logs it. The API 19 method then
 * returns "", and the other two return null.
 */
package com.zenralio.follow.gadisr.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

import com.zenralio.follow.commonutils.Log;

public class RealPathUtils {

	String TAG = RealPathUtils.class.getSimpleName();

	@SuppressLint("NewApi")
	public String getRealPathFromURI_API19(Context context, Uri uri){
		String filePath = "";
		try {
			// A document id looks like "type:id", and the part after the first colon is the row
			// id. An id with no colon throws here, and the catch then returns "".
			String wholeID = DocumentsContract.getDocumentId(uri);
			// Split at colon, use second item in the array
			String id = wholeID.split(":")[1];

			String[] column = { MediaStore.Images.Media.DATA };

			// where id is equal to
			String sel = MediaStore.Images.Media._ID + "=?";

			// Looks only in the external images table, matching by _ID, so documents that are not
			// images find no row.
			Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					column, sel, new String[]{ id }, null);

			int columnIndex = cursor.getColumnIndex(column[0]);

			// With no matching row the path stays "".
			if (cursor.moveToFirst()) {
				filePath = cursor.getString(columnIndex);
			}
			cursor.close();
		}catch (Exception e){
			Log.d(TAG, "getRealPathFromURI_API19: "+"Exception"+ e);
		}

		return filePath;
	}

	@SuppressLint("NewApi")
	public String getRealPathFromURI_API11to18(Context context, Uri contentUri){
		String[] proj = { MediaStore.Images.Media.DATA };
		String result = null;

		try {
			CursorLoader cursorLoader = new CursorLoader(
					context,
					contentUri, proj, null, null, null);
			// loadInBackground runs the query on the calling thread.
			Cursor cursor = cursorLoader.loadInBackground();



			if(cursor != null){
				int column_index =
						cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// The result of moveToFirst is not checked. On an empty cursor, getString throws,
				// the exception is caught, and the method returns null.
				cursor.moveToFirst();
				result = cursor.getString(column_index);
			}
		}catch (Exception e){
			Log.d(TAG, "getRealPathFromURI_API11to18: "+"Exception"+ e);
		}

		return result;
	}

	public String getRealPathFromURI_BelowAPI11(Context context, Uri contentUri){
		String[] proj = { MediaStore.Images.Media.DATA };
		String result = null;

		try {
			// A null cursor throws NullPointerException on the next line, which is caught, so the
			// method returns null.
			Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
			int column_index
					= cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			result = cursor.getString(column_index);
		}catch (Exception e){
			Log.d(TAG, "getRealPathFromURI_BelowAPI11: "+"Exception"+ e);
		}

		return result;
	}


}
