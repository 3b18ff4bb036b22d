/*
 * Holds one payment's five strings, set once by the constructor and read through getters; the
 * class has no setters, so the values stay as constructed.
 */
package milalia.aur.android.Adapter;

/**
 * One redeemed payment of this user, as the redeem screen stored it.
 */
public class RecentPaymentDetails {
    private String name, image, amount, phone, transaction;

    /**
     * All five arguments are strings in the order name, image, amount, phone, transaction, so two
     * swapped arguments still compile.
     */
    public RecentPaymentDetails(String name, String image, String amount, String phone, String transaction) {
        this.name = name;
        this.image = image;
        this.amount = amount;
        this.phone = phone;
        this.transaction = transaction;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getAmount() {
        return amount;
    }

    public String getPhone() {
        return phone;
    }

    public String getTransaction() {
        return transaction;
    }
}
