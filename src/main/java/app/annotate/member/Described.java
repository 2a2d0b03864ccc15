package app.annotate.member;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime annotation with an optional string value.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@ElementMarker
public @interface Described {
	String value() default "";
}
