/*
 * An id and a name with getters only; they stay 0 and null until filled.
 */
package net.zalbeto.android.inme.models;

/**
 * Filled by Gson from {"id":..,"name":..}.
 */
public class SubCategory {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
