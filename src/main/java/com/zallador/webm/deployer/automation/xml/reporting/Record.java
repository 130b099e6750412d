/*
 * Carries one report message from the code that raises it to the report writer as a plain mutable
 * bean. Every field starts as null, or 0 for the error code, and each setter overwrites its field
 * with no checks. A caller therefore fills only the fields that apply, as the report test does
 * when it leaves the category of its INFO record unset.
 */
package com.zallador.webm.deployer.automation.xml.reporting;

/**
 * One message of the report: its type (INFO or ERROR), category, error code, text and the
 * project, set, build, map or candidate it is about.
 */
public class Record {
	private String type;
	private String category;
	private String message;
	private String deploymentProject;
	private String deploymentSet;
	private String deploymentBuild;
	private String deploymentMap;
	private String deploymentCandidate;
	/**
	 * A primitive long, so a record whose code is never set reports 0 rather than no code; the
	 * codes the tests expect are negative, such as -31.
	 */
	private long errorCode;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDeploymentProject() {
		return deploymentProject;
	}

	public void setDeploymentProject(String deploymentProject) {
		this.deploymentProject = deploymentProject;
	}

	public String getDeploymentSet() {
		return deploymentSet;
	}

	public void setDeploymentSet(String deploymentSet) {
		this.deploymentSet = deploymentSet;
	}

	public String getDeploymentBuild() {
		return deploymentBuild;
	}

	public void setDeploymentBuild(String deploymentBuild) {
		this.deploymentBuild = deploymentBuild;
	}

	public String getDeploymentMap() {
		return deploymentMap;
	}

	public void setDeploymentMap(String deploymentMap) {
		this.deploymentMap = deploymentMap;
	}

	public String getDeploymentCandidate() {
		return deploymentCandidate;
	}

	public void setDeploymentCandidate(String deploymentCandidate) {
		this.deploymentCandidate = deploymentCandidate;
	}

	public long getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(long errorCode) {
		this.errorCode = errorCode;
	}
}
