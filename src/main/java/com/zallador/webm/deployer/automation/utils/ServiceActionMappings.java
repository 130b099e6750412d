/*
 * Holds package and service name strings in matching pairs: each *_PACKAGE_STR gives a package,
 * and the *_SERVICE_STR next to it gives a service inside that package. A pair fits the packageStr
 * and service arguments of the ServiceUtils invoke methods, and executeServiceOnServerAlias joins
 * such a pair as package:service. Many package values repeat under different names. The strings
 * carry no state and need no order of use.
 */
package com.zallador.webm.deployer.automation.utils;

/**
 * Fields of an interface are implicitly public, static and final, so the written modifiers change
 * nothing. A class implementing this interface can use the constants without the interface name as
 * a prefix.
 */
public interface ServiceActionMappings {

	/**
	 * Joined the way executeServiceOnServerAlias does it, this pair becomes
	 * wm.deployer.gui.UICSServer:addCentrasiteServer. The value is sent exactly as written, so a
	 * change in spelling or case still compiles and only fails when the service is called.
	 */
	public static final String CREATE_REPO_SERVER_ALIAS_PACKAGE_STR = "wm.deployer.gui.UICSServer";
	public static final String CREATE_REPO_SERVER_ALIAS_SERVICE_STR = "addCentrasiteServer";

	public static final String CREATE_REPO_INDEXES_SERVICE_STR = "createIndex";

	public static final String DELETE_REPO_SERVER_ALIAS_SERVICE_STR = "deleteCentrasiteServer";

	public static final String UPDATE_REPO_SERVER_ALIAS_SERVICE_STR = "updateCentrasiteServer";

	/**
	 * The same package string appears under several constant names: here and at the delete,
	 * objects, list and ping plugin entries. Each copy is a separate literal, so editing one
	 * leaves the others unchanged.
	 */
	public static final String CREATE_PLUGIN_SERVER_ALIAS_PACKAGE_STR = "wm.deployer.gui.UIPlugin";
	public static final String CREATE_PLUGIN_SERVER_ALIAS_SERVICE_STR = "addPluginServer";

	public static final String DELETE_PLUGIN_SERVER_ALIAS_PACKAGE_STR = "wm.deployer.gui.UIPlugin";
	public static final String DELETE_PLUGIN_SERVER_ALIAS_SERVICE_STR = "deletePluginServer";

	/**
	 * IS alias creation and deletion use wm.deployer.Util, outside the gui subpackage that most
	 * wm.deployer values here use.
	 */
	public static final String CREATE_IS_SERVER_ALIAS_PACKAGE_STR = "wm.deployer.Util";
	public static final String CREATE_IS_SERVER_ALIAS_SERVICE_STR = "createISAliases";

	public static final String DELETE_IS_SERVER_ALIAS_PACKAGE_STR = "wm.deployer.Util";
	public static final String DELETE_IS_SERVER_ALIAS_SERVICE_STR = "deleteISServerAlias";

	/**
	 * Every constant with TARGET_GROUP in its name points into wm.deployer.gui.UITargetGroup,
	 * including the deployment map, ping and list entries further down.
	 */
	public static final String CREATE_TARGET_GROUP_PACKAGE_STR = "wm.deployer.gui.UITargetGroup";
	public static final String CREATE_TARGET_GROUP_SERVICE_STR = "addTargetGroup";

	public static final String ADD_SERVERS_TO_TARGET_GROUP_PACKAGE_STR = "wm.deployer.gui.UITargetGroup";
	/**
	 * The constant name says servers are added, yet the value sent is updateTargetGroup. The
	 * string value decides what is called, not the constant name.
	 */
	public static final String ADD_SERVERS_TO_TARGET_GROUP_SERVICE_STR = "updateTargetGroup";

	public static final String UPDATE_TARGET_GROUP_DESC_PACKAGE_STR = "wm.deployer.gui.UITargetGroup";
	public static final String UPDATE_TARGET_GROUP_DESC_SERVICE_STR = "updateTGDescription";

	public static final String DELETE_TARGET_GROUP_PACKAGE_STR = "wm.deployer.gui.UITargetGroup";
	public static final String DELETE_TARGET_GROUP_SERVICE_STR = "deleteTargetGroup";

	public static final String CREATE_PROJECT_PACKAGE_STR = "wm.deployer.gui.UIProject";
	/**
	 * Project services share wm.deployer.gui.UIProject, so this pair resolves to
	 * wm.deployer.gui.UIProject:addProject.
	 */
	public static final String CREATE_PROJECT_SERVICE_STR = "addProject";

	public static final String DELETE_PROJECT_PACKAGE_STR = "wm.deployer.gui.UIProject";
	public static final String DELETE_PROJECT_SERVICE_STR = "deleteProject";

	public static final String UPDATE_PROJECT_PACKAGE_STR = "wm.deployer.gui.UIProject";
	public static final String UPDATE_PROJECT_SERVICE_STR = "updateProject";

	public static final String ADD_DEPLOYMENT_SET_TO_PROJECT_PACKAGE_STR = "wm.deployer.gui.UIProject";
	/**
	 * In the service values a deployment set is called a bundle (addBundleToProject,
	 * updateBundle...List), so match constants to remote services by their value rather than by
	 * their name.
	 */
	public static final String ADD_DEPLOYMENT_SET_TO_PROJECT_SERVICE_STR = "addBundleToProject";

	public static final String DELETE_DEPLOYMENT_SET_FROM_PROJECT_PACKAGE_STR = "wm.deployer.gui.UIProject";
	public static final String DELETE_DEPLOYMENT_SET_FROM_PROJECT_SERVICE_STR = "removeBundleToProject";

	/**
	 * From here on, the ADD_*_TO_DEPLOYMENT_SET constants name update services. Nothing in this
	 * interface says whether such a call adds to the set's current list or replaces it.
	 */
	public static final String ADD_SOURCE_SERVER_TO_DEPLOYMENT_SET_PACKAGE_STR = "wm.deployer.gui.UIBundle";
	public static final String ADD_SOURCE_SERVER_TO_DEPLOYMENT_SET_SERVICE_STR = "updateBundleSourceServerList";

	/**
	 * Deletion set entries use the same UIBundle package as the deployment set entries around
	 * them.
	 */
	public static final String AUTO_RESOLVE_ASSET_REFERENCES_FOR_DELETION_SET_PACKAGE_STR = "wm.deployer.gui.UIBundle";
	public static final String AUTO_RESOLVE_ASSET_REFERENCES_FOR_DELETION_SET_SERVICE_STR = "autoResolveAssetReferences";

	public static final String ADD_REPOSITORY_COMPONENTS_TO_DELETION_SET_PACKAGE_STR = "wm.deployer.gui.UIBundle";
	public static final String ADD_REPOSITORY_COMPONENTS_TO_DELETION_SET_SERVICE_STR = "addRepositoryComponentsToDeletionSet";

	public static final String ADD_PORTS_TO_DEPLOYMENT_SET_PACKAGE_STR = "wm.deployer.gui.UIBundle";
	public static final String ADD_PORTS_TO_DEPLOYMENT_SET_SERVICE_STR = "updateBundlePortList";

	public static final String ADD_SERVICES_TO_DEPLOYMENT_SET_PACKAGE_STR = "wm.deployer.gui.UIBundle";
	public static final String ADD_SERVICES_TO_DEPLOYMENT_SET_SERVICE_STR = "updateBundleISComponentList";

	public static final String ADD_USERGROUPS_TO_DEPLOYMENT_SET_PACKAGE_STR = "wm.deployer.gui.UIBundle";
	public static final String ADD_USERGROUPS_TO_DEPLOYMENT_SET_SERVICE_STR = "updateBundleGroupList";

	public static final String ADD_USERS_TO_DEPLOYMENT_SET_PACKAGE_STR = "wm.deployer.gui.UIBundle";
	public static final String ADD_USERS_TO_DEPLOYMENT_SET_SERVICE_STR = "updateBundleUserList";

	public static final String ADD_SCHEDULEDSERVICES_TO_DEPLOYMENT_SET_PACKAGE_STR = "wm.deployer.gui.UIBundle";
	public static final String ADD_SCHEDULEDSERVICES_TO_DEPLOYMENT_SET_SERVICE_STR = "updateBundleScheduledServiceList";

	public static final String ADD_EXTENDEDSETTINGS_TO_DEPLOYMENT_SET_PACKAGE_STR = "wm.deployer.gui.UIBundle";
	public static final String ADD_EXTENDEDSETTINGS_TO_DEPLOYMENT_SET_SERVICE_STR = "updateBundleExtendedSettings";

	public static final String ADD_ACLS_TO_DEPLOYMENT_SET_PACKAGE_STR = "wm.deployer.gui.UIBundle";
	public static final String ADD_ACLS_TO_DEPLOYMENT_SET_SERVICE_STR = "updateBundleAclList";

	public static final String ADD_PACKAGES_TO_DEPLOYMENT_SET_PACKAGE_STR = "wm.deployer.gui.UIBundle";
	public static final String ADD_PACKAGES_TO_DEPLOYMENT_SET_SERVICE_STR = "updateBundlePackageList";

	public static final String ADD_FILES_TO_DEPLOYMENT_SET_PACKAGE_STR = "wm.deployer.gui.UIBundle";
	public static final String ADD_FILES_TO_DEPLOYMENT_SET_SERVICE_STR = "updateBundleFileList";

	public static final String ADD_TRIGGERS_TO_DEPLOYMENT_SET_PACKAGE_STR = "wm.deployer.gui.UIBundle";
	public static final String ADD_TRIGGERS_TO_DEPLOYMENT_SET_SERVICE_STR = "updateBundlePackageTriggers";

	/**
	 * The deployment set entries above use UIBundle, but plugin objects use UIPlugin and TN
	 * objects use wm.deployer.gui.TN.
	 */
	public static final String ADD_PLUGINOBJECTS_TO_DEPLOYMENT_SET_PACKAGE_STR = "wm.deployer.gui.UIPlugin";
	public static final String ADD_PLUGINOBJECTS_TO_DEPLOYMENT_SET_SERVICE_STR = "updateBundlePluginObjectList";

	public static final String ADD_TNOBJECTS_TO_DEPLOYMENT_SET_PACKAGE_STR = "wm.deployer.gui.TN";
	public static final String ADD_TNOBJECTS_TO_DEPLOYMENT_SET_SERVICE_STR = "updateBundleTNTypesList";

	/**
	 * Deployment map entries use wm.deployer.gui.UITarget, and their values call maps map sets.
	 * Adding a target group to a map uses UITargetGroup instead.
	 */
	public static final String ADD_DEPLOYMENT_MAP_TO_PROJECT_PACKAGE_STR = "wm.deployer.gui.UITarget";
	public static final String ADD_DEPLOYMENT_MAP_TO_PROJECT_SERVICE_STR = "addMapSetToProject";

	public static final String DELETE_DEPLOYMENT_MAP_FROM_PROJECT_PACKAGE_STR = "wm.deployer.gui.UITarget";
	public static final String DELETE_DEPLOYMENT_MAP_FROM_PROJECT_SERVICE_STR = "removeMapSetFromProject";

	public static final String ADD_SERVER_ALIAS_TO_DEPLOYMENT_MAP_PACKAGE_STR = "wm.deployer.gui.UITarget";
	public static final String ADD_SERVER_ALIAS_TO_DEPLOYMENT_MAP_SERVICE_STR = "addMapsToSet";

	public static final String ADD_TARGET_GROUP_TO_DEPLOYMENT_MAP_PACKAGE_STR = "wm.deployer.gui.UITargetGroup";
	public static final String ADD_TARGET_GROUP_TO_DEPLOYMENT_MAP_SERVICE_STR = "addTargetGroupsInSet";

	/**
	 * Deployment candidates are handled by services in wm.deployer.gui.UIDeployment, one to add
	 * and one to remove.
	 */
	public static final String ADD_DEPLOYMENT_CANDIDATE_TO_PROJECT_PACKAGE_STR = "wm.deployer.gui.UIDeployment";
	public static final String ADD_DEPLOYMENT_CANDIDATE_TO_PROJECT_SERVICE_STR = "addDeploymentToProject";

	public static final String DELETE_DEPLOYMENT_CANDIDATE_FROM_PROJECT_PACKAGE_STR = "wm.deployer.gui.UIDeployment";
	public static final String DELETE_DEPLOYMENT_CANDIDATE_FROM_PROJECT_SERVICE_STR = "removeDeploymentFromProject";

	/**
	 * Adding a build and deleting one sit in different packages: extractSource is in
	 * wm.deployer.UIExtractor and deleteRelease is in wm.deployer.gui.UIRelease.
	 */
	public static final String ADD_BUILD_TO_PROJECT_PACKAGE_STR = "wm.deployer.UIExtractor";
	public static final String ADD_BUILD_TO_PROJECT_SERVICE_STR = "extractSource";

	public static final String DELETE_BUILD_FROM_PROJECT_PACKAGE_STR = "wm.deployer.gui.UIRelease";
	public static final String DELETE_BUILD_FROM_PROJECT_SERVICE_STR = "deleteRelease";

	/**
	 * The three dependency entries share UIDependency. The auto-resolve constant is named for a
	 * repository, while its value ends in FromComposite.
	 */
	public static final String GET_DEPENDENCIES_FOR_DEPLOYMENT_SET_FOR_PROJECT_PACKAGE_STR = "wm.deployer.gui.UIDependency";
	public static final String GET_DEPENDENCIES_FOR_DEPLOYMENT_SET_FOR_PROJECT_SERVICE_STR = "getUnresolvedBundleDependencies";

	public static final String RESOLVE_DEPENDENCIES_FOR_DEPLOYMENT_SET_FOR_PROJECT_PACKAGE_STR = "wm.deployer.gui.UIDependency";
	public static final String RESOLVE_DEPENDENCIES_FOR_DEPLOYMENT_SET_FOR_PROJECT_SERVICE_STR = "resolveBundleDependencies";

	public static final String AUTO_RESOLVE_DEPENDENCIES_FOR_DEPLOYMENT_SET_FOR_PROJECT_FOR_REPOSITORY_PACKAGE_STR = "wm.deployer.gui.UIDependency";
	public static final String AUTO_RESOLVE_DEPENDENCIES_FOR_DEPLOYMENT_SET_FOR_PROJECT_FOR_REPOSITORY_SERVICE_STR = "autoResolveBundleDependenciesFromComposite";

	/**
	 * Installing a resource calls deployResourceToTargets in wm.deployer.UIDeployer, another
	 * package outside the gui subpackage.
	 */
	public static final String INSTALL_DEPLOYER_RESOURCE_PACKAGE_STR = "wm.deployer.UIDeployer";
	public static final String INSTALL_DEPLOYER_RESOURCE_SERVICE_STR = "deployResourceToTargets";

	/**
	 * From here several packages lie outside wm.deployer: wm.tn.* for the TN lookups, and
	 * wm.server.* for the remote alias test and most LIST_IS listings.
	 */
	public static final String GET_TN_DOC_ID_PACKAGE_STR = "wm.tn.doctype";
	public static final String GET_TN_DOC_ID_SERVICE_STR = "view";

	public static final String GET_TN_PROFILE_SUMMARIES_PACKAGE_STR = "wm.tn.profile";
	public static final String GET_TN_PROFILE_SUMMARIES_SERVICE_STR = "getProfileSummaries";

	public static final String GET_TN_AGREEMENT_ID_PACKAGE_STR = "wm.tn.tpa";
	public static final String GET_TN_AGREEMENT_ID_SERVICE_STR = "getTPA";

	public static final String TEST_IS_REMOTE_SERVER_ALIAS_PACKAGE_STR = "wm.server.remote";
	public static final String TEST_IS_REMOTE_SERVER_ALIAS_SERVICE_STR = "testAlias";

	public static final String LIST_REPO_OBJECTS_PACKAGE_STR = "wm.deployer.gui.UIFlatFile";

	public static final String LIST_PLUGIN_OBJECTS_PACKAGE_STR = "wm.deployer.gui.UIPlugin";
	public static final String LIST_PLUGIN_OBJECTS_SERVICE_STR = "listPluginObjects";

	/**
	 * Ping services differ by server kind: IS aliases use ping in wm.deployer.gui.server.IS,
	 * repository servers use pingCentrasiteServer in UICSServer, and plugin servers use
	 * pingPluginServer in UIPlugin.
	 */
	public static final String PING_IS_ALIAS_PACKAGE_STR = "wm.deployer.gui.server.IS";
	public static final String PING_IS_ALIAS_SERVICE_STR = "ping";

	public static final String PING_REPOSERVER_ALIAS_PACKAGE_STR = "wm.deployer.gui.UICSServer";
	public static final String PING_REPOSERVER_ALIAS_SERVICE_STR = "pingCentrasiteServer";

	public static final String PING_PLUGIN_SERVER_ALIAS_PACKAGE_STR = "wm.deployer.gui.UIPlugin";
	public static final String PING_PLUGIN_SERVER_ALIAS_SERVICE_STR = "pingPluginServer";

	/**
	 * IS target groups are tested by testISTargetGroup and plugin target groups by
	 * testTargetGroup, both in UITargetGroup.
	 */
	public static final String PING_IS_TARGET_GROUP_PACKAGE_STR = "wm.deployer.gui.UITargetGroup";
	public static final String PING_IS_TARGET_GROUP_SERVICE_STR = "testISTargetGroup";

	public static final String PING_PLUGIN_TARGET_GROUP_PACKAGE_STR = "wm.deployer.gui.UITargetGroup";
	public static final String PING_PLUGIN_TARGET_GROUP_SERVICE_STR = "testTargetGroup";

	public static final String LIST_PLUGIN_TARGET_GROUPS_PACKAGE_STR = "wm.deployer.gui.UITargetGroup";
	public static final String LIST_PLUGIN_TARGET_GROUPS_SERVICE_STR = "listTargetGroups";

	public static final String LIST_TN_OBJECTS_PACKAGE_STR = "wm.deployer.gui.TN";
	public static final String LIST_TN_OBJECTS_SERVICE_STR = "listTNTypes";

	public static final String LIST_IS_PORTS_PACKAGE_STR = "wm.server.ports";
	public static final String LIST_IS_PORTS_SERVICE_STR = "listListeners";

	/**
	 * Groups and users share wm.server.access, while the ACL entry below uses its adminui
	 * subpackage.
	 */
	public static final String LIST_IS_GROUPS_PACKAGE_STR = "wm.server.access";
	public static final String LIST_IS_GROUPS_SERVICE_STR = "groupList";

	public static final String LIST_IS_USERS_PACKAGE_STR = "wm.server.access";
	public static final String LIST_IS_USERS_SERVICE_STR = "userList";

	/**
	 * Scheduled tasks use wm.server.schedule for both the list (getUserTaskList) and the detail
	 * lookup further down (getUserTask).
	 */
	public static final String LIST_IS_TASKS_PACKAGE_STR = "wm.server.schedule";
	public static final String LIST_IS_TASKS_SERVICE_STR = "getUserTaskList";
	
	public static final String LIST_IS_EXTENDED_SETTINGS_PACKAGE_STR = "wm.server.query";
	public static final String LIST_IS_EXTENDED_SETTINGS_SERVICE_STR = "getExtendedSettingsVisible";

	public static final String LIST_IS_ACLS_PACKAGE_STR = "wm.server.access.adminui";
	public static final String LIST_IS_ACLS_SERVICE_STR = "aclList";

	/**
	 * Files are listed through wm.deployer.resource.gui.IS, not through a wm.server package like
	 * the IS listings around it.
	 */
	public static final String LIST_IS_FILES_PACKAGE_STR = "wm.deployer.resource.gui.IS";
	public static final String LIST_IS_FILES_SERVICE_STR = "getFileList";

	public static final String LIST_IS_PACKAGES_PACKAGE_STR = "wm.server.packages";
	public static final String LIST_IS_PACKAGES_SERVICE_STR = "packageList";

	/**
	 * getNodes in wm.server.ns is the service this constant pairs with for listing IS services.
	 */
	public static final String LIST_IS_SERVICES_PACKAGE_STR = "wm.server.ns";
	public static final String LIST_IS_SERVICES_SERVICE_STR = "getNodes";

	public static final String GET_SCHEDULED_SERVICE_DETAIL_PACKAGE_STR = "wm.server.schedule";
	public static final String GET_SCHEDULED_SERVICE_DETAIL_SERVICE_STR = "getUserTask";

	public static final String LIST_PROJECTS_PACKAGE_STR = "wm.deployer.gui.UIProject";
	public static final String LIST_PROJECTS_SERVICE_STR = "listProjects";

	/**
	 * Remote server listings differ by kind: IS aliases go through wm.deployer.Util, plugin
	 * servers through listPluginServersOptimized in UIPlugin, and repository servers through
	 * UIRepository.
	 */
	public static final String LIST_IS_REMOTE_SERVERS_PACKAGE_STR = "wm.deployer.Util";
	public static final String LIST_IS_REMOTE_SERVERS_SERVICE_STR = "listISServerAliases";

	public static final String LIST_PLUGIN_REMOTE_SERVERS_PACKAGE_STR = "wm.deployer.gui.UIPlugin";
	public static final String LIST_PLUGIN_REMOTE_SERVERS_SERVICE_STR = "listPluginServersOptimized";

	public static final String LIST_REPOSITORY_SERVERS_PACKAGE_STR = "wm.deployer.gui.UIRepository";
	public static final String LIST_REPOSITORY_SERVERS_SERVICE_STR = "listRepositoryServers";

}
