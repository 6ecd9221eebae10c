/*
 * Extends FileProvider so that a query for the MediaStore orientation column alone gets a one-row
 * cursor holding 0. Every other query goes to FileProvider.
 */
package com.brilano.zensdk;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

public class ZenShareAssetProvider extends FileProvider {
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
						String sortOrder) {
		// The check runs first, so shared files always report zero orientation to apps that ask.
		return isMediaStoreOrientationProjection(projection)
				? queryMediaStoreOrientation()
				: super.query(uri, projection, selection, selectionArgs, sortOrder);
	}

	private boolean isMediaStoreOrientationProjection(String[] projection) {
		// Matches only a single-column projection; a null projection or extra columns take the
		// normal path.
		return projection != null
				&& projection.length == 1
				&& MediaStore.Images.ImageColumns.ORIENTATION.equals(projection[0]);
	}

	private Cursor queryMediaStoreOrientation() {
		String[] cols = {MediaStore.Images.ImageColumns.ORIENTATION};
		Object[] values = {0};
		MatrixCursor cursor = new MatrixCursor(cols, 1);
		cursor.addRow(values);
		return cursor;
	}
}
