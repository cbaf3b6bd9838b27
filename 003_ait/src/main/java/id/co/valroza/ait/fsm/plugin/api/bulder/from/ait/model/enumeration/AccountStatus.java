/*
 * Account states whose Gson names equal the constant names. getTypeName lets each constant act as
 * a reflection Type named after AccountStatus.
 */
package id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.enumeration;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

public enum AccountStatus implements Type {

    @SerializedName("ACTIVE")
    ACTIVE,

    @SerializedName("INACTIVE")
    INACTIVE;

    @Override
    public String getTypeName() {
        return AccountStatus.class.getName();
    }

}
