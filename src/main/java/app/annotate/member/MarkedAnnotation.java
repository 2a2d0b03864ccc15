package app.annotate.member;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime annotation marked with {@link AnnotationMarker}.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@AnnotationMarker
public @interface MarkedAnnotation {
}
