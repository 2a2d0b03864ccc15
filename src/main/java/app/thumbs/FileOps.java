/*
 * Thin wrappers around java.io.File calls, kept as an instance so MediaStoreResolver can be handed
 * a substitute.
 */
package app.thumbs;

import java.io.File;

class FileOps {
	
	public boolean exists(File file) {
		return file.exists();
	}
	
	public long getLength(File file) {
		return file.length();
	}
	
	public File toFile(String path) {
		return new File(path);
	}
	
}
