/* Stand-in for the billing library's TransactionDetails (shrunk name); billing is not rebuilt. */
package d.c.a.a.a;

public class TransactionDetails {
    public final String productId;

    public TransactionDetails(String productId) { this.productId = productId; }
}
