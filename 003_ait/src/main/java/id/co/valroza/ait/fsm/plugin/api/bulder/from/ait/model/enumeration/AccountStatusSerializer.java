/*
 * A Gson adapter that writes and reads AccountStatus as its constant name. It falls back to
 * INACTIVE when the value is null, the declared type differs, or the text matches no constant.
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

public class AccountStatusSerializer implements JsonSerializer<AccountStatus>, JsonDeserializer<AccountStatus> {

    @Override
    public JsonElement serialize(AccountStatus accountStatus, Type type, JsonSerializationContext jsonSerializationContext) {
        if (accountStatus == null) {
            return new JsonPrimitive(AccountStatus.INACTIVE.toString());
        }

        // This check passes only when the declared type is AccountStatus itself, because
        // getTypeName returns that class name; for example, ACTIVE on such a field is written as
        // "ACTIVE".
        if (accountStatus.getTypeName().equals(type.getTypeName())) {
            return new JsonPrimitive(accountStatus.toString());
        }
        return new JsonPrimitive(AccountStatus.INACTIVE.toString());
    }

    @Override
    public AccountStatus deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        String readValue = jsonElement.getAsString();

        // Matching is exact and case sensitive: "ACTIVE" gives ACTIVE, while "active" falls
        // through to INACTIVE.
        for (AccountStatus val : AccountStatus.values()) {
            if (val.toString().equals(readValue)) {
                return val;
            }
        }
        return AccountStatus.INACTIVE;
    }
}
