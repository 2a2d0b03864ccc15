package purchases;

/** The game server's state of a registered order: 1 paid, 3 registered. */
public class TransactionStatus {
    /**
     * Compare with 1 (paid) and 3 (registered); other codes are not named here.
     */
    public int status;
    public long id;
    public Item item;

    public static class Item {
        public String productId;
        public Purchase purchase;
    }

    public static class Purchase {
        public String json;
    }
}
