/*
 * A mutable bean pairing an OTP token with a new PIN, both held as text.
 */
package id.co.valroza.ait.fsm.plugin.api.builder.model;

/**
 * Body of /setNewPin: the OTP token and the new PIN.
 */
public class TokenAuthModel {
    /**
     * The field names are the JSON keys; nothing here checks the PIN's format.
     */
    String token, pin;

    public TokenAuthModel(String token, String pin) {
        this.token = token;
        this.pin = pin;
    }

    public TokenAuthModel() {

    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
