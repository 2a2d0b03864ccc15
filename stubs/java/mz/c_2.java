// Stand-in for the web-view session engine's config (obfuscated mz.c_2) and its builder a_2 (bpG builds).
package mz;

public class c_2 {

    public static class a_2 {
        public c_2 bpG() {
            return new c_2();
        }
    }
}
