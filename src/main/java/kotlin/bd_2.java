package kotlin;

@Metadata(
    but = {1, 5, 1},
    buv = {"kotlin/StandardKt__StandardKt", "kotlin/StandardKt__SynchronizedKt"},
    buz = 1, k = 4)
public final class bd_2 extends bf_2 {

  private bd_2() {
  }
}
