/*
 * Maps a callback server status code to a localized message from the application's string
 * resources, with a default text for any code not listed. CallStartThread uses it for rejected
 * start replies, and StatusChecker for every status change it reports.
 */
package com.dalromex.dbtel.features.callback;

import android.content.Context;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;

public class CallbackMessages
{
	protected static String getMessage(int status)
	{
		String message;
		// The application context is used, so callers on worker threads need no Context of their
		// own.
		Context ctx = VippieApplication.getAppContext();
		
		switch (status) {
        // StatusChecker treats 2 and 4 as final: it stops polling, reports this text, then ends
        // the call.
        case 2:
        	message = ctx.getResources().getString(R.string.callback_message_login_incorrect); 
        break;
		
        // 100 and 103 are the two start replies CallStartThread accepts; for any other start
        // reply, this method's text goes to onCallError.
        case 100:
        	message = ctx.getResources().getString(R.string.callback_message_ok); 
		break;
		
        case 101:
        	message = ctx.getResources().getString(R.string.callback_message_faild); 
		break;
		
        case 102:
        	message = ctx.getResources().getString(R.string.callback_message_autorization_faild);
		break;
		
        case 103:
        	message = ctx.getResources().getString(R.string.callback_message_login_success);
		break;
		
        case 16:
        	message = ctx.getResources().getString(R.string.callback_message_insufficient_funds);
		break;
		
        case 104:
			message = ctx.getResources().getString(R.string.callback_message_wrong_parameters);
        break;

		// The same code can arrive from a start reply, where its text becomes an error, or from
		// polling, where it becomes a status message.
		case 3:
			message = ctx.getResources().getString(R.string.callback_message_registered_successful);
		break;
		case 4:
			message = ctx.getResources().getString(R.string.callback_message_hang_up);
		break;
		case 9:
			message = ctx.getResources().getString(R.string.callback_message_clients_connected);
		break;
		case 10:
			message = ctx.getResources().getString(R.string.callback_message_busy);
		break;
		case 11:
			message = ctx.getResources().getString(R.string.callback_message_no_answer);
		break;
		case 12:
			message = ctx.getResources().getString(R.string.callback_message_call_rejected);
		break;
		case 17:
			message = ctx.getResources().getString(R.string.callback_message_call_ended_because_of_insufficient_funds);
		break;
		case 24:
			message = ctx.getResources().getString(R.string.callback_message_wrong_source_number);
		break;
		case 25:
			message = ctx.getResources().getString(R.string.callback_message_wrong_destination_number);
		break;
		case 26:
			message = ctx.getResources().getString(R.string.callback_message_destination_is_alerting);
		break;
		case 27:
			message = ctx.getResources().getString(R.string.callback_message_source_is_alerting);
		break;			
		case 28:
			message = ctx.getResources().getString(R.string.callback_message_source_connected);
		break;
		case 29:
			message = ctx.getResources().getString(R.string.callback_message_destination_connected);
		break;
		case 30:
			message = ctx.getResources().getString(R.string.callback_message_destination_ended_call);
		break;
		case 31:
			message = ctx.getResources().getString(R.string.callback_message_source_ended_call);
		break;
		case 32:
			message = ctx.getResources().getString(R.string.callback_message_source_has_insufficient_funds);
		break;		
		case 33:
			message = ctx.getResources().getString(R.string.callback_message_destination_has_insufficient_funds);
		break;

        // Unlisted codes, such as 0 or 200, get the default text; 105 never reaches this method,
        // since StatusChecker skips it.
        default:
        	message = ctx.getResources().getString(R.string.callback_message_default);
        }
		return message;
	}
}
