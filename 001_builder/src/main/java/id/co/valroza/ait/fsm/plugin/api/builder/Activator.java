/*
 * Registers one new instance each of six classes as OSGi services when the bundle starts, each
 * under its own class name and with no properties, and withdraws every one of them when the bundle
 * stops.
 */
package id.co.valroza.ait.fsm.plugin.api.builder;

import java.util.ArrayList;
import java.util.Collection;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Bundle activator that registers the API elements, the user upsert element and the S3 file web
 * service as OSGi services so the platform can discover them.
 */
public class Activator implements BundleActivator {

    /**
     * Filled by start and read by stop, so it holds just the registrations that start made.
     */
    protected Collection<ServiceRegistration> registrationList;

    @Override
    public void start(BundleContext context) {
        // A fresh list is made on each start, so a stop after a restart unregisters only the
        // registrations of that start.
        registrationList = new ArrayList<ServiceRegistration>();

        registrationList.add(context.registerService(ApiElement.class.getName(), new ApiElement(), null));
        registrationList.add(context.registerService(ApiElementAuthentication.class.getName(), new ApiElementAuthentication(), null));
        registrationList.add(context.registerService(ApiElementNotification.class.getName(), new ApiElementNotification(), null));
        registrationList.add(context.registerService(ApiElementTask.class.getName(), new ApiElementTask(), null));
        registrationList.add(context.registerService(ApiElementUser.class.getName(), new ApiElementUser(), null));
        registrationList.add(context.registerService(ApiAwsS3FileService.class.getName(), new ApiAwsS3FileService(), null));
    }

    @Override
    public void stop(BundleContext context) {
        // Each registration is unregistered once, in the order start added them.
        for (ServiceRegistration registration : registrationList) {
            registration.unregister();
        }
    }
}
