/*
 * Four outcomes a Checker can give for an annotation and value.
 */
package app.annotate.runtime;

public enum Verdict {
	ALWAYS, UNKNOWN, MAYBE, NEVER;
}
