package app.annotate.runtime;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to be used with {@link ElementType#ANNOTATION_TYPE} and
 * {@link RetentionPolicy#RUNTIME}
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE})
public @interface ElementTargets {
	/**
	 * @return element types, empty by default
	 */
	public ElementType[] value() default {};
}
