/*
 * Sends empty-bodied HTTP POST requests to a game server, checks the reply text for error markers
 * and parses it into a DataResponse according to a type code. It also downloads files to local
 * storage. One of the initialiseInternet overloads must run first, because it builds the shared
 * HttpClient and request objects that getResponse, cancelConnection and emptyVariables use. Each
 * getResponse call replaces the dr field with a new DataResponse and fills in dataString. It then
 * runs error_check, and getData writes the parsed values into that same object.
 * DownloadFileFromURL does not use the shared client; it opens its own URLConnection.
 */
package com.zaldedex.lib.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;

public class DataHandler {
	//Initialising variables

    private HttpClient client;
	/**
	 * Request objects that cancelConnection aborts; each getResponse call replaces post with a new
	 * request for its URL.
	 */
	private HttpPost post;
	private HttpGet get;
	private HttpResponse response;
	private HttpEntity entity;
	private List<NameValuePair> pairs;
	private BasicHttpParams params;
	/**
	 * The response currently being built; getData reads and writes this field, not a parameter, so
	 * it depends on getResponse having set it.
	 */
	private DataResponse dr;
	/**
	 * Default base URL, replaced by initialiseInternet; the page overload of getResponse appends
	 * its page to it.
	 */
	private String server = "http://www.game-server.example/";
	private String serverName = "Game network";
	
	/**
	 * Timeouts in milliseconds, used only when initialiseInternet builds the client; changing them
	 * afterwards has no effect until it runs again.
	 */
	private int connectHTTPTimeout = 10000;
	private int connectSOTimeout = 10000;

	/**
	 * The values that DataResponse.state takes.
	 */
	public final int STATE_NOTHING = 0;
	/**
	 * Codes written to DataResponse.state: a request starts as WAITING and ends as READY or ERROR.
	 */
	public final int STATE_WAITING = 1;
	public final int STATE_READY = 2;
	public final int STATE_ERROR = 3;
	
	public int state = STATE_NOTHING;
	
	/**
	 * Type codes that choose which parsing branch getData takes; TYPE_STRING leaves only
	 * dataString filled.
	 */
	public final int TYPE_INTEGER = 0;
	public final int TYPE_INTEGER_ARRAY = 1;
	public final int TYPE_STRING = 2;
	public final int TYPE_STRING_ARRAY = 3;
	public final int TYPE_DOUBLE = 4;
	public final int TYPE_DOUBLE_ARRAY = 5;
	public final int TYPE_BOOLEAN = 6;
	
    //Initialising functions
	
	public void initialiseInternet(String server_address, String server_description) {
		//Preparing variables
		params = new BasicHttpParams();
		// The connection timeout limits how long connecting may take; the socket timeout limits
		// waiting between data packets.
		HttpConnectionParams.setConnectionTimeout(params,connectHTTPTimeout);
		HttpConnectionParams.setSoTimeout(params,connectSOTimeout);
		client = new DefaultHttpClient(params);
		post = new HttpPost();
		get = new HttpGet();
		pairs = new ArrayList<NameValuePair>();
		server = server_address;
		if (!server.endsWith("/")) {server = server + "/";}
		serverName = server_description;
	}
	/**
	 * Same as the other overload, but the timeout fields are set first so the new params pick them
	 * up.
	 */
	public void initialiseInternet(String server_address, String server_description, int time_out_HTTP, int time_out_SO) {
		connectHTTPTimeout = time_out_HTTP;
		connectSOTimeout = time_out_SO;
		
		//Preparing variables
		params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params,connectHTTPTimeout);
		HttpConnectionParams.setSoTimeout(params,connectSOTimeout);
		client = new DefaultHttpClient(params);
		post = new HttpPost();
		get = new HttpGet();
		pairs = new ArrayList<NameValuePair>();
		server = server_address;
		if (!server.endsWith("/")) {server = server + "/";}
		serverName = server_description;
	}
    public boolean isConnected(Context context) {
    	boolean hasConnection = false;
    	ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	try {
    		// getActiveNetworkInfo returns null when there is no active network; the resulting
    		// NullPointerException is swallowed and the method returns false.
    		hasConnection = cm.getActiveNetworkInfo().isConnectedOrConnecting();
    		}
    		catch (NullPointerException e) {}
    	
    	return hasConnection;
    }
    
    
    //Functions for sending information to the server and receiving it back (debugging to see each step of the process can be enabled by setting the 'debug' boolean to true)
    
	public DataResponse getResponse(String domain, String address, int type, boolean debug) {
		// The state starts as waiting and ends as ready or error, except when a null
		// pointer during the request makes the method return null instead.
		dr = new DataResponse();
		dr.state = STATE_WAITING;
		// Goes ahead if either part is non-empty; only both empty is an immediate error.
		if(domain.length()!=0||address.length()!=0) {
			//Output
			if(debug){Log.e("Internet String:",domain+address);}
			
			//Creating Data Response
			if(debug){Log.e("Internet","DataResponse: Created");}
			
			// The URL is plain concatenation with no slash inserted, so domain should end with one
			// or address begin with one.
			post = new HttpPost(domain+address);
			
			pairs = new ArrayList<NameValuePair>();
			
			// An empty form entity, so the POST carries no parameters.
			try {post.setEntity(new UrlEncodedFormEntity(pairs));}
			catch (UnsupportedEncodingException e) {
				dr.state = STATE_ERROR;
				return dr;
			}
			if(debug){Log.e("Internet","Post Prepared");}
			try {
				// Uses the shared client; if initialiseInternet has not run (or emptyVariables
				// cleared it), the NullPointerException handler below makes the method return
				// null.
				response = client.execute(post);
				entity = response.getEntity();
				dr.dataString=EntityUtils.toString(entity);
			}
			catch (ClientProtocolException e) {
				// Message for the caller to show; serverName comes from initialiseInternet.
				dr.info = "There was a problem connecting to the " + serverName + ". Please try again later.";
				dr.state = STATE_ERROR;
				return dr;
			}
			catch (IOException e) {
				try {
					dr.info = "There was a problem connecting to the " + serverName + ". Please try again later.";
					dr.state = STATE_ERROR;
					return dr;
				}
				catch (NullPointerException ne) {
					return null;
				}
			}
			catch (NullPointerException e) {
				return null;
			}
			if(debug){Log.e("Internet","Response Received");}
			if(debug){Log.e("Internet","String: "+dr.dataString);}
			
			//Test the string
			
			if (dr.dataString != null && !dr.dataString.equals("")) {
				// The whole body is scanned for HTTP error or MySQL markers, because the server
				// may return an error page as the body.
				if (error_check(dr.dataString)) {
					dr.state = STATE_ERROR;
					dr.info = "Game server error. Please try again.";
					return dr;
				}
				else {
					//Process the string
					getData(type);
					if(debug){Log.e("Internet","Data Processed");}
					
					//No error detected
					if (dr.state != STATE_ERROR) {dr.state = STATE_READY;}
					return dr;
				}
				
			}
			else {dr.state = STATE_ERROR;return dr;}
		}
		else {dr.state = STATE_ERROR;return dr;}
	}
	/**
	 * Like the other getResponse, but the URL is the configured server plus page; here a
	 * ClientProtocolException sets only the state and leaves info empty.
	 */
	public DataResponse getResponse(String page, int type, boolean debug) {
		dr = new DataResponse();
		dr.state = STATE_WAITING;
		// An empty page is rejected before any request is made.
		if(page.length() == 0) {dr.state = STATE_ERROR;return dr;}
		//Output
		if(debug){Log.e("Internet String:",server+page);}
		
		//Creating Data Response
		if(debug){Log.e("Internet","DataResponse: Created");}
		
		post = new HttpPost(server+page);
		
		pairs = new ArrayList<NameValuePair>();
		
		try {post.setEntity(new UrlEncodedFormEntity(pairs));}
		catch (UnsupportedEncodingException e) {
			dr.state = STATE_ERROR;
			return dr;
		}
		
		if(debug){Log.e("Internet","Post Prepared");}
		
		try {
	        response = client.execute(post);
	        entity = response.getEntity();
	        dr.dataString=EntityUtils.toString(entity);
			
		}
		catch (ClientProtocolException e) {
			dr.state = STATE_ERROR;
			return dr;
		}
		catch (IOException e) {
			try {
				dr.info = "There was a problem connecting to the " + serverName + ". Please try again later.";
				dr.state = STATE_ERROR;
				return dr;
			}
			catch (NullPointerException ne) {
				return null;
			}
			}
		catch (NullPointerException e) {return null;}
		if(debug){Log.e("Internet","Response Received");}
		if(debug){Log.e("Internet","String: "+dr.dataString);}
		if(debug){Log.e("Internet","String Length: "+dr.dataString.length());}
		
		//Test the string
		
			if (dr.dataString != null && dr.dataString != "" && dr.dataString.length() != 0) {
				if (error_check(dr.dataString)) {
					dr.state = STATE_ERROR;
					dr.info = "Game server error. Please try again.";
					return dr;
				}
				else {
					//Process the string
					
					getData(type);//It will process the string according the specified type
					if(debug){Log.e("Internet","Data Processed");}
					
					//Everything seems fine
					
					if (dr.state != STATE_ERROR) {dr.state = STATE_READY;}//If it hasn't failed already
					
					//Dispatching response
					return dr;
				}
				}
			else {dr.state = STATE_ERROR;return dr;}
	}
    //Function for processing the received data
    
	private void getData(int type) {
    	if (dr.dataString != null) {
    		// For example "42" gives 42, while "4.2" or " 42" throws and marks the response as an
    		// error.
    		if (type==TYPE_INTEGER) {//INTEGER
    			
    			//Try to process as Integer
    			
    			try {dr.dataInteger = Integer.parseInt(dr.dataString);}
    			catch(Exception e) {dr.state = STATE_ERROR;}
    			}
    		else if (type==TYPE_INTEGER_ARRAY) {//INTEGER ARRAY
    			
    			//Try to process as Integer Array
    			
    			try {
    				// For example "1,2,3" splits into {"1","2","3"} and becomes {1,2,3}; in "1, 2"
    				// the " 2" fails parseInt, so the state is ERROR but dataStringArray stays
    				// filled.
    				dr.dataStringArray = dr.dataString.split(",");
    				dr.dataIntegerArray = new int[dr.dataStringArray.length];
    				
    				for(int i=0;i<dr.dataStringArray.length;i++) {dr.dataIntegerArray[i] = Integer.parseInt(dr.dataStringArray[i]);}
    			}
    			catch(Exception e) {dr.state = STATE_ERROR;}
    			}
    		else if (type==TYPE_STRING) {//STRING (No Processing)
    			
    			}
    		else if (type==TYPE_DOUBLE) {//DOUBLE
    			
    			//Try to process as Double
    			
    			try {dr.dataDouble = Double.parseDouble(dr.dataString);}
    			catch(Exception e) {dr.state = STATE_ERROR;}
    			}
    		else if (type==TYPE_DOUBLE_ARRAY) {//DOUBLE ARRAY
    			
    			//Try to process as Double Array
    			
    			try {
    				// Parsed the same way as the integer array; "1.5,2" gives {1.5, 2.0}.
    				dr.dataStringArray = dr.dataString.split(",");
    				dr.dataDoubleArray = new double[dr.dataStringArray.length];
    				
    				for(int i=0;i<dr.dataStringArray.length;i++) {dr.dataDoubleArray[i] = Double.parseDouble(dr.dataStringArray[i]);}
    			}
    			catch(Exception e) {dr.state = STATE_ERROR;}
    			}
    		else if (type==TYPE_STRING_ARRAY) {//STRING ARRAY
    			
    			//Try to process as String Array
    			
    			try {dr.dataStringArray = dr.dataString.split(",");}
    			catch(Exception e) {dr.state = STATE_ERROR;}
    			}
    		else if (type==TYPE_BOOLEAN) {//BOOLEAN
    			
    			//Try to process as Boolean
    			
    			try {dr.dataBoolean = Boolean.parseBoolean(dr.dataString);}
    			catch(Exception e) {dr.state = STATE_ERROR;}
    		}
    		}
	}
    /**
     * Returns remoteFile if the file was downloaded or a fresh enough copy exists, or "" on any
     * IOException, including a malformed URL.
     */
    public String DownloadFileFromURL(Context context, final String directory, final String server_name, final String remoteFilePath, final String remoteFile, final boolean temporary, final long maxAgeMilliseconds, final boolean debug) {
        int count;
        String fileLocation;
        try {
            // The remote URL is server_name + remoteFilePath concatenated; the cached path
            // directory+remoteFile is built the same way, so directory needs its trailing
            // separator.
            URL url = new URL(server_name + remoteFilePath);
            File f2 = new File(remoteFile);
            String filenametmp = directory+remoteFile;
            File fileCheck = new File(filenametmp);
            boolean fileExists = fileCheck.exists();
            // A maxAgeMilliseconds of 0 or less turns off expiry. For example, with 60000 ms and a
            // file last modified 90000 ms ago, the file is deleted and downloaded again.
            if(fileExists && maxAgeMilliseconds>0 && System.currentTimeMillis() - fileCheck.lastModified() > maxAgeMilliseconds){
            	if(debug){Log.e("Delete File","Too old get new instance: "+(System.currentTimeMillis() - fileCheck.lastModified()));}
            	fileExists = false;
            	fileCheck.delete();
            }
            if(!fileExists){
            	if(debug){Log.e("Download File","Url: " + url);}
	
	            URLConnection connection = url.openConnection();
	            if(debug){Log.e("Download File","Connection opened");}
	            
	            InputStream is = connection.getInputStream();
	            if(debug){Log.e("Download File","Input Stream opened");}
	            BufferedInputStream bis = new BufferedInputStream(is);
	            if(debug){Log.e("Download File","Buffered Input Stream opened");}
	            // The buffer starts at 50 bytes and grows as bytes are read one at a time from the
	            // buffered stream.
	            ByteArrayBuffer baf = new ByteArrayBuffer(50);
	            
	            while ((count = bis.read()) != -1) {
	                baf.append((byte) count);
	            }
	            if(debug){Log.e("Download File","Stream complete");}
	            if(debug){Log.e("Download File","File size: " + Integer.toString(baf.length()) + " bytes");}
	
	            if(debug){Log.e("Download File","File path: " + directory + f2.getAbsolutePath());}
	
	            FileOutputStream fos;
	            // A temporary download goes to "temp.file", which is not the path checked above,
	            // so every temporary call downloads again even though remoteFile is returned.
	            if(temporary) {fos = new FileOutputStream(directory + "temp.file");}
	            else {fos = new FileOutputStream(directory + remoteFile);}
	            if(debug){Log.e("Download File","File Output stream opened");}
	            fos.write(baf.toByteArray());
	            if(debug){Log.e("Download File","File written");}
	            fos.close();
	            bis.close();
	            baf.clear();
	            is.close();
	            fileLocation = remoteFile;
            }else{
            	fileLocation = remoteFile;
            	if(debug){Log.e("Download File","File already exists!");}
            }
        } catch (IOException e) {
            	if(debug){Log.e("Error", e.toString());}
            fileLocation = "";
        }
        return fileLocation;
    }
    /**
     * Aborts the shared post and get requests, interrupting a request that is in flight.
     */
    public void cancelConnection(){
		post.abort();get.abort();
	}
	/**
	 * Plain substring matching anywhere in the body: "Error 404 - Not Found" matches, and so would
	 * any normal payload that happens to contain "MySQL".
	 */
	private boolean error_check(String response) {if(response.contains("400 -") || response.contains("401 -") || response.contains("403 -") || response.contains("404 -") || response.contains("405 -") || response.contains("500 -") || response.contains("MySQL")) {return true;}else {return false;}}
	/**
	 * Aborts any requests first, then clears the shared state; timeouts and serverName are kept,
	 * and initialiseInternet must run again before the next request.
	 */
	public void emptyVariables(){
		cancelConnection();
		client = null;
	    post = null;get = null;
		response = null;entity = null;
		params = null;
		pairs = null;
		dr = null;
		server = null;
	}
}
