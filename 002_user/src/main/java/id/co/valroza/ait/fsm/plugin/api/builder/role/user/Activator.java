/*
 * Registers one service object with the OSGi framework when the bundle starts and withdraws it
 * when the bundle stops.
 */
package id.co.valroza.ait.fsm.plugin.api.builder.role.user;

import java.util.ArrayList;
import java.util.Collection;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class Activator implements BundleActivator {

    /**
     * start fills this list anew and stop walks it, so stop relies on start having run first.
     */
    protected Collection<ServiceRegistration> registrationList;

    /**
     * Registers the object under its class name with no properties, and keeps the registration so
     * that stop can undo it.
     */
    public void start(BundleContext context) {
        registrationList = new ArrayList<ServiceRegistration>();

        //Register plugin here
        registrationList.add(context.registerService(ApiElementRoleUser.class.getName(), new ApiElementRoleUser(), null));
    }

    public void stop(BundleContext context) {
        for (ServiceRegistration registration : registrationList) {
            registration.unregister();
        }
    }
}
