/*
 * Groups a category's id, name and discount with its sizes and products. Both lists start empty
 * and are handed out directly for callers to fill. countInSize totals the cart units for one size
 * across all the products.
 */
package net.zalbeto.android.inme.models;

import java.util.ArrayList;

public class Category {

    private int id;
    private String name;
    private double discount;
    /**
     * With no setters for these lists, they are never null and keep their identity.
     */
    private ArrayList<Size> sizes = new ArrayList<>();
    private ArrayList<Product> products = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public ArrayList<Size> getSizes() {
        return sizes;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    /**
     * Units in the cart in the given size, over every product of this category.
     */
    public long countInSize(Size size) {
        // Sizes match by id, e.g. two products with 2 and 3 selected of size id 4 give 5.
        long count = 0;
        for (Product product : products) {
            for (SizeQuantity sizeQuantity : product.getSizes()) {
                if (sizeQuantity.getId() == size.getId()) {
                    count += sizeQuantity.getQuantitySelected();
                }
            }
        }
        return count;
    }
}
