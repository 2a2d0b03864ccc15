package app.collect;

/**
 * Multifile facade for the Kotlin grouping helpers.
 */
@kotlin.Metadata(
	mv = {1, 5, 1},
	k = 4,
	d2 = {
		"kotlin/collections/GroupingKt__GroupingJVMKt",
		"kotlin/collections/GroupingKt__GroupingKt",
	}
	, xi = 1
)
public final class GroupingKt extends GroupingBase {
	private GroupingKt() {}
}
