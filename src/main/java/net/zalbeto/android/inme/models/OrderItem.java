/*
 * Plain data for one line of an order: the picture location passed to Picasso, the product name,
 * the size label and the quantity, all shown as they are by HistoryItemsAdapter.
 */
package net.zalbeto.android.inme.models;

public class OrderItem {

    private String product_image;
    private String product;
    private String size;
    /**
     * Shown after "Quantidade: ", and 0 until it is set.
     */
    private int quantity;

    public String getProduct_image() {
        return product_image;
    }

    public void setProduct_image(String product_image) {
        this.product_image = product_image;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
