package app.collect;

/**
 * Multifile facade for the Kotlin set helpers.
 */
@kotlin.Metadata(
	mv = {1, 5, 1},
	k = 4,
	d2 = {
		"kotlin/collections/SetsKt__SetsJVMKt",
		"kotlin/collections/SetsKt__SetsKt",
		"kotlin/collections/SetsKt___SetsKt"
	}
	, xi = 1
)
public final class SetsKt extends SetsBase {
	private SetsKt() {}
}
