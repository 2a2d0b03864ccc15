package app.collect;

import java.util.Arrays;
import java.util.List;

class ListBridge {
	ListBridge() {
	}

	/**
	 * Returns a fixed-size list backed by the given array.
	 */
	static <T> List<T> asList(T[] l) {
		return Arrays.asList(l);
	}
}
