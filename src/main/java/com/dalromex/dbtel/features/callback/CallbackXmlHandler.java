/*
 * SAX handler that turns a callback server reply into a CallbackResponse. Element start and end
 * events set and clear one flag per known element. Character data is stored in the field whose
 * flag is set, and other elements are ignored.
 */
package com.dalromex.dbtel.features.callback;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class CallbackXmlHandler extends DefaultHandler
{
    private CallbackResponse response;   
    private boolean inCode = false;
    private boolean inText = false;
    private boolean inGuid = false;
    private boolean inAccountState = false;

    @Override
    public void startDocument()
    {
    	// Each parse starts with an empty response.
    	response = new CallbackResponse();
    }

    @Override
    public void endDocument()
    {
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes attrs)
    {
        if (localName.equals("code"))
            inCode = true;
        else if (localName.equals("text"))
            inText = true;
        else if (localName.equals("account_state"))
            inAccountState = true;
        else if (localName.equals("guid"))
            inGuid = true;
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
    {
        if (localName.equals("code"))
            inCode = false;
        else if (localName.equals("text"))
            inText = false;
        else if (localName.equals("account_state"))
            inAccountState = false;
        else if (localName.equals("guid"))
            inGuid = false;
    }

    @Override
    public void characters(char[] ch, int start, int length)
    {
        if (inCode)
        	response.code = Integer.parseInt(new String(ch, start, length));
        else if (inText)
        	response.text = new String(ch, start, length);
        else if (inGuid)
        	response.guid = new String(ch, start, length);
        else if (inAccountState)
        	response.accountState = new String(ch, start, length);
    }
    
    public CallbackResponse getResponse()
    {
    	// A missing or zero code counts as no reply: a body with a code of 0, or with no code
    	// element at all, yields null.
    	if(response == null || response.code == 0)
    		return null;
    	return response;
    }
}
