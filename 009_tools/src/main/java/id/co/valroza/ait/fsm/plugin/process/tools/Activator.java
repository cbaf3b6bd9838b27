/*
 * Registers sixteen process-tool plugins as OSGi services when the bundle starts and withdraws
 * them when it stops. start builds a fresh list of the registration handles returned by the bundle
 * context, and stop walks that same list to unregister each one, so stop relies on start having
 * run first on this instance. Each service is published under its implementing class's name with
 * no properties.
 */
package id.co.valroza.ait.fsm.plugin.process.tools;

import java.util.ArrayList;
import java.util.Collection;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class Activator implements BundleActivator {

    /**
     * Holds every registration handle returned in start; it is the only link stop has to the
     * published services.
     */
    protected Collection<ServiceRegistration> registrationList;

    public void start(BundleContext context) {
        // A new list on each start means a restarted bundle does not carry handles from an earlier
        // run.
        registrationList = new ArrayList<ServiceRegistration>();

        //Register plugin here
        registrationList.add(context.registerService(InsertNotification.class.getName(), new InsertNotification(), null));
        registrationList.add(context.registerService(InsertCommentNotification.class.getName(), new InsertCommentNotification(), null));
        registrationList.add(context.registerService(InsertUpdateNotification.class.getName(), new InsertUpdateNotification(), null));
        registrationList.add(context.registerService(IsoDateTime.class.getName(), new IsoDateTime(), null));
        registrationList.add(context.registerService(InsertTaskTrigger.class.getName(), new InsertTaskTrigger(), null));
        registrationList.add(context.registerService(UpdateApiKey.class.getName(), new UpdateApiKey(), null));
        registrationList.add(context.registerService(CoreOrganizationIntegration.class.getName(), new CoreOrganizationIntegration(), null));
        registrationList.add(context.registerService(CoreUserIntegration.class.getName(), new CoreUserIntegration(), null));
        registrationList.add(context.registerService(CoreAgentIntegration.class.getName(), new CoreAgentIntegration(), null));
        registrationList.add(context.registerService(ImportCSV.class.getName(), new ImportCSV(), null));
        registrationList.add(context.registerService(approvalMapping.class.getName(), new approvalMapping(), null));
        registrationList.add(context.registerService(DeleteArchived.class.getName(), new DeleteArchived(), null));
        registrationList.add(context.registerService(FollowUpTask.class.getName(), new FollowUpTask(), null));
        registrationList.add(context.registerService(StartProcessOverdue.class.getName(), new StartProcessOverdue(), null));
        registrationList.add(context.registerService(CekProcessOverdue.class.getName(), new CekProcessOverdue(), null));
        registrationList.add(context.registerService(PushNotification.class.getName(), new PushNotification(), null));
    }

    public void stop(BundleContext context) {
        // Unregisters services in the order they were registered.
        for (ServiceRegistration registration : registrationList) {
            registration.unregister();
        }
    }
}
