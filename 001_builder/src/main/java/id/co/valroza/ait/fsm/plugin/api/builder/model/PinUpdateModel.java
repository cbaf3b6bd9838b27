/*
 * Holds one pin String. The no-arg constructor pre-fills it with a fixed literal rather than
 * leaving it null.
 */
package id.co.valroza.ait.fsm.plugin.api.builder.model;

public class PinUpdateModel {
    String pin;

    public PinUpdateModel(String pin) {
        this.pin = pin;

    }

    public PinUpdateModel() {
        this.pin = "123456";

    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
