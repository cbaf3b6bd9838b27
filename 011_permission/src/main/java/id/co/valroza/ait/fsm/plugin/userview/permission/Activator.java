/*
 * Registers this bundle's permission plugins with the OSGi framework when the bundle starts and
 * removes them when it stops. start builds a fresh list, registers one new instance of each
 * permission class under that class's own name, and keeps every registration handle it gets back.
 * stop walks that list and unregisters each entry. The list is the only state the two methods
 * share, so stop depends on start having run first on the same activator instance.
 */
package id.co.valroza.ait.fsm.plugin.userview.permission;

import java.util.ArrayList;
import java.util.Collection;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class Activator implements BundleActivator {

    /**
     * Holds the handles returned by registerService so that stop can undo exactly what start
     * registered. It is null until start runs.
     */
    protected Collection<ServiceRegistration> registrationList;
    
    @Override
    public void start(BundleContext context) {
        // The list is created here rather than at the declaration, so each start begins with an
        // empty list. Without this line the first add would be called on a null field.
        registrationList = new ArrayList<ServiceRegistration>();

        //Register plugin here 
        registrationList.add(context.registerService(UserViewPermission.class.getName(), new UserViewPermission(), null));
        // Each call pairs the class name, used as the service name, with a fresh instance, so the
        // platform can look the plugin up by that name. The null argument registers it without
        // service properties.
        registrationList.add(context.registerService(UserViewPermissionMenu.class.getName(), new UserViewPermissionMenu(), null));
        registrationList.add(context.registerService(UserViewPermissionUpdateDelete.class.getName(), new UserViewPermissionUpdateDelete(), null));
        registrationList.add(context.registerService(UserViewPermissionUpdate.class.getName(), new UserViewPermissionUpdate(), null));
        registrationList.add(context.registerService(UserViewPermissionDelete.class.getName(), new UserViewPermissionDelete(), null));
        registrationList.add(context.registerService(UserViewPermissionCreate.class.getName(), new UserViewPermissionCreate(), null));
        registrationList.add(context.registerService(UserViewPermissionRead.class.getName(), new UserViewPermissionRead(), null));
        registrationList.add(context.registerService(UserViewPermissionReadDelete.class.getName(), new UserViewPermissionReadDelete(), null));
        registrationList.add(context.registerService(UserViewPermissionReadUpdate.class.getName(), new UserViewPermissionReadUpdate(), null));
        registrationList.add(context.registerService(UserViewPermissionReadUpdateDelete.class.getName(), new UserViewPermissionReadUpdateDelete(), null));
        registrationList.add(context.registerService(UserViewPermissionCreateReadDelete.class.getName(), new UserViewPermissionCreateReadDelete(), null));
        registrationList.add(context.registerService(UserViewPermissionCreateReadUpdate.class.getName(), new UserViewPermissionCreateReadUpdate(), null));
        registrationList.add(context.registerService(UserViewPermissionCreateReadUpdateDelete.class.getName(), new UserViewPermissionCreateReadUpdateDelete(), null));
        registrationList.add(context.registerService(UserViewPermissionCreateUpdateDelete.class.getName(), new UserViewPermissionCreateUpdateDelete(), null));
        registrationList.add(context.registerService(UserViewPermissionCreateRead.class.getName(), new UserViewPermissionCreateRead(), null));
        registrationList.add(context.registerService(UserViewPermissionCreateDelete.class.getName(), new UserViewPermissionCreateDelete(), null));
        registrationList.add(context.registerService(UserViewPermissionCreateUpdate.class.getName(), new UserViewPermissionCreateUpdate(), null));
        registrationList.add(context.registerService(UserViewPermissionUrl.class.getName(), new UserViewPermissionUrl(), null));
    }

    @Override
    public void stop(BundleContext context) {
        // Unregisters the handles in the order they were registered. The list itself is left in
        // place, and the next start replaces it.
        for (ServiceRegistration registration : registrationList) {
            registration.unregister();
        }
    }
}
