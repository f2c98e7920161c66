/*
 * Starts a callback call on its own thread for XmlCallbackService. It logs in again when there is
 * no session or the credentials differ from the last ones used; otherwise it reuses the session
 * with a connect request. On a start code of 100 or 103 it notifies listeners and launches a
 * StatusChecker thread, and any other outcome is reported as an error.
 */
package com.dalromex.dbtel.features.callback;

import java.net.URL;

import com.jalvatra.util.Logger;

class CallStartThread extends Thread
{
    final XmlCallbackService owner;

    final String login;
    final String password;
    final String srcNumber;
    final String dstNumber;
    final int operator;

    CallStartThread(XmlCallbackService parent, String login2, String password2, String srcNumber2, String dstNumber2, int operator2)
    {
    	this.owner = parent;

    	this.login = login2;
    	this.password = password2;

    	this.srcNumber = srcNumber2;
    	this.dstNumber = dstNumber2;
    	this.operator = operator2;
    }

    public void run()
    {
        boolean loginInfoChanged = false;
        // Both checks always run, so both cached values are refreshed before the URL is chosen.
        if(owner.login == null || !owner.login.equals(login))
           	{ owner.login = login; loginInfoChanged = true; }
        if(owner.password == null || !owner.password.equals(password))
            { owner.password = password; loginInfoChanged = true; }

        URL url;
        if(owner.guid == null || loginInfoChanged)
        {
           	// endCall only starts a thread, and guid is cleared when that thread finishes;
           	// buildLoginUrl yields null while guid is set.
           	if(owner.guid != null)
           		owner.endCall();
           	url = owner.buildLoginUrl(login, password, srcNumber, dstNumber, operator);
        }
        else
           	url = owner.buildConnectUrl(srcNumber, dstNumber, operator);

        if(url != null)
        {
            CallbackResponse rs = owner.fetchResponse(url);
   			Logger.info("Callback: Call: " + rs);
            
            if(rs != null)
            {
            	// An existing guid is kept; only a reply received while no session exists sets it.
            	if(owner.guid == null)
           			owner.guid = rs.guid;

            	if(rs.code == 100 || rs.code == 103)
               	{
                   	owner.notifyCallStarted();
                   	owner.statusChecker = new StatusChecker(owner);
                   	(new Thread(owner.statusChecker)).start();
               	}
               	else
               		owner.notifyCallError(CallbackMessages.getMessage(rs.code));
            }
            else
            	owner.notifyCallError(null);
        }
        else
        	owner.notifyCallError(null);
    }
}
