/*
 * Plain data for one order: id, status, observation, tracking code, shipping company, date and its
 * list of items. HistoryFragment builds its list lines from the id, date and status, and hands the
 * chosen Order on to HistoryDetailActivity.
 */
package net.zalbeto.android.inme.models;

import java.util.ArrayList;

public class Order {

    /**
     * The order number, shown as "Pedido <id>" in the history list.
     */
    private int id;
    private String status;
    private String observation;
    private String tracking_code;
    private String shipping_company;
    private String date;
    /**
     * There is no default list, so items stays null until it is set, and callers must check before
     * iterating.
     */
    private ArrayList<OrderItem> items;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getObservation() {
        return observation;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }

    public String getTracking_code() {
        return tracking_code;
    }

    public void setTracking_code(String tracking_code) {
        this.tracking_code = tracking_code;
    }

    public String getShipping_company() {
        return shipping_company;
    }

    public void setShipping_company(String shipping_company) {
        this.shipping_company = shipping_company;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<OrderItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<OrderItem> items) {
        this.items = items;
    }
}
