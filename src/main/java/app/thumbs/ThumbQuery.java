/*
 * Returns a Cursor for a thumbnail Uri; MediaStoreResolver reads the file path from column 0 of
 * its first row.
 */
package app.thumbs;

import android.database.Cursor;
import android.net.Uri;

interface ThumbQuery {

	Cursor query(Uri uri);

}
