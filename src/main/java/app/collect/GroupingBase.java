/*
 * Empty package-private base class with only a no-argument constructor.
 */
package app.collect;

class GroupingBase {
	GroupingBase() {
	}
}
