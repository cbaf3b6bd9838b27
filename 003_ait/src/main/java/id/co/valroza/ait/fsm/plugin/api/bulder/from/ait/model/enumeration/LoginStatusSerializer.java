/*
 * A Gson adapter that writes LoginStatus as its label and reads it back from a constant name, a
 * label or an integer code. Null values, other declared types and unmatched input all map to
 * LOGGED_OUT.
 */
package id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.enumeration;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joget.commons.util.LogUtil;

public class LoginStatusSerializer implements JsonSerializer<LoginStatus>, JsonDeserializer<LoginStatus> {

    @Override
    public JsonElement serialize(LoginStatus loginStatus, Type type, JsonSerializationContext jsonSerializationContext) {
        if (loginStatus == null) {
            return new JsonPrimitive(LoginStatus.LOGGED_OUT.getLoginStatusString());
        }

        // This check passes only when the declared type is LoginStatus, because getTypeName
        // returns that class name.
        if (loginStatus.getTypeName().equals(type.getTypeName())) {
            return new JsonPrimitive(loginStatus.getLoginStatusString());
        }
        return new JsonPrimitive(LoginStatus.LOGGED_OUT.getLoginStatusString());
    }

    @Override
    public LoginStatus deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        String readValue = jsonElement.getAsString();

        // For each constant in declaration order, the loop tries the name, then the label, then
        // the number. For example, "0" fails every test for LOGGED_IN (0 is not 1), then matches
        // LOGGED_OUT's code.
        for (LoginStatus val : LoginStatus.values()) {
            if (val.toString().equals(readValue)) {
                return val;
            }
            if (val.getLoginStatusString().equals(readValue)) {
                return val;
            }

            try {
                Integer readInt = Integer.parseInt(readValue);
                if (!readInt.equals(val.getLoginStatusValue())) {
                    continue;
                }
                return val;


            } catch (NumberFormatException nfe) {
                // Text that is not a number is logged once per constant that it missed. "away" is
                // logged twice before it falls to LOGGED_OUT, and even "Logged Out" is logged
                // once, under LOGGED_IN, before its label matches.
                LogUtil.error(LoginStatusSerializer.class.getName(), nfe, "invalid number parsed : " + readValue);
            }
        }

        // Reached only when no constant matched by name, label or code.
        return  LoginStatus.LOGGED_OUT;
    }
}
