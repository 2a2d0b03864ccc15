package app.annotate.member;

/**
 * Interface for a getter for something.
 * @param <T> Type to be provided.
 */
public interface Supplier<T> {
	T get();
}
