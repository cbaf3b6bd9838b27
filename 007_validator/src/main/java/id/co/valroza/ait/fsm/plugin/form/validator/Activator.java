/*
 * Registers a fixed set of form validator instances as OSGi services when the bundle starts, and
 * unregisters them when it stops. start builds a fresh registration list and adds each validator
 * under its own class name with no service properties. stop walks that same list and unregisters
 * each entry. The list is the only state shared by the two calls, so stop relies on start having
 * filled it.
 */
package id.co.valroza.ait.fsm.plugin.form.validator;

import java.util.ArrayList;
import java.util.Collection;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class Activator implements BundleActivator {

    /**
     * Holds every registration made in start, so stop can undo exactly those and no others.
     */
    protected Collection<ServiceRegistration> registrationList;

    public void start(BundleContext context) {
        // A new list on each start keeps registrations from an earlier start/stop cycle out of the
        // next stop.
        registrationList = new ArrayList<ServiceRegistration>();

        //Register plugin here
    	registrationList.add(context.registerService(DateValidator.class.getName(), new DateValidator(), null));
    	registrationList.add(context.registerService(OfficeValidator.class.getName(), new OfficeValidator(), null));
    	registrationList.add(context.registerService(CompanyValidator.class.getName(), new CompanyValidator(), null));
    	registrationList.add(context.registerService(PhoneValidator.class.getName(), new PhoneValidator(), null));
    	registrationList.add(context.registerService(PhoneUserValidator.class.getName(), new PhoneUserValidator(), null));
    	registrationList.add(context.registerService(DynamicFormValidator.class.getName(), new DynamicFormValidator(), null));
    	registrationList.add(context.registerService(AgentEmailValidator.class.getName(), new AgentEmailValidator(), null));
    	registrationList.add(context.registerService(AgentIDValidator.class.getName(), new AgentIDValidator(), null));
    	registrationList.add(context.registerService(PermissionNameValidator.class.getName(), new PermissionNameValidator(), null));
    	registrationList.add(context.registerService(CategoryValidator.class.getName(), new CategoryValidator(), null));
    	registrationList.add(context.registerService(ServiceValidator.class.getName(), new ServiceValidator(), null));
    	registrationList.add(context.registerService(UserAdminValidator.class.getName(), new UserAdminValidator(), null));
    	registrationList.add(context.registerService(DynamicDateValidator.class.getName(), new DynamicDateValidator(), null));
    	registrationList.add(context.registerService(DynamicTimeValidator.class.getName(), new DynamicTimeValidator(), null));
    	registrationList.add(context.registerService(OfficeCodeValidator.class.getName(), new OfficeCodeValidator(), null));
    	registrationList.add(context.registerService(OtherAgentValidator.class.getName(), new OtherAgentValidator(), null));
    	registrationList.add(context.registerService(MandatoryValidator.class.getName(), new MandatoryValidator(), null));
    	// A validator that is built but not added here is never offered as a service, so any new
    	// validator class needs its own line in this sequence.
    	registrationList.add(context.registerService(DateValidatorWO.class.getName(), new DateValidatorWO(), null));
    }

    public void stop(BundleContext context) {
        for (ServiceRegistration registration : registrationList) {
            // Unregistering through the stored registration removes that one service, leaving
            // services registered by other bundles alone.
            registration.unregister();
        }
    }
}
