/*
 * Collects the registration form's values. The class has setters but no getters, so its fields are
 * read only when the object is turned into the request body. Any field that is never set stays
 * null.
 */
package net.zalbeto.android.inme.models;

/**
 * A reseller's registration. UserInteractor sends its fields as snake_case JSON.
 */
public class User {

    private String email;
    private String phone;
    /**
     * Holds the password as typed. The form refuses a password shorter than six characters, or one
     * that differs from its confirmation, before anything is sent.
     */
    private String password;
    private String name;
    private String document;
    private String company;
    /**
     * Sent as company_document, the snake_case name the registration test finds in the request
     * body.
     */
    private String companyDocument;
    private String stateInscription;
    private String state;
    private String city;
    private String address;
    private String address2;
    private String neighborhood;
    private String zip;
    /**
     * Kept apart from company: the form has both an edit_company and an edit_company_name field,
     * and each fills its own value.
     */
    private String companyName;
    private String whatsapp;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCompanyDocument(String companyDocument) {
        this.companyDocument = companyDocument;
    }

    public void setStateInscription(String stateInscription) {
        this.stateInscription = stateInscription;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setWhatsapp(String whatsapp) {
        this.whatsapp = whatsapp;
    }
}
