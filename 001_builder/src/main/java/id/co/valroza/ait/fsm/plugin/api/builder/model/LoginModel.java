/*
 * A mutable bean with the email and password text sent to log in; both stay null when built with
 * the empty constructor.
 */
package id.co.valroza.ait.fsm.plugin.api.builder.model;

/**
 * Body of /login: the agent's email and password.
 */
public class LoginModel {
    /**
     * No annotations, so a JSON body maps onto these fields by their names.
     */
    String email, password;

    public LoginModel(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public LoginModel() {

    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
