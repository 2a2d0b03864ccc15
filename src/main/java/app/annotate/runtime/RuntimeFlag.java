package app.annotate.runtime;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Documented flag annotation with {@link RetentionPolicy#RUNTIME}.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface RuntimeFlag {
}
