package app.annotate.runtime;

import java.lang.annotation.Annotation;
import javax.annotation.Nonnull;

/**
 * Interface for annotation checkers.
 *
 * @param <A> Annotation type for checking
 */
public interface Checker<A extends Annotation> {
		/**
		 * Checks an annotation against a value.
		 * @param annotation Annotation object to check
		 * @param data Value to check
		 * @return the resulting {@link Verdict}
		 */
		@Nonnull
		Verdict check(@Nonnull A annotation, Object data);
}
