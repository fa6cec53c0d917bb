package net.zalbeto.android.inme.models;

import java.util.ArrayList;

/**
 * A product chosen on the reserves screen with the sizes whose reserved units are sent.
 */
public class ProductSelected {

    public Product product;
    public ArrayList<SizeQuantity> quantities;

    public ProductSelected(Product product, ArrayList<SizeQuantity> quantities) {
        this.product = product;
        this.quantities = quantities;
    }
}
