/*
 * Two readiness states, Done and Ready, in this declaration order.
 */
package app.collect;

public enum ReadinessState {
	Done,
	Ready
}
