/*
 * Login states that pair a numeric code with a display label, so LoginStatusSerializer can read a
 * state from its name, its label or its number. getTypeName makes each constant usable as a
 * reflection Type.
 */
package id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.enumeration;

import java.lang.reflect.Type;

public enum LoginStatus implements Type {

    /**
     * LOGGED_IN has code 1 and label "Logged In"; LOGGED_OUT has code 0 and label "Logged Out".
     */
    LOGGED_IN(1, "Logged In"),
    LOGGED_OUT(0, "Logged Out");

    private final Integer loginStatusValue;
    private final String loginStatusString;

    LoginStatus(Integer loginStatusValue, String loginStatusString) {
        this.loginStatusValue = loginStatusValue;
        this.loginStatusString = loginStatusString;
    }

    public Integer getLoginStatusValue() {
        return loginStatusValue;
    }

    public String getLoginStatusString() {
        return loginStatusString;
    }

    @Override
    public String getTypeName() {
        return LoginStatus.class.getName();
    }
}
