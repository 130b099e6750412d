package com.wm.app.b2b.client;

import com.wm.data.IData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the integration server client's Context: the connection to the Deployer server.
 * Each call is an HTTP(S) POST to /invoke/&lt;interface&gt;/&lt;service&gt; with Basic
 * authentication and the serialized IData as body; the reply is the serialized output IData
 * (status 200) or the server's error message as text (any other status). POST /connect only
 * checks the credentials.
 */
public class Context {
	private boolean secure = false;
	private SSLContext sslContext = null;
	private String server = null;
	private String authorization = null;

	public void setSecure(boolean secure) {
		this.secure = secure;
	}

	/**
	 * Loads the PEM private key (PKCS#8) and the PEM certificates {sender certificate, CA
	 * certificate}: the sender certificate is presented to the server, the CA certificate is
	 * trusted.
	 */
	public void setSSLCertificates(String privateKeyFile, String[] certificateFiles)
			throws FileNotFoundException, IOException, CertificateException, InvalidKeyException {
		try {
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			Certificate senderCert;
			Certificate caCert;
			try (InputStream in = new FileInputStream(certificateFiles[0])) {
				senderCert = factory.generateCertificate(in);
			}
			try (InputStream in = new FileInputStream(certificateFiles[1])) {
				caCert = factory.generateCertificate(in);
			}
			String pem = new String(Files.readAllBytes(Paths.get(privateKeyFile)), StandardCharsets.US_ASCII);
			byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
			PrivateKey key;
			try {
				key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
			} catch (InvalidKeySpecException e) {
				key = KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(der));
			}
			char[] none = new char[0];
			KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
			keys.load(null, null);
			keys.setKeyEntry("sender", key, none, new Certificate[] { senderCert });
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, none);
			KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
			trusted.load(null, null);
			trusted.setCertificateEntry("ca", caCert);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trusted);
			sslContext = SSLContext.getInstance("TLS");
			sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		} catch (InvalidKeySpecException e) {
			throw new InvalidKeyException(e);
		} catch (CertificateException | IOException e) {
			throw e;
		} catch (Exception e) {
			throw new CertificateException(e);
		}
	}

	/** Connects to host:port as the user; the server checks the credentials. */
	public void connect(String server, String user, String password) throws ServiceException {
		this.server = server;
		this.authorization = "Basic " + Base64.getEncoder()
				.encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		post("/connect", null);
	}

	public IData invoke(String ifc, String service, IData input) throws ServiceException {
		if (authorization == null) {
			throw new ServiceException("Not connected");
		}
		return post("/invoke/" + ifc + "/" + service, input);
	}

	public void disconnect() {
		server = null;
		authorization = null;
	}

	private IData post(String path, IData input) throws ServiceException {
		try {
			URL url = new URL((secure ? "https://" : "http://") + server + path);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			if (secure && sslContext != null) {
				((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
			}
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Authorization", authorization);
			connection.setDoOutput(true);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(body)) {
				out.writeObject(input);
			}
			try (OutputStream out = connection.getOutputStream()) {
				body.writeTo(out);
			}
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				InputStream error = connection.getErrorStream();
				String message = error == null ? "" : new String(error.readAllBytes(), StandardCharsets.UTF_8);
				throw new ServiceException("[" + status + "] " + message);
			}
			try (ObjectInputStream in = new ObjectInputStream(
					new ByteArrayInputStream(connection.getInputStream().readAllBytes()))) {
				return (IData) in.readObject();
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new ServiceException(e);
		}
	}
}
