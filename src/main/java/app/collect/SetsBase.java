/*
 * Empty package-private base class that holds no state or behaviour.
 */
package app.collect;

class SetsBase {
	SetsBase() {
	}
}
