package app.annotate.runtime;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * An annotation with {@link ElementType#ANNOTATION_TYPE}.
 */
@Documented
@Target({ElementType.ANNOTATION_TYPE})
public @interface AnnotationTypeMarker {
}
