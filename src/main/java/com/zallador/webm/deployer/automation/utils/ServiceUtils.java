/*
 * Calls services on a remote server through the client Context. Connection settings live in static
 * fields filled by the setters. initializeContextInstance builds one shared Context from the SSL
 * settings, connect opens it with server, user and pwd, executeService and
 * executeServiceOnServerAlias invoke through it, and disconnect closes it, so the calls must come
 * in that order. executeServiceOnServer instead builds, uses and closes its own Context from its
 * parameters.
 */
package com.zallador.webm.deployer.automation.utils;

import com.wm.app.b2b.client.Context;
import com.wm.app.b2b.client.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.cert.CertificateException;

public class ServiceUtils {
	
	/**
	 * All callers share these settings. They start empty and are read only when
	 * initializeContextInstance and connect run, so the setters must be called first.
	 */
	private static String server = "";
	private static String user = "";
	private static String pwd = "";
	private static String privKey = "";
	private static String senderCert = "";
	private static String caCert = "";
	private static String useSSLStr = "";
	private static String useJSSEStr = "";
	/**
	 * Null until initializeContextInstance runs. connect, executeService and
	 * executeServiceOnServerAlias use it without a check, while disconnect skips a null one.
	 */
	private static Context context;
	
	public static String getServer() {
		return server;
	}
	
	public static void setServer(String server) {
		ServiceUtils.server = server;
	}
	
	public static String getUser() {
		return user;
	}
	
	public static void setUser(String user) {
		ServiceUtils.user = user;
	}
	
	public static String getPwd() {
		return pwd;
	}
	
	public static void setPwd(String pwd) {
		ServiceUtils.pwd = pwd;
	}
	
	public static String getPrivKey() {
		return privKey;
	}
	
	public static void setPrivKey(String privKey) {
		ServiceUtils.privKey = privKey;
	}
	
	public static String getSenderCert() {
		return senderCert;
	}
	
	public static void setSenderCert(String senderCert) {
		ServiceUtils.senderCert = senderCert;
	}
	
	public static String getCaCert() {
		return caCert;
	}
	
	public static void setCaCert(String caCert) {
		ServiceUtils.caCert = caCert;
	}
	
	public static String getUseSSLStr() {
		return useSSLStr;
	}
	
	public static void setUseSSLStr(String useSSLStr) {
		ServiceUtils.useSSLStr = useSSLStr;
	}
	
	public static String getUseJSSEStr() {
		return useJSSEStr;
	}
	
	public static void setUseJSSEStr(String useJSSEStr) {
		ServiceUtils.useJSSEStr = useJSSEStr;
	}
	
	public static void initializeContextInstance()
	{
		context = new Context();
			
		boolean useSSL = false;
		// Only a case-insensitive true turns SSL on, for example TRUE or True; null, empty or any
		// other text leaves it off. The null test keeps equalsIgnoreCase from being called on
		// null.
		if (useSSLStr != null && !useSSLStr.equals("") && useSSLStr.equalsIgnoreCase("true"))
		{
			useSSL = true;
		}
		
		//Set security info when SSL is enabled
		if (useSSL)
		{
			String[] certificateArray = new String[] {senderCert, caCert};
			context.setSecure(true);
			// A failure to load the key or certificates is only printed, so the Context stays
			// marked secure and the method returns normally.
			try{
				context.setSSLCertificates(privKey, certificateArray);
			}catch(FileNotFoundException fnfe){
				fnfe.printStackTrace();
			}catch(IOException ioe){
				ioe.printStackTrace();
			}catch(CertificateException ce){
				ce.printStackTrace();
			}catch (InvalidKeyException ike){
				ike.printStackTrace();
			}
		}
	}
	
	public static void connect() throws ServiceException
	{
		context.connect(server, user, pwd);
	}
	
	public static void disconnect()
	{
		if (context != null)
			context.disconnect();
	}
	
	public static IData executeService(String packageStr, String service, IData inputDocument) throws ServiceException
	{
		// Runs against whatever server the shared Context was last connected to.
		return context.invoke(packageStr, service, inputDocument);
	}

	/**
	 * For the callers that otherwise ignore the reply's status: a reply with status "Error" becomes
	 * a ServiceException with the reply's message, so it is handled like a failed call.
	 */
	public static void rethrowErrorStatus(IData result) throws ServiceException
	{
		// result must not be null. status and message are read before the cursor is destroyed. A
		// missing status throws nothing, and the test is case-sensitive, so error or ERROR pass
		// through.
		IDataCursor resultCursor = result.getCursor();
		String status = IDataUtil.getString(resultCursor, "status");
		String message = IDataUtil.getString(resultCursor, "message");
		resultCursor.destroy();
		if (status != null && status.equals("Error")) {
			throw new ServiceException(message);
		}
	}
	
	public static IData executeServiceOnServer(String packageStr, String service, 
			String serverStr, String userStr, String pwdStr, boolean useSSL, 
			String senderCertStr, String caCertStr, String privKey, 
			IData inputDocument) throws ServiceException
	{
		IData outputDocument = null;
		// This local Context shadows the static field, so the call leaves the shared connection
		// alone.
		Context context = new Context();
		try
		{	
			//Set security info when SSL is enabled
			if (useSSL)
			{
				String[] certificateArray = new String[] {senderCertStr, caCertStr};
				context.setSecure(true);
				try{
					context.setSSLCertificates(privKey, certificateArray);
				}catch(FileNotFoundException fnfe){
					fnfe.printStackTrace();
				}catch(IOException ioe){
					ioe.printStackTrace();
				}catch(CertificateException ce){
					ce.printStackTrace();
				}catch (InvalidKeyException ike){
					ike.printStackTrace();
				}
			}
			context.connect(serverStr, userStr, pwdStr);		
			outputDocument = context.invoke(packageStr, service, inputDocument);
		}
		catch (ClassCastException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(context != null)
				context.disconnect();
		}
		return outputDocument;
	}
	
	public static IData executeServiceOnServerAlias(String packageStr, String service, 
			String alias, IData inputDocument) throws ServiceException
	{
		IData outputDocument = null;
		// Adds $alias, $service and $scope to the caller's input document and has the shared
		// Context call pub.remote:invoke with it. For the CREATE_PROJECT pair, $service is
		// wm.deployer.gui.UIProject:addProject.
		IDataCursor idc = inputDocument.getCursor();
		IDataUtil.put( idc, "$alias",  alias );
        IDataUtil.put( idc, "$service", packageStr + ":" + service );
        IDataUtil.put( idc, "$scope", "SESSION" );
		outputDocument = context.invoke("pub.remote", "invoke", inputDocument); 
		// The three keys are removed after invoke returns, so the caller's document comes back
		// without them.
		IDataUtil.remove( idc, "$alias" ); 
		IDataUtil.remove( idc, "$service" ); 
		IDataUtil.remove( idc, "$scope" ); 
		idc.destroy();

		return outputDocument;
	}

}
