package com.zallador.webm.deployer.automation.dao;

import com.zallador.webm.deployer.automation.utils.DeployerUtil;
import com.zallador.webm.deployer.automation.utils.ServiceUtils;
import com.zallador.webm.deployer.automation.xml.ProjectPlanExecutorXMLParser;
import com.zallador.webm.deployer.automation.xml.reporting.Record;
import com.zallador.webm.deployer.automation.xml.reporting.XMLReport;
import com.wm.app.b2b.client.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Adds users, ACLs and packages to a deployment set or a deletion set through the
 * deployer's bundle update service, and records the outcome.
 */
public class DeploymentSet {

	private static Logger log = Logger.getLogger(DeploymentSet.class);
	private String deploymentSetName="";
	private String deploymentSetType="";

	/**
	 * These lists only ever grow, since nothing clears them. Calling an add method twice sends the
	 * whole list to the service again.
	 */
	ArrayList<String> users= new ArrayList<String>();
	ArrayList<String> aclsList = new ArrayList<String>();
	ArrayList<String> packagesList = new ArrayList<String>();

	private DeployerProject deployerProject = null;




	/**
	 * Sends the users collected through addUserToUsersList to the updateBundleUserList service for
	 * this set. Returns false if the call fails or the service reports status Error.
	 */
	public boolean addUsersToDeletionSet()
	{
		boolean addSuccessful = true;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();

		String userXMLStr="";

		// With an empty user list no service call is made and the method returns true, so "nothing
		// to add" is reported as success. When the list is not empty, deployerProject must already
		// be set, or the log call throws a NullPointerException.
		if(users.size()>0)
		{
			log.debug("Adding Users to Deployment Set "+deploymentSetName+" of type "
					+deploymentSetType+ " for project "+deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor,"projectName",deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor,"bundleName",deploymentSetName);

			Iterator iterator = users.iterator();
			while(iterator.hasNext())
			{
				String userStr=(String)iterator.next();
				// Each user name becomes a key in the input document with the value USER_INCL. A
				// name that repeats adds a second entry rather than replacing the first.
				IDataUtil.put(inputDocumentCursor, userStr,"USER_INCL");
				// Each name is prepended, so the string lists the users in reverse order and ends
				// in a comma. For users a, b and c it becomes "c,b,a,".
				userXMLStr=userStr +","+userXMLStr;
			}

			try
			{
				IData result = ServiceUtils.executeService("wm.deployer.gui.UIBundle",
						"updateBundleUserList", inputDocument);
				IDataCursor resultCursor = result.getCursor();

				String status = IDataUtil.getString(resultCursor, "status");

				// An error that the service reports in its output is turned into a thrown
				// Exception. That way it goes through the same generic catch block as any other
				// failure, and the message it carries may be null.
				if (status != null && status.equals("Error"))
				{
					String message = IDataUtil.getString(resultCursor,"message");
					throw new Exception(message);
				}

				log.info("Added Users to Deletion Set "+deploymentSetName+" of type "
						+deploymentSetType+ " for project "+deployerProject.getProjectName());

				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("INFO");
				record.setMessage("Added Users "+userXMLStr+"to Deletion Set "+deploymentSetName+" of type "+deploymentSetType+ " for project "+deployerProject.getProjectName());
				xmlReport.addRecordToInfoList(record);

			}
			catch(ServiceException se)
			{
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleUserList on server "+ServiceUtils.getServer());
				log.error("Error adding users to deletion set "+deploymentSetName+" in Project "+deployerProject.getProjectName());
				addSuccessful = false;

				XMLReport xmlReport = DeployerUtil.getXmlReport();

				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(-39L);
				record.setMessage("Error adding IS Components "+userXMLStr+" to Deletion Set "+deploymentSetName+" of type "+deploymentSetType+ " for project "+deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);

				if(DeployerSpec.getExitOnError())
				{
					ProjectPlanExecutorXMLParser.createXMLReport();
					// With exit-on-error set, the report is written first, because System.exit
					// ends the JVM and any records not yet flushed would be lost. The code after
					// this point, including the cursor destroy, never runs in that case.
					System.exit(-1);
				}
			}
			catch(Exception se)
			{
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleUserList on server "+ServiceUtils.getServer());
				log.error("Error adding users to deletion set "+deploymentSetName+" in Project "+deployerProject.getProjectName()+" : "+se.getMessage());
				addSuccessful = false;

				XMLReport xmlReport = DeployerUtil.getXmlReport();

				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(-39L);
				record.setMessage("Error adding IS Components "+userXMLStr+" to Deletion Set "+deploymentSetName+" of type "+deploymentSetType+ " for project "+deployerProject.getProjectName() +" : "+se.getMessage());
				xmlReport.addRecordToErrorList(record);

				if(DeployerSpec.getExitOnError())
				{
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(-1);
				}
			}
		}

		// The cursor is destroyed on every path that returns, including an empty list and a caught
		// failure, but not when the process has already exited.
		inputDocumentCursor.destroy();
		return addSuccessful;
	}//end method addUsersToDeletionSet


	/**
	 * Only queues the user. Nothing is sent until addUsersToDeletionSet runs.
	 */
	public void addUserToUsersList(String userStr)
	{
		users.add(userStr);
	}

	/**
	 * Sends the queued ACLs to updateBundleAclList with the value ACL_INCL. The request it builds
	 * is the same as the one in addACLSToDeletionSet, and the two differ only in their log text,
	 * report text and error code (-40 here, -41 there).
	 */
	public boolean addACLSToDeploymentSet()
	{
		boolean addSuccessful = true;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();

		String aclXMLStr="";
		if(aclsList.size()>0)
		{
			log.debug("Adding ACLS to Deployment Set "+deploymentSetName+" of type "
					+deploymentSetType+ " for project "+deployerProject.getProjectName());

			IDataUtil.put(inputDocumentCursor,"projectName",deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor,"bundleName",deploymentSetName);

			Iterator iterator = aclsList.iterator();
			while(iterator.hasNext())
			{
				String aclStr=(String)iterator.next();
				IDataUtil.put(inputDocumentCursor, aclStr,"ACL_INCL");
				// The string is built in reverse order with a trailing comma, the same way as the
				// user list.
				aclXMLStr=aclStr +","+aclXMLStr;
			}

			try
			{
				IData result=ServiceUtils.executeService("wm.deployer.gui.UIBundle",
						"updateBundleAclList", inputDocument);

				IDataCursor resultCursor = result.getCursor();

				String status = IDataUtil.getString(resultCursor, "status");
				// A status of Error reported by the service is turned into an Exception, so it is
				// handled by the generic catch below.
				if (status != null && status.equals("Error"))
				{
					String message = IDataUtil.getString(resultCursor,"message");
					throw new Exception(message);
				}
				log.info("Added ACLS to Deployment Set "+deploymentSetName+" of type "
						+deploymentSetType+ " for project "+deployerProject.getProjectName());

				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("INFO");
				record.setMessage("Added Users "+aclXMLStr+"to Deployment Set "+deploymentSetName+" of type "+deploymentSetType+ " for project "+deployerProject.getProjectName());
				xmlReport.addRecordToInfoList(record);

			}
			catch(ServiceException se)
			{
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleAclList on server "+ServiceUtils.getServer());
				log.error("Error adding users to deployment set "+deploymentSetName+" in Project "+deployerProject.getProjectName());
				addSuccessful = false;

				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(-40L);
				record.setMessage("Error adding acls "+aclXMLStr+" to Deployment Set "+deploymentSetName+" of type "+deploymentSetType+ " for project "+deployerProject.getProjectName() );
				xmlReport.addRecordToErrorList(record);

				if(DeployerSpec.getExitOnError())
				{
					ProjectPlanExecutorXMLParser.createXMLReport();
					// The report is written before exiting, because nothing after System.exit
					// runs.
					System.exit(-1);
				}
			}
			catch(Exception se)
			{
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleAclList on server "+ServiceUtils.getServer());
				log.error("Error adding users to deployment set "+deploymentSetName+" in Project "+deployerProject.getProjectName()+" : "+se.getMessage());
				addSuccessful = false;

				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(-40L);
				record.setMessage("Error adding acls "+aclXMLStr+" to Deployment Set "+deploymentSetName+" of type "+deploymentSetType+ " for project "+deployerProject.getProjectName() +" : "+se.getMessage());
				xmlReport.addRecordToErrorList(record);

				if(DeployerSpec.getExitOnError())
				{
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(-1);
				}
			}
		}

		// The cursor is released on both the success path and the failure paths.
		inputDocumentCursor.destroy();
		return addSuccessful;
	}

	/**
	 * Uses the same service and request as addACLSToDeploymentSet. Only the wording that names a
	 * deletion set and the error code -41 are different.
	 */
	public boolean addACLSToDeletionSet()
	{
		boolean addSuccessful = true;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();

		String aclXMLStr="";
		if(aclsList.size()>0)
		{
			log.debug("Adding ACLS to Deployment Set "+deploymentSetName+" of type "
					+deploymentSetType+ " for project "+deployerProject.getProjectName());

			IDataUtil.put(inputDocumentCursor,"projectName",deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor,"bundleName",deploymentSetName);

			Iterator iterator = aclsList.iterator();
			while(iterator.hasNext())
			{
				String aclStr=(String)iterator.next();
				IDataUtil.put(inputDocumentCursor, aclStr,"ACL_INCL");
				aclXMLStr=aclStr +","+aclXMLStr;
			}

			try
			{
				IData result=ServiceUtils.executeService("wm.deployer.gui.UIBundle",
						"updateBundleAclList", inputDocument);
				IDataCursor resultCursor = result.getCursor();

				String status = IDataUtil.getString(resultCursor, "status");

				// A status of Error is rethrown here so that it is recorded under error code -41.
				if (status != null && status.equals("Error"))
				{
					String message = IDataUtil.getString(resultCursor,"message");
					throw new Exception(message);
				}
				log.info("Added ACLS to Deletion Set "+deploymentSetName+" of type "
						+deploymentSetType+ " for project "+deployerProject.getProjectName());

				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("INFO");
				record.setMessage("Added ACLs "+aclXMLStr+" to Deletion Set "+deploymentSetName+" of type "+deploymentSetType+ " for project "+deployerProject.getProjectName());
				xmlReport.addRecordToInfoList(record);
			}
			catch(ServiceException se)
			{
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleAclList on server "+ServiceUtils.getServer());
				log.error("Error adding acls to deletion set "+deploymentSetName+" in Project "+deployerProject.getProjectName());
				addSuccessful = false;

				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(-41L);
				record.setMessage("Error adding IS Components "+aclXMLStr+" to Deletion Set "+deploymentSetName+" of type "+deploymentSetType+ " for project "+deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);

				if(DeployerSpec.getExitOnError())
				{
					ProjectPlanExecutorXMLParser.createXMLReport();
					// The XML report must be created before exit or the records added above are
					// never written.
					System.exit(-1);
				}
			}
			catch(Exception se)
			{
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundleAclList on server "+ServiceUtils.getServer());
				log.error("Error adding acls to deletion set "+deploymentSetName+" in Project "+deployerProject.getProjectName()+" : "+se.getMessage());
				addSuccessful = false;

				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(-41L);
				record.setMessage("Error adding IS Components "+aclXMLStr+" to Deletion Set "+deploymentSetName+" of type "+deploymentSetType+ " for project "+deployerProject.getProjectName() +" : "+se.getMessage());
				xmlReport.addRecordToErrorList(record);

				if(DeployerSpec.getExitOnError())
				{
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(-1);
				}
			}
		}

		inputDocumentCursor.destroy();
		return addSuccessful;
	}


	/**
	 * Only queues the ACL. Nothing is sent until one of the ACL add methods runs.
	 */
	public void addACLToACLSList(String aclStr)
	{
		aclsList.add(aclStr);
	}


	/**
	 * Sends the queued packages to updateBundlePackageList, each with the value PACKAGE_INCL. A
	 * failure is recorded as error code -42.
	 */
	public boolean addPackagesToDeploymentSet()
	{
		boolean addSuccessful = true;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();

		String packageXMLStr="";
		// An empty package list skips the service call and returns true.
		if(packagesList.size()>0)
		{
			log.debug("Adding Pacakges to Deployment Set "+deploymentSetName+" of type "
					+deploymentSetType+ " for project "+deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor,"projectName",deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor,"bundleName",deploymentSetName);

			Iterator iterator = packagesList.iterator();
			while(iterator.hasNext())
			{
				String packageStr=(String)iterator.next();
				IDataUtil.put(inputDocumentCursor, packageStr,"PACKAGE_INCL");
				// The string is built in reverse order with a trailing comma. For packages p and q
				// it reads "q,p,".
				packageXMLStr=packageStr +","+packageXMLStr;
			}

			try
			{
				IData result=ServiceUtils.executeService("wm.deployer.gui.UIBundle",
						"updateBundlePackageList", inputDocument);

				IDataCursor resultCursor = result.getCursor();

				String status = IDataUtil.getString(resultCursor, "status");
				// A status of Error from the service becomes an Exception with the service's
				// message.
				if (status != null && status.equals("Error"))
				{
					String message = IDataUtil.getString(resultCursor,"message");
					throw new Exception(message);
				}
				log.info("Added Pacakges to Deployment Set "+deploymentSetName+" of type "
						+deploymentSetType+ " for project "+deployerProject.getProjectName());

				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("INFO");
				record.setMessage("Added packages "+packageXMLStr+" to Deployment Set "+deploymentSetName+" of type "+deploymentSetType+ " for project "+deployerProject.getProjectName());
				xmlReport.addRecordToInfoList(record);
			}
			catch(ServiceException se)
			{
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundlePackageList on server "+ServiceUtils.getServer());
				log.error("Error adding Packages to deployment set "+deploymentSetName+" in Project "+deployerProject.getProjectName());
				addSuccessful = false;

				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(-42L);
				record.setMessage("Error adding IS Components "+packageXMLStr+" to Deployment Set "+deploymentSetName+" of type "+deploymentSetType + " for project "+deployerProject.getProjectName()  );
				xmlReport.addRecordToErrorList(record);

				if(DeployerSpec.getExitOnError())
				{
					ProjectPlanExecutorXMLParser.createXMLReport();
					// The report is written before exit, because cleanup and the return after this
					// point do not run.
					System.exit(-1);
				}
			}
			catch(Exception se)
			{
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundlePackageList on server "+ServiceUtils.getServer());
				log.error("Error adding Packages to deployment set "+deploymentSetName+" in Project "+deployerProject.getProjectName()+" : "+se.getMessage());
				addSuccessful = false;

				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(-42L);
				record.setMessage("Error adding IS Components "+packageXMLStr+" to Deployment Set "+deploymentSetName+" of type "+deploymentSetType + " for project "+deployerProject.getProjectName() +" : "+se.getMessage());
				xmlReport.addRecordToErrorList(record);

				if(DeployerSpec.getExitOnError())
				{
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(-1);
				}
			}
		}

		inputDocumentCursor.destroy();
		return addSuccessful;
	}


	/**
	 * This is the same request as addPackagesToDeploymentSet. It differs only in its report text
	 * and in recording failures as error code -43.
	 */
	public boolean addPackagesToDeletionSet()
	{
		boolean addSuccessful = true;
		IData inputDocument = IDataFactory.create();
		IDataCursor inputDocumentCursor = inputDocument.getCursor();

		String packageXMLStr="";
		if(packagesList.size()>0)
		{

			log.debug("Adding Pacakges to Deployment Set "+deploymentSetName+" of type "
					+deploymentSetType+ " for project "+deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor,"projectName",deployerProject.getProjectName());
			IDataUtil.put(inputDocumentCursor,"bundleName",deploymentSetName);

			Iterator iterator = packagesList.iterator();
			while(iterator.hasNext())
			{
				String packageStr=(String)iterator.next();
				IDataUtil.put(inputDocumentCursor, packageStr,"PACKAGE_INCL");
				packageXMLStr=packageStr +","+packageXMLStr;
			}

			try
			{
				IData result=ServiceUtils.executeService("wm.deployer.gui.UIBundle",
						"updateBundlePackageList", inputDocument);

				IDataCursor resultCursor = result.getCursor();

				String status = IDataUtil.getString(resultCursor, "status");
				// A status of Error is rethrown and recorded under error code -43 by the generic
				// catch.
				if (status != null && status.equals("Error"))
				{
					String message = IDataUtil.getString(resultCursor,"message");
					throw new Exception(message);
				}
				log.info("Added Pacakges to Deployment Set "+deploymentSetName+" of type "
						+deploymentSetType+ " for project "+deployerProject.getProjectName());

				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("INFO");
				record.setMessage("Added packages "+packageXMLStr+" to Deletion Set "+deploymentSetName+" of type "+deploymentSetType+ " for project "+deployerProject.getProjectName());
				xmlReport.addRecordToInfoList(record);
			}
			catch(ServiceException se)
			{
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundlePackageList on server "+ServiceUtils.getServer());
				log.error("Error adding Packages to deletion set "+deploymentSetName+" in Project "+deployerProject.getProjectName());
				addSuccessful = false;

				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(-43L);
				record.setMessage("Error adding IS Components "+packageXMLStr+" to Deletion Set "+deploymentSetName+" of type "+deploymentSetType+ " for project "+deployerProject.getProjectName());
				xmlReport.addRecordToErrorList(record);

				if(DeployerSpec.getExitOnError())
				{
					ProjectPlanExecutorXMLParser.createXMLReport();
					// The pending report records are flushed before the JVM terminates.
					System.exit(-1);
				}
			}
			catch(Exception se)
			{
				log.debug("Error invoking Service wm.deployer.gui.UIBundle:updateBundlePackageList on server "+ServiceUtils.getServer());
				log.error("Error adding Packages to deletion set "+deploymentSetName+" in Project "+deployerProject.getProjectName()+" : "+se.getMessage());
				addSuccessful = false;

				XMLReport xmlReport = DeployerUtil.getXmlReport();
				Record record = new Record();
				record.setType("ERROR");
				record.setCategory("projectError");
				record.setDeploymentProject(deployerProject.getProjectName());
				record.setDeploymentSet(deploymentSetName);
				record.setErrorCode(-43L);
				record.setMessage("Error adding IS Components "+packageXMLStr+" to Deletion Set "+deploymentSetName+" of type "+deploymentSetType+ " for project "+deployerProject.getProjectName() +" : "+se.getMessage());
				xmlReport.addRecordToErrorList(record);

				if(DeployerSpec.getExitOnError())
				{
					ProjectPlanExecutorXMLParser.createXMLReport();
					System.exit(-1);
				}
			}
		}

		// The cursor is released whether or not the list was empty and whether or not the call
		// failed.
		inputDocumentCursor.destroy();
		return addSuccessful;
	}// end method addPackagesToDeletionSet...



}
