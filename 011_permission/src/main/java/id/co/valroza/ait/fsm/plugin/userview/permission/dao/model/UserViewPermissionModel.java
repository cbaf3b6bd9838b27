/*
 * Holds fourteen string values, each read and written only through a plain getter and setter pair
 * with no checks or conversion. An instance starts either fully filled by the long constructor or
 * empty from the no-argument one, then is filled by setters.
 */
package id.co.valroza.ait.fsm.plugin.userview.permission.dao.model;

public class UserViewPermissionModel {
	/**
	 * These fields have package access, so code in this package can read or change them without
	 * the setters. Each one is null until it is assigned.
	 */
	String dynamic;
	String agent;
	String company;
	String office;
	String category;
	String service;
	String task;
	String setup_organization;
	String setup_user;
	String setup_role;
	String mapping_user_role;
	String general_setup;
	String incoming;
	String outgoing;

	/**
	 * All arguments are positional Strings, so swapping two in a call still compiles. The
	 * parameter order matches the field declaration order, dynamic first and outgoing last.
	 */
	public UserViewPermissionModel(String dynamic, String agent, String company, String office, String category,
			String service, String task, String setup_organization, String setup_user, String setup_role,
			String mapping_user_role, String general_setup, String incoming, String outgoing) {
		super();
		this.dynamic = dynamic;
		this.agent = agent;
		this.company = company;
		this.office = office;
		this.category = category;
		this.service = service;
		this.task = task;
		this.setup_organization = setup_organization;
		this.setup_user = setup_user;
		this.setup_role = setup_role;
		this.mapping_user_role = mapping_user_role;
		this.general_setup = general_setup;
		this.incoming = incoming;
		this.outgoing = outgoing;
	}

	/**
	 * Leaves every field null, so callers must allow for null until the matching setter has run.
	 */
	public UserViewPermissionModel() {
		super();
	}
	
	/**
	 * Accessor names keep the underscore, so JavaBeans introspection reports this pair as the
	 * property general_setup, not generalSetup.
	 */
	public String getGeneral_setup() {
		return general_setup;
	}

	public void setGeneral_setup(String general_setup) {
		this.general_setup = general_setup;
	}

	public String getIncoming() {
		return incoming;
	}

	public void setIncoming(String incoming) {
		this.incoming = incoming;
	}

	public String getOutgoing() {
		return outgoing;
	}

	public void setOutgoing(String outgoing) {
		this.outgoing = outgoing;
	}

	public String getSetup_organization() {
		return setup_organization;
	}

	public void setSetup_organization(String setup_organization) {
		this.setup_organization = setup_organization;
	}

	public String getSetup_user() {
		return setup_user;
	}

	public void setSetup_user(String setup_user) {
		this.setup_user = setup_user;
	}

	public String getSetup_role() {
		return setup_role;
	}

	public void setSetup_role(String setup_role) {
		this.setup_role = setup_role;
	}

	public String getMapping_user_role() {
		return mapping_user_role;
	}

	public void setMapping_user_role(String mapping_user_role) {
		this.mapping_user_role = mapping_user_role;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getOffice() {
		return office;
	}

	public void setOffice(String office) {
		this.office = office;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getTask() {
		return task;
	}

	public void setTask(String task) {
		this.task = task;
	}

	public String getDynamic() {
		return dynamic;
	}

	/**
	 * Stores the given reference as is, including null or an empty string; the same holds for
	 * every setter here.
	 */
	public void setDynamic(String dynamic) {
		this.dynamic = dynamic;
	}

	public String getAgent() {
		return agent;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}

}
