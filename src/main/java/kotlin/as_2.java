package kotlin;

@Metadata(
    but = {1, 5, 1},
    buv = {"kotlin/PreconditionsKt__AssertionsJVMKt", "kotlin/PreconditionsKt__PreconditionsKt"},
    buz = 1, k = 4)
public final class as_2 extends au_2 {

  private as_2() {
  }
}
