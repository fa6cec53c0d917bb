/*
 * Carries the unit counts of one size, which the size controls and the reserve calls read and
 * change. The constructor fills id and name through Size's setters. Available has no setter, so it
 * changes only when a new instance is built.
 */
package net.zalbeto.android.inme.models;

/**
 * A size of one product with the units available, the units in the user's cart (selected) and
 * the units on reserve.
 */
public class SizeQuantity extends Size {

    private long quantityAvailable;
    private long quantitySelected;
    private long quantityReserved;
    /**
     * The constructor does not set this, so it stays 0 until setProductId is called.
     */
    private int productId;

    public SizeQuantity(int id, String name, long quantityAvailable, long quantitySelected, long quantityReserved) {
        setId(id);
        setName(name);
        this.quantityAvailable = quantityAvailable;
        this.quantitySelected = quantitySelected;
        this.quantityReserved = quantityReserved;
    }

    public long getQuantityAvailable() {
        return quantityAvailable;
    }

    public long getQuantitySelected() {
        return quantitySelected;
    }

    public void setQuantitySelected(long quantitySelected) {
        this.quantitySelected = quantitySelected;
    }

    public long getQuantityReserved() {
        return quantityReserved;
    }

    public void setQuantityReserved(long quantityReserved) {
        this.quantityReserved = quantityReserved;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }
}
