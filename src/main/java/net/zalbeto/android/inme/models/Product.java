/*
 * Holds one catalogue product: its id, name, price, picture URLs and its sizes with their unit
 * counts. Both lists start empty, so a product built with no data can still be looped over through
 * getSizes and asked for getImageUrl without failing.
 */
package net.zalbeto.android.inme.models;

import java.util.ArrayList;

public class Product {

    private int id;
    private String name;
    private double price;
    private ArrayList<String> pictures = new ArrayList<>();
    private ArrayList<SizeQuantity> sizes = new ArrayList<>();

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

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public ArrayList<String> getPictures() {
        return pictures;
    }

    public void setPictures(ArrayList<String> pictures) {
        this.pictures = pictures;
    }

    public ArrayList<SizeQuantity> getSizes() {
        return sizes;
    }

    /**
     * The URL of the picture at index, or null when the product has no picture there.
     */
    public String getImageUrl(int index) {
        // With no pictures, index 0 fails 0 < 0 and gives null. With two pictures, index 1 passes
        // and returns the second URL.
        return index < pictures.size() ? pictures.get(index) : null;
    }
}
