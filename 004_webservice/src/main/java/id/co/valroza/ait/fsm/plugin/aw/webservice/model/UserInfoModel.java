/*
 * Holds the calling user's profile, with each field bound by Gson's @SerializedName to a
 * snake_case JSON key such as customer_name. UpdateTaskStatusModel reads role and organization
 * from it for its access and organization checks.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice.model;

import com.google.gson.annotations.SerializedName;

public class UserInfoModel {
    @SerializedName("customer_name")
    private String customerName;
    @SerializedName("customer_phone")
    private String customerPhone;
    @SerializedName("user")
    private String user;
    @SerializedName("role")
    private String role;
    @SerializedName("organization")
    private String organization;
    @SerializedName("id")
    private String id;
    @SerializedName("department")
    private String department;
    @SerializedName("company")
    private String company;

    /**
     * Leaves every field null until set.
     */
    public UserInfoModel() {

    }

    /**
     * Arguments are positional Strings, so a swapped pair still compiles; customerPhone has no
     * parameter and stays null until setCustomerPhone is called.
     */
    public UserInfoModel(String customerName, String user, String role, String organization, String id, String department, String company) {
        this.customerName = customerName;
        this.user = user;
        this.role = role;
        this.organization = organization;
        this.id = id;
        this.department = department;
        this.company = company;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public void setUser(String user) {
        this.user = user;
    }

    /**
     * A null role makes the role checks in UpdateTaskStatusModel throw NullPointerException.
     */
    public void setRole(String role) {
        this.role = role;
    }

    /**
     * A null organization makes UpdateTaskStatusModel's organization check report "Not found" for
     * every task.
     */
    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public String getUser() {
        return user;
    }

    public String getRole() {
        return role;
    }

    public String getOrganization() {
        return organization;
    }

    public String getId() {
        return id;
    }

    public String getDepartment() {
        return department;
    }

    public String getCompany() {
        return company;
    }
}
