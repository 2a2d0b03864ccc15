package kotlin;

@Metadata(
    but = {1, 5, 1},
    buv = {"kotlin/LazyKt__LazyJVMKt", "kotlin/LazyKt__LazyKt"},
    buz = 1, k = 4)
public final class aa_2 extends ad_2 {

  private aa_2() {
  }
}
