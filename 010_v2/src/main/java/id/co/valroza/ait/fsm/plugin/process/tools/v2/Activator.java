/*
 * Registers seven Joget plugin instances as OSGi services when the bundle starts and withdraws
 * them when it stops. start builds a fresh registration list and stop walks it, so stop relies on
 * start having run first; that list is the only state shared between the two calls.
 */
package id.co.valroza.ait.fsm.plugin.process.tools.v2;

import java.util.ArrayList;
import java.util.Collection;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class Activator implements BundleActivator {

    protected Collection<ServiceRegistration> registrationList;

    @Override
    public void start(BundleContext context) {
        // A new list on each start means a restarted bundle begins with only the registrations
        // made in this run.
        registrationList = new ArrayList<ServiceRegistration>();

        // Each plugin is registered under its fully qualified class name with no service
        // properties.
        registrationList.add(context.registerService(UpdateTaskNumber.class.getName(), new UpdateTaskNumber (), null));
        registrationList.add(context.registerService(ListAgentOnTask.class.getName(), new ListAgentOnTask(), null));
        registrationList.add(context.registerService(RecurringTask.class.getName(), new RecurringTask(), null));
        registrationList.add(context.registerService(NotifReminder.class.getName(), new NotifReminder(), null));
        registrationList.add(context.registerService(NotifReminderCek.class.getName(), new NotifReminderCek(), null));
        registrationList.add(context.registerService(UpdateStatusRecurring.class.getName(), new UpdateStatusRecurring(), null));
        registrationList.add(context.registerService(ImportAgentCSV.class.getName(), new ImportAgentCSV(), null));
    }

    @Override
    public void stop(BundleContext context) {
        // Every registration added in start is unregistered here, in the order it was added.
        for (ServiceRegistration registration : registrationList) {
            registration.unregister();
        }
    }
}
