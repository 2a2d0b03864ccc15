/*
 * Holds a purchase token and its SKU in public mutable fields.
 */
package model;

public class PurchaseInfo {
    public String token;
    public String sku;
}
