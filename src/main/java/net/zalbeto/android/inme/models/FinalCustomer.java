/*
 * Collects a final customer's name, document, notes and address through setters and turns them
 * into a JSONObject for requests. With no getters, the values are read back through toJson.
 */
package net.zalbeto.android.inme.models;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The final customer that reserved products are sent to.
 */
public class FinalCustomer {

    private String name;
    private String document;
    private String observations;
    private String state;
    private String city;
    private String neighborhood;
    private String address;
    private String address2;
    private String zip;

    public void setName(String name) {
        this.name = name;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public void setObservations(String observations) {
        this.observations = observations;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public JSONObject toJson() throws JSONException {
        // Gson writes the field names as they stand, e.g. address2 stays "address2", and leaves
        // out null fields; its text is then parsed into a JSONObject.
        return new JSONObject(new Gson().toJson(this));
    }
}
