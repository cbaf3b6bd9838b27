/*
 * Registers this bundle's plugin services with the OSGi framework when the bundle starts, and
 * withdraws them when it stops. start creates one instance of each of twenty-four classes and
 * registers it under its own class name with no service properties. It keeps every returned
 * ServiceRegistration in registrationList. stop walks that list and unregisters each entry, so the
 * list is the only state the two methods share and stop relies on start having run first.
 */
package id.co.valroza.ait.fsm.plugin.hash.variable;

import java.util.ArrayList;
import java.util.Collection;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class Activator implements BundleActivator {

    /**
     * Only start fills this and stop reads it, so it is null until start runs; calling stop on an
     * activator that never started throws NullPointerException.
     */
    protected Collection<ServiceRegistration> registrationList;

    public void start(BundleContext context) {
        // A new list is made on each start, so the next stop unregisters only the services
        // registered by the most recent start.
        registrationList = new ArrayList<ServiceRegistration>();

        // Each service is published under its concrete class name, so a lookup must use that exact
        // name; the null argument attaches no properties.
        registrationList.add(context.registerService(ListDynamicForm.class.getName(), new ListDynamicForm(), null));
        registrationList.add(context.registerService(ListAgent.class.getName(), new ListAgent(), null));
        registrationList.add(context.registerService(ListCompany.class.getName(), new ListCompany(), null));
        registrationList.add(context.registerService(ListOffice.class.getName(), new ListOffice(), null));
        registrationList.add(context.registerService(ListCategory.class.getName(), new ListCategory(), null));
        registrationList.add(context.registerService(ListService.class.getName(), new ListService(), null));
        registrationList.add(context.registerService(ListTask.class.getName(), new ListTask(), null));
        registrationList.add(context.registerService(ListUser.class.getName(), new ListUser(), null));
        registrationList.add(context.registerService(ListPermission.class.getName(), new ListPermission(), null));
        registrationList.add(context.registerService(DashboardOpenTask.class.getName(), new DashboardOpenTask(), null));
        registrationList.add(context.registerService(DashboardInProgressTask.class.getName(), new DashboardInProgressTask(), null));
        registrationList.add(context.registerService(DashboardCompleteTask.class.getName(), new DashboardCompleteTask(), null));
        registrationList.add(context.registerService(DashboardOnTimeTask.class.getName(), new DashboardOnTimeTask(), null));
        registrationList.add(context.registerService(DashboardOnTimeTaskPercentage.class.getName(), new DashboardOnTimeTaskPercentage(), null));
        registrationList.add(context.registerService(DashboardTaskLate.class.getName(), new DashboardTaskLate(), null));
        registrationList.add(context.registerService(DashboardTaskLatePercentage.class.getName(), new DashboardTaskLatePercentage(), null));
        registrationList.add(context.registerService(User.class.getName(), new User(), null));
        registrationList.add(context.registerService(ListOutgoing.class.getName(), new ListOutgoing(), null));
        registrationList.add(context.registerService(ListHistoryIncoming.class.getName(), new ListHistoryIncoming(), null));
        registrationList.add(context.registerService(ListIncomingOpen.class.getName(), new ListIncomingOpen(), null));
        registrationList.add(context.registerService(ListRecurringTask.class.getName(), new ListRecurringTask(), null));
        registrationList.add(context.registerService(ListReport.class.getName(), new ListReport(), null));
        registrationList.add(context.registerService(ListTaskDashboard.class.getName(), new ListTaskDashboard(), null));
        registrationList.add(context.registerService(UserRole.class.getName(), new UserRole(), null));
    }

    public void stop(BundleContext context) {
        // Unregisters in registration order and leaves the list itself unchanged.
        for (ServiceRegistration registration : registrationList) {
            registration.unregister();
        }
    }
}
