/*
 * Registers two service objects with the OSGi framework when the bundle starts and unregisters
 * both when it stops.
 */
package id.co.valroza.ait.fsm.plugin.api.bulder.from.ait;

import java.util.ArrayList;
import java.util.Collection;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class Activator implements BundleActivator {

    /**
     * Each start rebuilds this list and stop reads it, so stop relies on start having run first.
     */
    protected Collection<ServiceRegistration> registrationList;

    public void start(BundleContext context) {
        registrationList = new ArrayList<ServiceRegistration>();

        //Register plugin here
        registrationList.add(context.registerService(AgentApiElement.class.getName(), new AgentApiElement(), null));
        // Both registrations go into the same list, so stop withdraws them together, in the order
        // they were added.
        registrationList.add(context.registerService(AgentActivator.class.getName(), new AgentActivator(), null));
    }

    public void stop(BundleContext context) {
        for (ServiceRegistration registration : registrationList) {
            registration.unregister();
        }
    }
}
