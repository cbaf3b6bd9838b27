/*
 * Registers one instance of each web service plugin of this bundle, plus DeleteTemporary from the
 * datalist package, as an OSGi service under its class name when the bundle starts, and keeps
 * every registration so that stopping the bundle can withdraw them all.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice;

import java.util.ArrayList;
import java.util.Collection;

import id.co.valroza.ait.fsm.plugin.datalist.DeleteTemporary;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class Activator implements BundleActivator {

    /**
     * Filled only by start; it holds each registration so that stop can undo exactly what start
     * added.
     */
    protected Collection<ServiceRegistration> registrationList;

    /**
     * Each start creates a fresh list, so registrations from an earlier start are not carried
     * over; no service properties are passed.
     */
    public void start(BundleContext context) {
        registrationList = new ArrayList<ServiceRegistration>();

        //Register plugin here
        registrationList.add(context.registerService(DeleteTemporary.class.getName(), new DeleteTemporary(), null));
        registrationList.add(context.registerService(CategoryService.class.getName(), new CategoryService(), null));
        registrationList.add(context.registerService(UserView.class.getName(), new UserView(), null));
        registrationList.add(context.registerService(Dashboard.class.getName(), new Dashboard(), null));
        registrationList.add(context.registerService(DepartmentList.class.getName(), new DepartmentList(), null));
        registrationList.add(context.registerService(UpdateTaskStatus.class.getName(), new UpdateTaskStatus(), null));
        registrationList.add(context.registerService(TaskStatusCount.class.getName(), new TaskStatusCount(), null));
        registrationList.add(context.registerService(TaskHistoryList.class.getName(), new TaskHistoryList(), null));
        registrationList.add(context.registerService(GetTaskCustomer.class.getName(), new GetTaskCustomer(), null));
        registrationList.add(context.registerService(CompanyList.class.getName(), new CompanyList(), null));
        
    }

    /**
     * Relies on start having run first: until then registrationList is null and the loop would
     * throw.
     */
    public void stop(BundleContext context) {
        for (ServiceRegistration registration : registrationList) {
            registration.unregister();
        }
    }
}
