/*
 * Maps ReadinessState ordinals to switch case numbers: Done to 1, Ready to 2, any other constant
 * to 0.
 */
package app.collect;

/**
 * Switch lookup table for {@link ReadinessState} constants.
 */

@kotlin.Metadata(
	mv = {1, 5, 1},
	k = 3
)
public final class StateSwitchMap {
    // Sized by constant count, so every ordinal is a valid index.
    public static final int[] $SwitchMap$collect$ReadinessState = new int[ReadinessState.values().length];

    static {
        $SwitchMap$collect$ReadinessState[ReadinessState.Done.ordinal()] = 1;
        $SwitchMap$collect$ReadinessState[ReadinessState.Ready.ordinal()] = 2;
    }
}
