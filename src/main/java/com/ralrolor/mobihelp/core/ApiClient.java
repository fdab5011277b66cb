/*
 * Sends HTTP requests described by an IssueReport to a configured server and wraps each response
 * body in an ApiResponse. The single enum instance holds the base URL and credentials, which the
 * setters must fill before any request, and openConnection builds every connection from them plus
 * the report's path and state. get turns the custom fields into a query string and reads the reply
 * through fetchText and fetchBytes, while post sends either a multipart upload or a URL-encoded
 * form. Every request reads its body with readStream and disconnects in a finally block, and the
 * public methods log errors rather than throw them.
 */
package com.ralrolor.mobihelp.core;

import android.util.Base64;
import android.util.Log;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.List;

public enum ApiClient {
	INSTANCE;

	/**
	 * Text parts of multipart uploads are always encoded in UTF-8.
	 */
	private static final Charset utf8Charset = Charset.forName("UTF-8");
	/**
	 * Used when writing form bodies; it falls back to the platform default only if the runtime
	 * lacks UTF-8.
	 */
	private static final Charset charset = Charset.isSupported("UTF-8") ? Charset.forName("UTF-8") : Charset.defaultCharset();
	/**
	 * These values are shared by every caller of the singleton, so a setter call changes all later
	 * requests.
	 */
	private String baseUrl;
	private String appId;
	private String appKey;
	private String apiKey;

	/**
	 * Uses the shorter 25-second read timeout.
	 */
	private HttpURLConnection openConnection(String path, String method, int state) throws IOException {
		return openConnection(path, method, state, false);
	}

	/**
	 * The URL is the base plus a slash plus the path, so a base of host/api and a path of
	 * issues?x=1 give host/api/issues?x=1. Connecting may take up to 15 seconds, and reading may
	 * take 120 seconds for long requests or 25 seconds otherwise. Output is enabled only for POST,
	 * because GET sends no body.
	 */
	private HttpURLConnection openConnection(String path, String method, int state, boolean longTimeout) throws IOException {
		HttpURLConnection connection;
		URL url = new URL(baseUrl + "/" + path);
		connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod(method);
		connection.setConnectTimeout(15000);
		if (longTimeout) {
			connection.setReadTimeout(120000);
		} else {
			connection.setReadTimeout(25000);
		}
		connection.setDoOutput(method.equals("POST"));
		// The app id header is left out when the id is null or empty.
		if (appId != null && !appId.isEmpty()) {
			connection.addRequestProperty("X-FD-Mobihelp-AppId", appId);
		}
		connection.setRequestProperty("Accept", "application/json"); //$NON-NLS-1$ $NON-NLS-2$
		// State 2 authenticates with the API key, state 1 with the app id and app key
		if (state == 2) {
			// Standard Basic credentials: the API key as user name with the fixed password "x",
			// encoded without line breaks.
			connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((apiKey + ":x").getBytes(), Base64.NO_WRAP));
		} else if (state == 1) {
			// Unlike the Basic header, this value uses the URL-safe Base64 alphabet through
			// encodeBase64.
			connection.setRequestProperty("X-FD-Mobihelp-Auth", encodeBase64(appId + ":" + appKey));
		}
		return connection;
	}

	private void closeConnection(HttpURLConnection connection) {
		if (connection != null) {
			connection.disconnect();
		}
	}

	/**
	 * Uploads the multipart entity to the report's subject path with the 120-second read timeout,
	 * since attachments can take long to send.
	 */
	private byte[] postMultipart(IssueReport dataObject, MultipartEntity multipartEntity) throws IOException {
		byte[] responseBytes = null;
		HttpURLConnection connection = null;
		try {

			connection = openConnection(dataObject.getSubject(), "POST", dataObject.getState(), true);
			connection.setRequestProperty("Content-Type", multipartEntity.getContentType().getValue());
			if (multipartEntity != null) {
				OutputStream outputStream = connection.getOutputStream();
				try {
					multipartEntity.writeTo(outputStream);
					outputStream.flush();
				} finally {
					// Closing in finally releases the output stream even when writing a part
					// fails.
					outputStream.close();
				}
			}
			connection.connect();

			// For error statuses HttpURLConnection throws an IOException here, which propagates to
			// the caller.
			InputStream inputStream = connection.getInputStream();

			// HttpURLConnection does not follow redirects between http and https, so such a 302
			// reaches this check; the bytes then stay null.
			if(connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP){
				Log.e("MOBIHELP_WARNING","Request is being redirected, if you have enabled SSL in Portal, ensure you use HTTPS in the domian url in MobihelpConfig");
			}else {
				responseBytes = readStream(inputStream, charset);
			}

		} finally {
			closeConnection(connection);
		}
		return responseBytes;
	}

	/**
	 * Writes the body in the class charset; a null body sends nothing, although output is enabled
	 * for POST.
	 */
	private byte[] postBody(IssueReport dataObject, String body) throws IOException {
		byte[] responseBytes = null;
		HttpURLConnection connection = null;
		try {
			connection = openConnection(dataObject.getSubject(), "POST", dataObject.getState());
			if (body != null) {
				OutputStreamWriter outputWriter = new OutputStreamWriter(connection.getOutputStream(), charset);
				outputWriter.append(body);
				outputWriter.flush();
				outputWriter.close();
			}


			InputStream inputStream = connection.getInputStream();

			if(connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP){
				Log.e("MOBIHELP_WARNING","Request is being redirected, if you have enabled SSL in Portal, ensure you use HTTPS in the domian url in MobihelpConfig");
			}else {
				responseBytes = readStream(inputStream, charset);
			}
		} finally {
			closeConnection(connection);
		}
		return responseBytes;
	}

	/**
	 * Copies the stream in 8 KB chunks until read returns -1; a null stream yields an empty array,
	 * not null.
	 */
	private static byte[] readStream(InputStream inputStream, final Charset charset) throws IOException {
		final byte[] buffer = new byte[8192];
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (inputStream != null) {
			final BufferedInputStream bis = new BufferedInputStream(inputStream);
			int read;
			while (true) {
				read = bis.read(buffer);
				if (-1 == read) {
					break;
				}
				baos.write(buffer, 0, read);
			}
			baos.flush();
		}
		return baos.toByteArray();
	}

	/**
	 * Builds name=value& pairs with encoded values and raw names, so fields (a, "x y") and (b,
	 * null) give "a=x+y&b=&", keeping the trailing ampersand. The reply bytes are decoded with the
	 * platform default charset.
	 */
	private String postForm(IssueReport dataObject) throws IOException {
		StringBuilder body = new StringBuilder();
		for (ParamPair pair : (List<ParamPair>) dataObject.getCustomFields()) {
			body.append(pair.getName()).append("=").append(pair.encodedValue()).append("&");
		}
		byte[] responseBytes = postBody(dataObject, body.toString());
		String response = null;
		if (responseBytes != null) {
			response = new String(responseBytes);
		}
		return response;
	}

	/**
	 * Adds every custom field as a UTF-8 text part, then every attachment as a file part, and
	 * posts the entity.
	 */
	private String postMultipartForm(IssueReport dataObject) throws IOException {
		MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, utf8Charset);
		for (ParamPair pair : (List<ParamPair>) dataObject.getCustomFields()) {
			try {
				StringBody body = new StringBody(pair.getValue(), utf8Charset);
				multipartEntity.addPart(pair.getName(), body);
			} catch (Exception e) {
				Log.e("MOBIHELP", "Exception occured", e);
				Log.d("MOBIHELP", pair.getName()+"has null value");
			}
		}
		for (FileRef fileRef : (List<FileRef>) dataObject.getAttachments()) {
			String filename = fileRef.getFile().getName();
			// The MIME type is guessed from the file extension and is null when the extension is
			// unknown.
			final String contentType = URLConnection.guessContentTypeFromName(filename);
			FileBody fileBody = new FileBody(fileRef.getFile(), contentType);
			multipartEntity.addPart(fileRef.getName(), fileBody);
		}
		byte[] responseBytes = postMultipart(dataObject, multipartEntity);
		String response = null;
		if (responseBytes != null) {
			response = new String(responseBytes);
		}
		return response;
	}

	/**
	 * A null input gives an empty string instead of throwing.
	 */
	private static String encodeBase64(String input) {
		if (input != null) {
			return Base64.encodeToString(input.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
		}
		return "";
	}

	/**
	 * Performs a GET with the 25-second read timeout and the same 302 handling as the POST
	 * methods.
	 */
	private byte[] fetchBytes(IssueReport dataObject) throws IOException {
		byte[] responseBytes = null;
		HttpURLConnection connection = null;

		try {
			connection = openConnection(dataObject.getSubject(), "GET", dataObject.getState());

			InputStream inputStream = connection.getInputStream();

			if(connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP){
				Log.e("MOBIHELP_WARNING","Request is being redirected, if you have enabled SSL in Portal, ensure you use HTTPS in the domian url in MobihelpConfig");
			}else {
				responseBytes = readStream(inputStream, charset);
			}
		} finally {
				closeConnection(connection);
		}
		return responseBytes;
	}

	private ApiResponse fetchText(IssueReport dataObject) {
		String response = null;
		try {
			// When fetchBytes returns null after a 302, building the string throws and is caught
			// below, so the ApiResponse holds null in that case too.
			byte[] responseBytes = fetchBytes(dataObject);
			response = new String(responseBytes);
		} catch (Exception e) {
			Log.e("MOBIHELP", "Exception occured", e);
		}
		return new ApiResponse(response);
	}

	/**
	 * The request path is getSubject() with the custom fields appended as query parameters; the
	 * report's subject is set to that path. Failures are logged, not thrown.
	 */
	public ApiResponse get(IssueReport dataObject) {
		StringBuilder queryParam = new StringBuilder(dataObject.getSubject());
		if (dataObject.getCustomFields().size() > 0) {
			// Starts the query with "?", or with "&" when the path already has one, so subject
			// issues?page=2 with field (q, "a b") becomes issues?page=2&q=a+b&.
			if (queryParam.indexOf("?") == -1) {
				queryParam.append("?");
			} else {
				queryParam.append("&");
			}
			for (ParamPair pair : (List<ParamPair>) dataObject.getCustomFields()) {
				queryParam.append(pair.getName()).append("=").append(pair.encodedValue()).append("&");
			}
		}
		// The report is changed in place, so a second get on the same report appends the fields
		// again.
		dataObject.setSubject(queryParam.toString());
		ApiResponse response = null;
		try {
			response = fetchText(dataObject);
		} catch (Exception e) {
			Log.e("MOBIHELP", "Exception occured", e);
		}
		return response;
	}

	public void setBaseUrl(String url) {
		baseUrl = url;
	}

	/**
	 * Reports with at least one attachment go out as multipart; all others go out as a form body.
	 * On any failure the ApiResponse holds a null string.
	 */
	public ApiResponse post(IssueReport dataObject) {
		String response = null;
		try {
			if (dataObject.getAttachments().size() > 0) {
				response = postMultipartForm(dataObject);
			} else {
				response = postForm(dataObject);
			}
		} catch (IOException e) {
			Log.e("MOBIHELP", "Exception occured", e);
		} catch (Exception e) {
			Log.e("MOBIHELP", "Exception occured", e);
		}
		return new ApiResponse(response);
	}

	/**
	 * Read only for state 2, where it forms the Basic Authorization header.
	 */
	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	/**
	 * Besides signing state 1 requests, a non-empty app id is also sent as its own header on every
	 * request.
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}
