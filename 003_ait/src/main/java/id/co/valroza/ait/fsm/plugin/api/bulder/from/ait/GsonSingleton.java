/*
 * Builds one shared Gson configured with custom serializers for AccountStatus and LoginStatus. It
 * is created lazily on the first getInstance call and reused afterwards. Callers reach it through
 * getGson, so every plugin that resolves it handles those two enums the same way.
 */
package id.co.valroza.ait.fsm.plugin.api.bulder.from.ait;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.enumeration.AccountStatus;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.enumeration.AccountStatusSerializer;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.enumeration.LoginStatus;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.enumeration.LoginStatusSerializer;

public class GsonSingleton {

    private static GsonSingleton INSTANCE;

    private Gson gson;

    private GsonSingleton() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(AccountStatus.class, new AccountStatusSerializer());
        gsonBuilder.registerTypeAdapter(LoginStatus.class, new LoginStatusSerializer());
        this.gson = gsonBuilder.create();
    }

    /**
     * Get Singleton instance of `Gson`
     */
    public static GsonSingleton getInstance() {
        // The first call builds the instance, and later calls return that same object.
        if (INSTANCE == null)
            INSTANCE = new GsonSingleton();
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }
}
