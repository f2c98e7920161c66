package com.dalromex.dbtel.features.voicemail;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.widget.TitleBar;
import com.jalvatra.sip.SipException;
import com.jalvatra.sip.SipUri;
import com.jalvatra.sip.VoicemailManager;
import com.jalvatra.util.Logger;

import java.util.ArrayList;

public class VoicemailList extends ListActivity {
	private Context context;
	private TitleBar titleBar;

	private TextView emptyText;
	private ImageButton deleteButton;
	VoicemailListAdapter adapter;
	boolean editMode=false;
	private ArrayList items= new ArrayList();
	//the list is filtered by this type: 2 for old messages, 4 for new and unheard ones
	int type;
		
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.voicemail_list);
		context = this;
		titleBar = (TitleBar) findViewById(R.id.voicemail_list_label);
		emptyText = (TextView) findViewById(R.id.voicemail_list_empty_msg);
		deleteButton = (ImageButton) findViewById(R.id.voicemail_delete);
		type=this.getIntent().getIntExtra("type",2);
		this.setTitleLabel(type);
		this.setEmptyText(type);
		bindDeleteButton();
		//if the list is opened in new/unheard mode automatically flag all the viewed messages
		//as heard
		if(type==4){
			this.markAsHeard(this.filterByStatus(MainVoicemailActivity.messages, type));
		}
		
		
		
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		this.refreshList();
		super.onResume();
	}
	/**
	 * Builds a new adapter each time and restores the delete mode, so the edit state is kept
	 * across refreshes.
	 */
	final void refreshList(){
		this.items=this.filterByStatus(MainVoicemailActivity.messages, type);
		
		this.adapter = new VoicemailListAdapter(
				this, R.layout.voicemail_list_row, items,this.createDeleteListener());
		this.setListAdapter(adapter);
		this.adapter.setDeleteMode(this.editMode);
	}
	private void bindDeleteButton() {
		
		deleteButton.setOnClickListener(new ToggleAllClickListener(this));
	}
	private OnDeleteListener createDeleteListener() {
		
		return new DeleteVoicemailListener(this);
	}
	/**
	 * Sets the empty text depending on the list of voicemail specified
	 * @param type the list type
	 */
	private void setEmptyText(int type) {
		switch (type) {
		case 2:
			emptyText.setText(context.getString(R.string.voicemail_old_none));
			break;
		case 4:
			emptyText.setText(context.getString(R.string.voicemail_new_none));
			break;
		}
	}
	/**
	 * Sets the title label once the activity is opened according the list type
	 *
	 */
	private void setTitleLabel(int type) {
		switch (type) {
		case 2:
			titleBar.setLabel(context.getString(R.string.voicemail_old_messages));
			break;
			
		case 4:
			titleBar.setLabel(context.getString(R.string.voicemail_new_unheard_messages));
			
			break;
		}
	

	}
	/**
	 * Mark a list of messages as heared
	 */
	private void markAsHeard(ArrayList items2) {
		VoicemailManager smm=VippieApplication.getSipManager().getVoicemailManager();
		
		for(VoicemailEntry i:(ArrayList<VoicemailEntry>) items2){
			if(i.messageType==0){
				try {
					// Message ids are parsed as integers, so an id that is not numeric throws
					// NumberFormatException.
					smm.setMessageStatus(Integer.parseInt(i.id), 1);
					     
				} catch (SipException e) {
					Logger.error("VoicemailList error setting as unheared");
				}
				// The local status is set to heard even when the server call has failed.
				MainVoicemailActivity.setStatus(i.id, 1);
				

				
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String mid = ((VoicemailEntry)items.get(position)).id;
		
		callVoicemail(context,mid);
	}

	/**
	 * Given the id of a message play it, make an sip masseage call to 950 with the id
	 * @param context the context used for the call
	 * @param mid the message id
	 */
	public static void callVoicemail(Context context,String mid) {
		// call voicemail
		SipUri vm;
		String numberToDial = "950msg" + mid;

		vm = SipUri.create(numberToDial, context.getString(R.string.call_voicemail_displayname));
		VippieApplication.makeSipCallWithMode(context,vm,1);
		vm.release();
		MainVoicemailActivity.setStatus(mid,2);
		
		
	}
	 /**
	  * Return a filtered by status list of messages
	  * @param msg the source list
	  * @param status the update status
	  * @return the matching messages
	  */
	 public ArrayList filterByStatus(ArrayList msg, int status){
		 
		 ArrayList f= new ArrayList();
		 // Type 4 is not a stored status; it combines unheard (0) and heard (1).
		 if(status==4){
			 f=this.filterNew(msg);
		 }
		 else{
		 for (int i=0;i<msg.size();i++) {
			if(((VoicemailEntry) msg.get(i)).messageType==status){
					 f.add(msg.get(i));
				 }
		 }
		 }
		 return f;
		 
	 }
	 /**
	  * Filter all message and get all the unheard and heard messages
	  * @param msg the source list
	  * @return the unheard and heard messages
	  */
	 public ArrayList filterNew(ArrayList msg){
		 ArrayList newm= new ArrayList();
		 for (int i=0;i<msg.size();i++) {
			 if(((VoicemailEntry) msg.get(i)).messageType==0 ||((VoicemailEntry) msg.get(i)).messageType==1){
				 newm.add(msg.get(i));
			 }
		 }
		 return newm;
	 }
	 
	 /**
	  * Return all the messages whose display name equals the given email
	  * @param email the email to look for
	  * @return the matching messages
	  */
	 public static ArrayList filterByEmail(String email){
		 ArrayList messages2= new ArrayList();
		 for(int i=0;i<MainVoicemailActivity.messages.size();i++){
			 if(email.equals(((VoicemailEntry) MainVoicemailActivity.messages.get(i)).displayName)){
				 messages2.add(MainVoicemailActivity.messages.get(i));
			 }
		 }
		 return messages2;

	 }
}
