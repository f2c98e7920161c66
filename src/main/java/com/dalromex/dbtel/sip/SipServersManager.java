/*
 * Maintains a static list of number-prefix to DNS-name entries, shared by every instance and by
 * the static lookup. The list is filled from JSON read either from a private cache file or from a
 * web endpoint. init5 either parses the cache on the calling thread or starts a background fetch.
 * A successful fetch caches the data and, through SipServersManagerCallback, calls
 * checkServerChange, which saves a newly matched server and re-registers.
 */
package com.dalromex.dbtel.sip;

import android.content.Context;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.network.HttpClientHelper;
import com.dalromex.dbtel.network.ServerListCallback;
import com.dalromex.dbtel.settings.SettingsStore;
import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.account.AccountConfig;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SipServersManager {

	// server entries mapping number prefixes to DNS names
	private static ArrayList serverList = new ArrayList();
	/**
	 * Incremented by each sync request and reset to 0 at the end of checkServerChange.
	 */
	private int serverCounter = 0;
	private Context context; 
	Boolean syncResult;
	Boolean syncInProgress = false;
	
	public SipServersManager(Context context) {
		this.context = context;
		serverCounter = 0;
	}
	
	// loads the cached server list when read is set, otherwise syncs it from the web
	public int init5(Boolean read) {
		
		Logger.info("SipServersManager called init(), serverCounter: "+serverCounter);
		
		// Cache parsing runs on the caller's thread and a failure is only logged; if it fails
		// before the servers array is found, the current list stays as it was.
		if (read) {			
			String data = loadServersFromFile();
	 		try {
				parseServers(data);
			} catch (JSONException e) {
				Logger.errorException("SipServersManager: problem parsing servers for push",e);
			}
		} else {		
			requestSync();
		}
		
		return 0;
	}
	
	private synchronized void  requestSync() {
		serverCounter++;
		// The counter is only incremented here and reset to 0 elsewhere, so after this increment
		// it is positive and the condition holds for each request.
		if (serverList.size() == 0 || serverCounter > 0 || serverCounter == 0) {
			startSync();	
		}
	}
	
	private void startSync() {
		
		synchronized(syncInProgress) {
			// A request made while a fetch runs is logged and dropped, not queued.
			if (syncInProgress) {
				reportSyncInProgress();
				return;
			}
			syncInProgress = true;
		}
			
		ServerListCallback cb = new SipServersManagerCallback(this);
						
		// let's put to background thread
		Logger.debug("SipServersManager: thread start");
		ServerFetchThread t = new ServerFetchThread(this);
		// The callback must be set before start, because run passes the fetch result straight to
		// it.
		t.setCallback(cb);
		t.start();
	}

	private void reportSyncInProgress() {
		Logger.warn("SipServersManager: sync in progress droping new request!");
	}

	
	/**
	 *	stores the server found for the account number and re-registers when it differs from the current one
	 */
	final synchronized void checkServerChange() {
		Logger.debug("SipServersManager: check for server change");
		AccountConfig settingsEntrypoint = VippieApplication.getSettings();
		SettingsStore set = VippieApplication.getSettings().getAccountSettings();
		String oldServer = settingsEntrypoint.getAccountId();
		// The current server comes from getAccountId and the number to match comes from getHost.
		String newServer = findServerForNumber(settingsEntrypoint.getHost());

		Logger.debug("SipServersManager: server old: "+oldServer+"new: "+newServer);
		// An empty result, meaning no prefix matched, keeps the stored server. A different match
		// is saved under settings_key_sip_server, then all accounts are unregistered and
		// registerAndConnect runs.
		if (!newServer.equals("")) {
			if (!oldServer.equals(newServer)) {
				Logger.debug("SipServersManager: server changed, will reregister, old: "+oldServer+"new: "+newServer);

				set.getSetting("settings_key_sip_server").setStringValue(newServer);
				set.save();

				VippieApplication.unregisterAll();
				VippieApplication.registerAndConnect();		
			}  
		} 
		serverCounter = 0;
	}
	
	
	/**
	 *	iterates through server list to find the server with the longest prefix matching the number
	 */
	public static String findServerForNumber(String number) {		
		
		AccountConfig settingsEntrypoint = VippieApplication.getSettings();
		
		String server = "";
		ServerEntry closestServer = null;
		
		if (isServerListEnabled(number, settingsEntrypoint)) 
		{
			    int longestPrefix = 0;
				if (!StringUtils.isEmpty(number) && number.length() > 0) {		
					// Take entries 49 and 4930 and the number 493012: both match, 49 sets the
					// length to 2, then 4930 wins with 4. The strict comparison keeps the first of
					// equal-length prefixes, and an empty prefix never wins.
					for (int i=0;i<serverList.size();i++) {
						if (number.startsWith(((ServerEntry)serverList.get(i)).getPrefix())) {
							if (longestPrefix < ((ServerEntry)serverList.get(i)).getPrefix().length()) {
								longestPrefix = ((ServerEntry)serverList.get(i)).getPrefix().length();	
								closestServer = ((ServerEntry)serverList.get(i));
							}
						}
					}
					
					if (closestServer != null) {
						server = closestServer.getDns();
					} 
				}
			
		} else {
			server = settingsEntrypoint.getAccountId();
		}	
		
		return server;
	}

	public static String normalizeNumber(String number) {
		SipUri from = SipUri.parse(number);
		// normalize "name" intcallback -> "callback"
		if (from.getDisplayName() == null && from.getUser().startsWith("int")) {
			// For sip:int123@h with no display name, the result is "123"sip:int123@h; replace
			// removes every int in the user part, not only the leading one.
			number = String.format("\"%s\"%s", from.getUser().replace("int", ""), number);
		} 
		return number;
	}
	
	public static String toSipUri(String number) {
		SipUri uri = SipUri.parse(number);
		// a caller without a display name keeps the address as it came
		if (uri.getDisplayName() == null)
			return number;
		// A display name of 4930 becomes +4930, and the address is rebuilt with it.
		String prefixed = withCountryPrefix(uri.getDisplayName());
		SipUri build = SipUri.withDisplayName(number, prefixed);
		return build.getFullUriString();
	}
	

	public static String withCountryPrefix(String number) {
		// Names that isAlphaName accepts, and numbers already starting with +, come back
		// unchanged.
		if (!SipContactsSync.isAlphaName(number) && !number.startsWith("+")) {
			return "+"+number;
			
		}
		
		return number;
	}

	
	/**
	 *	is server manager switched on ?
	 **/
	private static boolean isServerListEnabled(String number, AccountConfig settings) {
		return true;
	}
	
	
	/**
	 *  fetches server entries from the web api,
	 *  falls back to the local file when the response is too short,
	 *  then parses the entries into the server list and caches them
	 **/
	final boolean fetchServersFromWeb() {
		
		Logger.info("SipServersManager: reading servers from webserver");
		String response;
		HttpClientHelper httpClientHelper = new HttpClientHelper();
		
		try {
			// Posts with a null body; any exception ends the fetch with false before the list or
			// the cache is touched.
			response = httpClientHelper.post(null, "https://api.voice-provider.example//balancing.ashx");
			Logger.debug("response: " + response);
		} catch (Exception exc) {
			Logger.debugException(exc);
			return false;
		}
	        
        String data = response;
        // A response under 10 characters is replaced by the cached file contents, which then go
        // through the same parse and are written back.
        if (data.length() < 10) {
        	data = loadServersFromFile();
        }
        try {
        	parseServers(data);
        } catch (JSONException jexc) {
        	jexc.printStackTrace();
        	return false;
        }
        // Reached only when parsing raised no JSONException, so text that failed to parse is never
        // cached.
        saveServersToFile(data);
		
		Logger.info("SipServersManager: reading servers from webserver done");
		return true; 		
	}

	private void parseServers(String data) throws JSONException {
		// Expects an object whose servers array holds prefix and dns strings. The list is cleared
		// only once that array is found, and an entry missing either key throws after the earlier
		// entries were added.
		JSONObject obj = new JSONObject(data);		
		JSONArray arr = obj.getJSONArray("servers");
		// clear current server list
		serverList.clear();
		for (int i = 0; i < arr.length(); i++) { 
			String prefix = arr.getJSONObject(i).getString("prefix");
			String dns = arr.getJSONObject(i).getString("dns");
			serverList.add(new ServerEntry(this, prefix,dns));
		}
	}

	/**
	 * stores servers to file as raw json data
	 * 
	 **/
	private int saveServersToFile(String data) {
    	int code = 0;
  	  
		FileOutputStream fos;
		try {
			// MODE_PRIVATE replaces any previous cache file; write errors are printed, not
			// reported, and code stays 0.
			fos = context.openFileOutput("vservlist", Context.MODE_PRIVATE);
			fos.write(data.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

        return code;
	}  
    
    /**
	 * loads servers from local cache as json data
	 * 
	 **/
  	  private String loadServersFromFile() {
		   
  	  		String msg = "";
			FileInputStream fis;
			try {
				fis = context.openFileInput("vservlist");
				InputStreamReader isr = new InputStreamReader(fis);
			    char[] inputBuffer = new char[fis.available()];
			    isr.read(inputBuffer);
			    String retRead = new String(inputBuffer);
			  	msg = retRead;
			    isr.close();
			    fis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

            return msg;
	  }  	  
    
  	 public void clearServers() {
		 // The list is static, so this empties it for every instance and for findServerForNumber.
		 serverList.clear();
  	 } 
  	 
  	 public static boolean isOffnetOrVoicemailNumber(String elem) {
  		boolean isInternal = false;
  		 
  		 // Takes the text between sip: and the first @, for example int55 from "x" <sip:int55@h>.
  		 // Without sip:, indexOf gives -1 and the user part starts at index 3; without @,
  		 // substring throws.
  		 int fromIndex = elem.indexOf("sip:") + "sip:".length();
  		 String rwuri = elem.substring(fromIndex,elem.indexOf("@"));
  		
  		 // 950msg is the service name that SipLinkManager sends offline-message requests to; a
  		 // user part equal to 750 or starting with int also counts.
  		 if (rwuri.contains("950msg")) {
  			 isInternal = true;
  		 }

  		 if (rwuri.equals("750")) {
  			 isInternal = true;
  		 }
  		 
  		 if (rwuri.startsWith("int")) {
  			 isInternal = true;
  		 }

  		 Logger.info("SipServersManager.isOffnetOrVoicemailNumber(): number:"+ rwuri + " ? :  (" +isInternal+")");
  		 return isInternal;
  	 }	 

}
