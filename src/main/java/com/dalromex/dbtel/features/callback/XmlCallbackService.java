/*
 * Runs a phone callback session against an HTTP service that answers in XML. startCall, hangUp and
 * endCall each start a worker thread that is handed this service, so callers never block on the
 * network. The package-private helpers build the request URLs and fetch and parse the replies, and
 * the notify methods pass results to the registered listeners. The shared guid field controls
 * which URLs can be built: the login URL only while it is null, and the connect, status, hang-up
 * and end URLs only once it is set.
 */
package com.dalromex.dbtel.features.callback;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.util.StringUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import com.jalvatra.util.Logger;

public class XmlCallbackService implements CallbackService
{
    private final String baseUrl = ("".length() <= 0 ? "https://" + VippieApplication.getSettings().getAccountId() + "/VSServices/callback.aspx?" : "");

    String login;
    String password;
    /**
     * Session id from the server. These fields are package-private, so classes in this package can
     * read and set them.
     */
    String guid;

    StatusChecker statusChecker;

    /**
     * A copy-on-write set means notification loops iterate over a snapshot. Listeners can
     * therefore be added or removed during a callback without a ConcurrentModificationException,
     * and adding the same listener twice has no effect.
     */
    private CopyOnWriteArraySet<CallbackListener> listeners;

    public XmlCallbackService()
    {
        listeners = new CopyOnWriteArraySet<CallbackListener>();

        Logger.debug("VPSCallback: <init>");
    }

    public void addListener(CallbackListener listener)
    {
        // A null listener is ignored instead of stored, so the notify loops never call a method on
        // null.
        if(listener != null)
            listeners.add(listener);
    }

    public void removeListener(CallbackListener listener)
    {
        if(listener != null)
            listeners.remove(listener);
    }

    public void startCall(String login, String password, String srcNumber, String dstNumber, int operator)
    {
        Logger.info("Callback: call srcNumber=" + srcNumber + " dstNumber=" + dstNumber + " type=" + operator);
        // All network work runs on the new thread, so this method returns at once.
        new CallStartThread(this, login, password, srcNumber, dstNumber, operator).start();
    }

    public void hangUp()
    {
        new HangUpThread(this).start();
    }

    public void endCall()
    {
        new EndCallThread(this).start();
    }

    public boolean isCallActive()
    {
        // A call counts as active exactly when a session guid is held.
        return guid != null;
    }


    // Event propogation

    final void notifyStatusChanged(int status, String msg)
    {
        Logger.verbose("Callback: onStatusChanged: code=" + status + " message=" + msg);
        CallbackListener l;
        // The loop assigns l in its body and calls it in the update clause. With listeners A and
        // B, the order is: assign A, call A, assign B, call B, then hasNext returns false.
        for(Iterator iterator = listeners.iterator(); iterator.hasNext(); l.onStatusChanged(status, msg))
            l = (CallbackListener)iterator.next();
    }

    final void notifyCallStarted()
    {
        Logger.verbose("Callback: onCallStarted");
        CallbackListener l;
        for(Iterator iterator = listeners.iterator(); iterator.hasNext(); l.onCallStarted())
            l = (CallbackListener)iterator.next();
    }

    final void notifyCallHangUp()
    {
        Logger.verbose("Callback: onCallHangUp");
        CallbackListener l;
        for(Iterator iterator = listeners.iterator(); iterator.hasNext(); l.onCallHangUp())
            l = (CallbackListener)iterator.next();
    }

    final void notifyCallEnd()
    {
        Logger.verbose("Callback: onCallEnd");
        // Polling stops before the listeners hear of the end, so no status request is made after
        // it.
        if(statusChecker != null)
            statusChecker.stop();

        CallbackListener l;
        for(Iterator iterator = listeners.iterator(); iterator.hasNext(); l.onCallEnd())
            l = (CallbackListener)iterator.next();
    }

    void notifyCallError(String errorMessage)
    {
        Logger.verbose("Callback: onCallError");
        if(statusChecker != null)
            statusChecker.stop();

        CallbackListener l;
        for(Iterator iterator = listeners.iterator(); iterator.hasNext(); l.onCallError(errorMessage))
            l = (CallbackListener)iterator.next();
    }

 
    // query helpers

    CallbackResponse fetchResponse(URL url)
    {
        // The handler is created outside the try, so getResponse is still reached when connecting
        // or parsing throws; those failures are only logged.
        CallbackXmlHandler xmlHandler = new CallbackXmlHandler();
        try
        {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            try
            {
                // External entities are switched off where the parser supports it; a parser that
                // rejects these features still parses without them.
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (SAXException e)
            {
                // parser does not support these features
            }
            xr.setContentHandler(xmlHandler);

            URLConnection connection =url.openConnection();
            // A stalled server makes the request fail after 5000 ms on connect and 5000 ms on each
            // read.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);

            xr.parse(new InputSource(connection.getInputStream()));
        }
        catch (IOException e)
        {
        	Logger.debug(e);
        }
        catch (Exception e)
        {
        	Logger.debug(e);
        }

        return xmlHandler.getResponse();
    }

    final URL buildLoginUrl(String username, String password, String srcNumber, String dstNumber, int operator)
    {
        URL url = null;
        try
        {
        	// Returns null when a session guid already exists, and also when the URL is malformed.
        	if(guid == null)
        		url = new URL(baseUrl + "login=" + StringUtils.urlEncode(username) + "&password=" + StringUtils.urlEncode(password) + "&dest=" + StringUtils.urlEncode(dstNumber) + "&source=" + StringUtils.urlEncode(srcNumber) + "&type=" + operator);
        }
        catch (MalformedURLException e)
        {
        	Logger.debug(e);
        	return null;
        }
        // The password is masked in the log by matching its encoded form between "&password=" and
        // the next "&". String.valueOf turns a null url into the text "null".
        Logger.verbose("Callback: Login URL: " + String.valueOf(url).replace("&password=" + StringUtils.urlEncode(password) + "&", "&password=***&"));
        return url;
    }
    
    final URL buildConnectUrl(String srcNumber, String dstNumber, int operator)
    {
        URL url = null;
        try
        {
        	// Without a guid, no connect URL is built and null is returned.
        	if(guid != null)
        		url = new URL(baseUrl + "guid=" + guid + "&cmd=connect" + "&source=" + StringUtils.urlEncode(srcNumber) + "&dest=" + StringUtils.urlEncode(dstNumber) + "&type=" + operator);
        }
        catch (MalformedURLException e)
        {
        	Logger.debug(e);
        	return null;
        }
        Logger.verbose("Callback: Connect URL: " + url);
        return url;
    }
    
    final URL buildStatusUrl()
    {
    	URL url = null;
    	try
    	{
    		// Like the other command URLs, this returns null until a guid is held.
    		if(guid != null)
    			url = new URL(baseUrl + "guid=" + guid + "&cmd=getStatus");
    	}
    	catch (MalformedURLException e)
    	{
    		Logger.debug(e);
    		return null;
    	}
        Logger.verbose("Callback: GetStatus URL: " + url);
        return url;
    }
    
    final URL buildHangUpUrl()
    {
    	URL url = null;
    	try
    	{
    		// Returns null when no session is held.
    		if(guid != null)
    			url = new URL(baseUrl + "guid=" + guid + "&cmd=hangUp");
    	}
    	catch (MalformedURLException e)
    	{
    		Logger.debug(e);
    		return null;
    	}
        Logger.verbose("Callback: HangUp URL: " + url);
        return url;
    }
    
    final URL buildEndUrl()
    {
    	URL url = null;
    	try
    	{
    		// Returns null when no session is held.
    		if(guid != null)
    			url = new URL(baseUrl + "guid=" + guid + "&cmd=end");
    	}
    	catch (MalformedURLException e)
    	{
    		Logger.debug(e);
    		return null;
    	}
        Logger.verbose("Callback: End URL: " + url);
        return url;
    }
}
