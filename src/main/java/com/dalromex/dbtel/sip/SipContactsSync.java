/*
 * Keeps the local vippie_numbers table in step with the device phonebook by posting contact JSON
 * to a web endpoint and storing what comes back. A move into SIP registration state 200 calls init
 * once per reset: it loads the number cache and the saved contact snapshot, then either queues a
 * change check against that snapshot or wipes the table and queues a full upload. Uploads and
 * change checks run one at a time on a single-thread executor, while a Handler debounces
 * phonebook-change events and schedules verify messages. JSON passed to addContact and
 * removeContact upserts or deletes rows and notifies listeners. The lookup methods then map
 * contact numbers to stored vippie numbers.
 */
package com.dalromex.dbtel.sip;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.dalromex.dbtel.DatabaseHelper;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.network.HttpClientHelper;
import com.dalromex.dbtel.util.Stopwatch;
import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.account.AccountConfig;
import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.ContactListener;
import com.jalvatra.contacts.ContactManager;
import com.jalvatra.contacts.ContactNumber;
import com.jalvatra.sip.SipEngine2;
import com.jalvatra.sip.SipEngineListener;
import com.jalvatra.util.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses decide how response text is interpreted; this base class owns the table, the cache,
 * the snapshot and the upload plumbing.
 */
public abstract class SipContactsSync implements ContactListener, SipEngineListener {
	/**
	 * Length bounds are exclusive, so hasValidLength accepts 8 to 14 characters with these
	 * defaults and rejects both 7 and 15.
	 */
	public static int maxNumberLength = 15;
	public static Long maxNumber = 999999999999999L;
	
	public static int minNumberLength = 7;
	public static Long minNumber = 999999L;
	
	private SQLiteDatabase database;
	/**
	 * In-memory mirror of the phone_number column, refilled by reloadNumberCache and kept current
	 * by insertNumber and removeNumber, so findVippieNumber can skip the database for unknown
	 * numbers.
	 */
	private PendingItemSet numberCache = new PendingItemSet(this);
	private Context context;
	/**
	 * Set by init and cleared by reset, so init's work runs once per reset.
	 */
	private boolean initialized = false;

	/**
	 * Single worker thread, so full updates and change checks never overlap and run in submission
	 * order.
	 */
	private ExecutorService executor;
	/**
	 * Copy-on-write set: the notify loops walk a snapshot, so a listener may add or remove itself
	 * during a callback, and adding the same listener twice has no effect.
	 */
	private final CopyOnWriteArraySet listeners;

	/**
	 * Last contact JSON accepted by the server, loaded from the saved file or replaced after a
	 * full update. Change checks compare the phonebook against it, and it stays null until one of
	 * those succeeds.
	 */
	protected JSONArray contacts;

	/**
	 * Created in the constructor, so its messages run on the Looper of the constructing thread.
	 */
	private Handler handler;

	/**
	 * Subclasses interpret the raw response text; for a full update the returned flag decides
	 * whether the new snapshot is kept and saved.
	 */
	protected abstract boolean handleUpdateResponse(String response);
	protected abstract boolean handleRemoveResponse(String response);
	protected abstract boolean handleFullUpdateResponse(String response);
	
	/**
	 * Called from the handler when a verify message (what 1) fires.
	 */
	protected abstract void onSyncRequested();
	
	private static final String[] contactColumns = new String[] {
		"id", "vippie_id", "phone_number", "vippie_number", "vippie_os", "vippie_mark"
	};
	
	/**
	 * Must be built on a thread with a Looper, because the handler binds to the current thread.
	 * The database comes from the shared helper and is not opened here.
	 */
	protected SipContactsSync(Context context) {
		this.executor = Executors.newSingleThreadExecutor();
		this.listeners = new CopyOnWriteArraySet();
		this.handler = new ContactsSyncHandler(this);
		this.context = context;
		this.database = DatabaseHelper.getDatabase();
	}
	
	/**
	 * Returns a SipContactsVerifier, typed as this base class for callers.
	 */
	public  static SipContactsSync create(Context androidContext)
	{
		return new SipContactsVerifier(androidContext);		
	}
	
	public void addListener(SipEventListener listener)
	{
		listeners.add(listener);
	}
	
	public void removeListener(SipEventListener listener)
	{
		listeners.remove(listener);
	}
	
	/**
	 * Passes the text to each listener's onSipMessage: addPhones and addUsers send the changed
	 * vippie number, and removeContact sends an empty string.
	 */
	public void notifyContactsChanged(String msg)
	{
		for (Iterator iterator = this.listeners.iterator(); iterator.hasNext();) {
			SipEventListener type = (SipEventListener) iterator.next();
			
			type.onSipMessage(msg);
		}
	}
	
	
	/**
	 * Reuses onRegistered as the signal that a sync has finished.
	 */
	public void notifySyncFinished()
	{
		for (Iterator iterator = this.listeners.iterator(); iterator.hasNext();) {
			SipEventListener type = (SipEventListener) iterator.next();
			
			type.onRegistered();
		}
	}
	
	/**
	 * Lets the next move into registration state 200 run init again. Pending handler messages and
	 * the executor are left as they are, and every listener must register again.
	 */
	public void reset()
	{
		initialized = false;
		this.listeners.clear();
	}
	
	/**
	 * Until this runs, phonebook edits do not reach onContactsChanged, so no debounced check is
	 * queued for them.
	 */
	public void open()
	{
		Logger.b("Sip contacts synchronisation: open() registering contacts listener");
		VippieApplication.getContactsCache().addListener(this);
	}
	
	/**
	 * Synchronized so two registration callbacks cannot both pass the flag check. The flag is set
	 * first, so an exception later in the body does not lead to a rerun.
	 */
	private synchronized void init()
	{
		if(!initialized)
		{
			initialized = true;

			reloadNumberCache();
			// Returns the literal "error" when the file is missing or unreadable, which selects
			// the wipe-and-full-upload branch below.
			String contactsList = loadContactsFile();
			
			if(!contactsList.equals("error"))
			{				
				try {
					// A parsable snapshot means only the difference from the phonebook has to be
					// sent, so a change check is queued instead of a full upload.
					contacts = new JSONArray(contactsList);
					
					startChangeCheck(contacts);
				} catch (JSONException e) {	
					// A corrupt snapshot cannot be compared, so all stored numbers are dropped and
					// the whole phonebook is uploaded again.
					Logger.a("SipContactsSync: error reading contacs file, clear all vippie numebrs and do full update!", e);
					database.delete("vippie_numbers", null, null);
				
					scheduleFullUpdate();
				}									
			}
			else
			{
				// No snapshot at all gets the same recovery as a corrupt one.
				database.delete("vippie_numbers", null, null);
				Logger.b("SipContactsSync: error reading contacs file, clear all vippie numebrs and do full update!");
				scheduleFullUpdate();
			}			
						
			// Both run whichever branch was taken: the change check fires after 3 seconds and the
			// verify after 60.
			scheduleDelayedCheck();
			scheduleVerify();
			
			// Listeners are told at once, before the queued upload or check has finished;
			// FullUpdateTask notifies them again if a full upload later succeeds.
			notifySyncFinished();			
		}
	}
	
	
	/**
	 * Removing pending what-1 messages first keeps at most one verify queued, so each call pushes
	 * it back to 60 seconds after the latest call.
	 */
	public void scheduleVerify ()
	{
		if(!isVerifyNeeded())
		{
			//we stop all checks
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, 60 * 1000);//in 60 secs
			Logger.b("SipContactsSync: verify scheduled");
		}
		else
		{
			Logger.b("SipContactsSync: verify not needed");
		}
	}
	
	private boolean isVerifyNeeded()
	{
		boolean needed = false;
		
		return needed;
	}
	
	
	/**
	 * A normalized number qualifies only without * or # and with a length strictly between the
	 * bounds; for example "12345678" passes, while "1234567" fails on length.
	 */
	public static boolean isPlainNumber(String normalized) {
		return !hasSpecialChars(normalized) && hasValidLength(normalized) ;
	}
	
	public static boolean hasSpecialChars(String number) {
		return  number.contains("*") ||  number.contains("#");
	}
	
	public static boolean hasValidLength(String number) {
		return number.length() > minNumberLength && number.length() < maxNumberLength;
	}

	/**
	 * Both bounds are exclusive: 1000000 through 999999999999998 pass, while 999999 and
	 * 999999999999999 themselves fail.
	 */
	public static boolean isInRange(Long phoneNumber) {
		
		return phoneNumber > minNumber && phoneNumber < maxNumber;
	}
	
	/**
	 * Alphabetic names come back untouched; anything else goes through SipUtil.normalize with the
	 * configured proxy, so the result depends on the current settings.
	 */
	public static String normalizeNumber(String number) {
		return isAlphaName(number) ? number : SipUtil.normalize(number, VippieApplication
				.getSettings().getProxy());
	}

	/**
	 * For example "john" counts as a name, while "int1234567" and "5551234" do not and are
	 * normalized.
	 */
	public static boolean isAlphaName(String number) {
		// starts with a letter, but not "int" followed by seven digits
		return number.matches("\\A[A-Za-z].*") && !number.matches("\\Aint[0-9]{7}.*");
	}
	
	/**
	 * Only queues the work; the upload runs later on the worker thread, after any task already
	 * queued.
	 */
	public void scheduleFullUpdate() {		
		FullUpdateTask task = new FullUpdateTask(this);		

		
		executor.submit(task);
	}
	
	
	/**
	 * Runs on the executor thread and is synchronized with init and startChangeCheck on this
	 * instance. A failed post yields "0" from postContacts, which is still handed to
	 * handleFullUpdateResponse. Only when that reports success does the phonebook JSON become the
	 * new snapshot and get written to the file.
	 */
	protected synchronized boolean fullUpdate() {
		Logger.e("SipContactsSynchronizationManager I'm doing full update!");		
		JSONArray contactList = readPhonebookJson();
		
		String response = postContacts(buildRequestParams(contactList.toString(), "full"), "full");
		Logger.b("SipContactsSynchronizationManager Full update sent contacts " + contactList.length());
		boolean response_success = handleFullUpdateResponse(response);
		
		if(response_success)
		{
			contacts = contactList;
			saveContactsFile(contacts.toString());
		}
		
		Logger.b("SipContactsSynchronizationManager response after full update: " + response);
			
		return response_success;
	}
	
	

	/**
	 * Returns the raw response for the caller to interpret, or "0" if the post threw.
	 */
	protected String partialUpdate( JSONArray contactList) {		
		String response = postContacts(buildRequestParams(contactList.toString(), "update"), "update");
		
		Logger.b("SipContactsSynchronizationManager response after part update: " + response + "| Sip server registration status: " + SipManager.getInstance().getRegistrationStatus());
		return response;		
	}
	
	/**
	 * Same request shape as partialUpdate, with mode "remove"; the raw response is returned
	 * unparsed.
	 */
	protected String partialDelete(JSONArray contactList)  {		
		String response = postContacts(buildRequestParams(contactList.toString(), "remove"), "remove");
		
		Logger.b("SipContactsSynchronizationManager response after part delete: " + response + "| Sip server registration status: " + SipManager.getInstance().getRegistrationStatus());
		return response;		
	}
	
	/**
	 * Any exception from the post is logged and swallowed, leaving the default "0", so callers get
	 * "0" instead of an exception on failure.
	 */
	protected String postContacts(List params, String logmessage) {		
		String response = "0";
		
		try {
			HttpClientHelper helper = new HttpClientHelper();
			response = helper.post(params, "https://api.voipservice.example//contacts.ashx");
			
		} catch (Exception e)
		{				
			Logger.d("SipContactsSynchronizationManager " + logmessage + " error: ", e);
		}
		
		return response;		
	}	
	
	/**
	 * Builds the four form fields sent with every request: l and p from the account settings, cl
	 * with the contact JSON text, and sm with the mode ("full", "update" or "remove").
	 */
	protected List buildRequestParams(String contacts, String syncMode)
	{
		AccountConfig settings = VippieApplication.getSettings();
		List params = new ArrayList(4);
		params.add(new BasicNameValuePair("l", settings.getHost()));
		params.add(new BasicNameValuePair("p", settings.getContact()));
		params.add(new BasicNameValuePair("cl", contacts));
		params.add(new BasicNameValuePair("sm", syncMode));
		
		return params;
	}


	/**
	 * Converts the entire phonebook, as sent in a full update.
	 */
	private JSONArray readPhonebookJson() {	
		Contact[] testA = VippieApplication.getContactsCache().getAllContacts();
		
		JSONArray contacts = contactsToJson(testA);
		return contacts;
	}	
	
	/**
	 * Contacts that throw (empty name) or yield null (no usable numbers or users) are left out, so
	 * the array can be shorter than the input and may be empty.
	 */
	JSONArray contactsToJson(Contact[] contacts) {
		JSONArray array = new JSONArray();
		
		for (Contact contact : contacts) {
			JSONObject json = null;
			
			try
			{
				json = contactToJson(contact);
				
			} catch (JSONException ex)
			{
				Logger.e("SipContactSynch: error creating contact " + contact.getId());
			}
			
			if(json != null)
			{
				array.put(json);
			}
		}
		return array;
	}
	
	
	/**
	 * Throws for an empty name and returns null when neither a valid number nor a user name
	 * survives filtering. Otherwise the object has id, name, and whichever of numbers and users is
	 * non-empty, which is the shape isSameContact later compares.
	 */
	private JSONObject contactToJson(Contact contact) throws JSONException {
		String name = contact.getName();
		if(StringUtils.isEmpty(name)) 
		{
			throw new JSONException("SipContactsSynch: name can't be empty");
		}

		JSONObject json = new JSONObject();
		json.put("id", contact.getId());
		json.put("name", name);
		boolean addContact = false;
		
		JSONArray phones = numbersToJson(contact);
		if(phones.length() > 0)
		{
			try 
			{
				json.put("numbers", phones);	
				addContact = true;
			} catch (JSONException ex) 
			{
				Logger.d("SipContactsSyncMgr sth failed creating object from contact", ex);
			}
		}		
		
		JSONArray users = usersToJson(contact);
		if(users.length() > 0)
		{
			addContact = true;
	
			try 
			{
				json.put("users", users);
			} catch (JSONException ex) 
			{
				Logger.d("SipContactsSyncMgr sth failed creating object from contact", ex);
			}
		}
		
		return addContact ? json : null;
	}
	
	/**
	 * Picks entries of type 6 with a non-empty user part. It looks up os and mark in
	 * vippie_numbers with the user name itself as the phone_number key, matching how addUsers
	 * stores such rows.
	 */
	private JSONArray usersToJson(Contact contact)
	{
		JSONArray array = new JSONArray();
		List<ContactNumber> numbers = contact.getNumbers();
		for (ContactNumber contactNumber : numbers) {
			
			String user = contactNumber.getUri().getUser();
						
			// type 6 holds a user name instead of a phone number
			if(!StringUtils.isEmpty(user) && contactNumber.getType() == 6)
			{
				JSONObject jsonObject = new JSONObject();
				try 
				{
					jsonObject.put("name", user);
					String os = getVippieOs(user);
					int mark = getVippieMark(user);
					jsonObject.put("os", os);
					jsonObject.put("mark", mark);
				} catch (JSONException ex) {					
					Logger.d("SipContactsSync: error creating user jsonObject from contact", ex);
				}
				array.put(jsonObject);
			}
		}
		
		return array;
	}
	
	/**
	 * Keeps non-type-6 entries whose user part has no * or #, normalizes them, and drops any that
	 * are not plain or do not parse to a Long that isInRange accepts.
	 */
	private JSONArray numbersToJson(Contact contact)
	{
		JSONArray array = new JSONArray();
		
		List<ContactNumber> numbers = contact.getNumbers();
		for (ContactNumber contactNumber : numbers) 
		{
			
			String pure = contactNumber.getUri().getUser();
			
			if(pure != null && contactNumber.getType() != 6 && !hasSpecialChars(pure))
			{
				String normalized = normalizeNumber(pure);
				
				// Alphabetic names pass normalizeNumber unchanged and can pass this check, for
				// example "johnsmith" at 9 characters; they are dropped below when Long.parseLong
				// throws.
				if(!isPlainNumber(normalized)) 
				{
					continue;
				}
					
				JSONObject obj = new JSONObject();
				try 
				{
					Long n = Long.parseLong(normalized);
					if(!isInRange(n))
					{
						// Thrown only to reach the generic catch below, which logs it and skips
						// this number.
						throw new Exception("Number " + n + " is not a proper one");
					}
					
					obj.put("number", n);
					// Values come from any stored row for the normalized string; without one they
					// are "" and 0, and the number is still sent.
					String os = getVippieOs(normalized);
					int mark = getVippieMark(normalized);
					obj.put("os", os);
					obj.put("mark", mark);
					
					array.put(obj);
				} catch (JSONException ex) {
						Logger.d("SipContactsSync: error creating number jsonObject from contact", ex);	
				} catch(NumberFormatException nf)
				{
					Logger.d("SipContactsSync: error creating number jsonObject from contact", nf);			
				}
				catch (Exception e)
				{
					Logger.d("SipContactsSync: error creating number jsonObject from contact", e);
				}
			}
		}
		
		return array;
	}

	/**
	 * Debounces change checks: any queued what-0 message is removed and a new one is posted 3
	 * seconds out, so edits at 0 s and 2 s give a single check at about 5 s. The message is
	 * obtained before removeMessages, but it is not queued yet, so it is not removed.
	 */
	public void scheduleDelayedCheck() {		
		Message msg = handler.obtainMessage(0);
		Logger.b("SipContactsSync: Removing all pending checks and asigning new one with delay of 3000");
		
		//we stop all checks
		handler.removeMessages(0);
		
		handler.sendMessageDelayed(msg, 3 * 1000);
	}
	
	/**
	 * Runs on the handler thread when the debounced message fires, and does nothing until a
	 * snapshot exists from the saved file or a successful full update.
	 */
	public void recheckContacts()
	{
		if(contacts != null)
		{
			startChangeCheck(contacts);
		}
	}
	
	/**
	 * Only queues a ContactsUpdateTask with the given snapshot on the worker; the result is always
	 * true and says nothing about the check itself.
	 */
	private synchronized boolean startChangeCheck(JSONArray oldContacts) {

		Logger.b("SipContactsSync doing check for changes ");
		
		ContactsUpdateTask task = new ContactsUpdateTask(this, oldContacts);
		this.executor.submit(task);
		
		return true;
	}
	
	/**
	 * Fills toBeAdded with the JSON of every current contact that is missing from knownArray by id
	 * or differs from its known entry. Contacts that fail to build or build to null are skipped.
	 * Each lookup scans knownArray, so the cost grows with the product of both sizes.
	 */
	void collectNewContacts(JSONArray knownArray, JSONArray toBeAdded, Contact[] contactList)
	{
		Stopwatch time = new Stopwatch("SipContactsSync doContactsCheckNew() ").start();
		
		for (Contact contact : contactList) {
			JSONObject act = findContactById(contact.getId(), knownArray);	
			JSONObject test = null;
			try
			{
				test = contactToJson(contact);
			} catch (JSONException ex)
			{
				Logger.d("SipContacySynch: error creating contact "+ contact.getId(), ex);
			}
			
			
			if(test == null)
				continue;
			
			if(act == null)
			{
				toBeAdded.put(test);
			}
			else
			{				
				try
				{
					// A JSON error while comparing leaves this contact out of toBeAdded.
					if(!isSameContact(test, act))
						toBeAdded.put(test);
				}		
				catch (JSONException ex)
				{
					ex.printStackTrace();
				}
			}
		}
		
		time.stop().logElapsed();
	}
	
	/**
	 * Two contacts match when the names are equal, the combined number and user-name lists have
	 * the same size, and every value of the first list appears in the second; order does not
	 * matter.
	 */
	private boolean isSameContact(JSONObject contact1, JSONObject contact2) throws JSONException
	{		
		boolean same = false;
		ArrayList numberList1 = new ArrayList();
		ArrayList numberList2 = new ArrayList();
		
		String name1 = contact1.getString("name");
		String name2 = contact2.getString("name");
		
		//no need to compare numbers if names are different
		if(!name1.equals(name2))
		{
			return same;
		}
		
		collectNumbers(contact1, numberList1);
		collectNumbers(contact2, numberList2);
		
		collectUserNames(contact1, numberList1);
		collectUserNames(contact2, numberList2);
		
		//lists have different size, return
		if(numberList1.size() != numberList2.size())
		{
			return same;
		}
		else
		{
			numberList1.removeAll(numberList2);
			if(numberList1.size() <= 0)
				same = true;
		}
		
		return same;
	}
	
	/**
	 * Adds each user name to the same list as the numbers, so both are compared together; a
	 * missing users key adds nothing.
	 */
	private void collectUserNames(JSONObject contact, ArrayList numberList) throws JSONException
	{
		if(contact.has("users"))
		{
			JSONArray users = contact.getJSONArray("users");
			for(int i = 0; i < users.length(); i++)
			{
				JSONObject jsonUser = users.getJSONObject(i);
				numberList.add(jsonUser.getString("name"));
			}
		}
	}
	
	/**
	 * Reads each number with getString, so a value stored as the JSON number 12345678 compares as
	 * "12345678"; a missing numbers key adds nothing.
	 */
	private void collectNumbers(JSONObject contact, ArrayList numberList) throws JSONException
	{
		if(contact.has("numbers"))
		{
			JSONArray numbers = contact.getJSONArray("numbers");
			for(int j = 0; j < numbers.length(); j++)
			{
				JSONObject jsonNum = numbers.getJSONObject(j);
				numberList.add(jsonNum.getString("number"));
			}
		}
	}
	
	/**
	 * Appends the id of each snapshot entry for which contactStore.findContactById returns null;
	 * entries whose id cannot be read are logged and skipped.
	 */
	void collectMissingIds (JSONArray oldContacts, ContactManager contactStore, JSONArray toBeRemoved)
	{
		for (int i = 0; i < oldContacts.length(); i++)
		{
			try
			{
				if(contactStore.findContactById(oldContacts.getJSONObject(i).getLong("id"), true) == null)
				{
					toBeRemoved.put(oldContacts.getJSONObject(i).getLong("id"));
				}
				
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		
	}
	
	
	/**
	 * Deletes the rows whose vippie_id matches each id, then rebuilds the number cache, because
	 * removeContactById does not touch the cache. Entries that cannot be read as a long are
	 * skipped.
	 */
	void removeContacts(JSONArray removeableContactIds)
	{
		for (int i = 0; i < removeableContactIds.length(); i++)
		{
			try
			{
				Long id = removeableContactIds.getLong(i);
				if(id != null)
				{
					int rows = removeContactById(id);;
					Logger.b("SipContactsSync: removed " + rows + " rows");
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		reloadNumberCache();
	}	
	
	/**
	 * Linear scan that returns the first entry whose id equals the given one, or null; entries
	 * without a readable id are skipped.
	 */
	private JSONObject findContactById(long id, JSONArray searchedArray)
	{
		JSONObject foundCon = null;
		
		for (int i = 0; i < searchedArray.length(); i++)
		{
			try
			{
				if(searchedArray.getJSONObject(i).getLong("id") == id)
				{
					foundCon = searchedArray.getJSONObject(i);
					break;
				}
				
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		
		return foundCon;
	}
	
	/**
	 * Overwrites the app-private file "vconlist" with the snapshot text in the platform default
	 * charset, and returns false on any I/O error.
	 */
	protected Boolean saveContactsFile(String contacts)
	{
		try
		{
			FileOutputStream fos = context.openFileOutput("vconlist", 0);// MODE_PRIVATE
			fos.write(contacts.getBytes());
			fos.close();			
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Reads the file into one string with a buffer sized from available(). A missing or unreadable
	 * file yields the sentinel "error" that init checks for.
	 */
	private String loadContactsFile()
	{
		String list = "error";
		
		try
		{
			FileInputStream fis = context.openFileInput("vconlist");
			InputStreamReader isr = new InputStreamReader(fis);
			char[] buffer = new char[fis.available()];
			isr.read(buffer);
			String contactList = new String(buffer);
			list = contactList;
			isr.close();
			fis.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			list = "error";
		} catch (IOException e) {
			e.printStackTrace();
			list = "error";
		}
		
		return list;
	}
	

	/**
	 * Expects a JSON object with a "phones" or a "users" array. If both are present only phones
	 * are handled, and if neither is present nothing happens. A parse or field error stops
	 * processing there and keeps rows already written.
	 */
	public void addContact(String message)
	{
		JSONObject obj;
		try
		{
			obj = new JSONObject(message);
			if(obj.has("phones"))
			{
				addPhones(obj);
			}
			else if(obj.has("users"))
			{	
				addUsers(obj);
			}
		}
		catch (JSONException ex)
		{
			Logger.a("SipContactsSynchronization: error in adding new vippie contact", ex);
		}
		
	
	}


	/**
	 * Each entry needs id, n, l and os: n becomes the phone_number key and l the vippie number,
	 * stored with mark 1. Listeners get l as text after every row.
	 */
	private void addPhones(JSONObject obj) throws JSONException
	{
		JSONArray phones = obj.getJSONArray("phones");

		for (int i = 0; i < phones.length(); i++)
		{
			JSONObject curr = phones.getJSONObject(i);
			int id = curr.getInt("id");
			Long num = curr.getLong("n");
			Long lnum = curr.getLong("l");
			String os = curr.getString("os");
			upsertPhone(id, num, lnum, os);
			notifyContactsChanged(String.valueOf(lnum));						
		}
	}
	
	/**
	 * Like addPhones, but the key is the user name u, so user rows share the phone_number column
	 * with phone numbers.
	 */
	private void addUsers(JSONObject obj) throws JSONException
	{
		JSONArray users = obj.getJSONArray("users");

		for (int i = 0; i < users.length(); i++)
		{
			JSONObject curr = users.getJSONObject(i);
			int id = curr.getInt("id");
			String name = curr.getString("u");
			Long lnum = curr.getLong("l");
			String os = curr.getString("os");
			upsertNumber(id, name, String.valueOf(lnum), os);
			notifyContactsChanged(String.valueOf(lnum));						
		}
	}
	
	private void upsertPhone(int id, Long num, Long lnum, String os)
	{
		upsertNumber(id, String.valueOf(num), String.valueOf(lnum), os);
	}
	
	
	/**
	 * Updates when a row with this key already exists and inserts otherwise; either way the row
	 * ends up with mark 1.
	 */
	private void upsertNumber(int id, String num, String lnum, String os)
	{
		if (isVippieNumber(num))
		{
			this.updateNumber(num, lnum, 1, id, os);
		}
		else
		{
			this.insertNumber(num, lnum, 1, id, os);
		}
	}


	/**
	 * Expects a "phones" array of objects with n; each matching row is deleted and dropped from
	 * the cache. Listeners are notified once, with an empty string, only after the whole loop
	 * succeeds.
	 */
	public void removeContact(String message)
	{
		JSONObject obj;
		try
		{
			obj = new JSONObject(message);
			JSONArray phones = obj.getJSONArray("phones");

			for (int i = 0; i < phones.length(); i++)
			{
				int id = phones.getJSONObject(i).getInt("id");
				Long num = phones.getJSONObject(i).getLong("n");
				this.removeNumber(String.valueOf(num));
			}
			notifyContactsChanged("");
		}
		catch (JSONException ex)
		{
			Logger.a("SipContactsSynchronization: error in deleting vippie contact", ex);
		}
	}

	
	@Override
	public void onContactsChanged() {
		scheduleDelayedCheck();		
	}

	/**
	 * Rebuilds the cache from the distinct phone_number values; it has to run after any delete
	 * that bypasses removeNumber.
	 */
	public void reloadNumberCache() {
        Cursor cursor = database.query(true, "vippie_numbers",
                new String[] { "phone_number" }, null, null, null, null,
                null, null);
        numberCache.clearItems();
        	
		while (cursor.moveToNext()) {
			String number = cursor.getString(0);
			numberCache.addItem(number);
		}		
		cursor.close();
	}	
	
	/**
	 * Reverse lookup by vippie_number that returns "" when no row matches.
	 */
	public String getPhoneNumber(String vippieId) {
		Cursor c = database.query(true, "vippie_numbers",
				new String[] { "phone_number" }, "vippie_number LIKE ?",
				new String[] { vippieId }, null, null,
				null, null);

		String phone_number = "";
		if (c.moveToFirst())
			phone_number = c.getString(0);
		c.close();	

		return phone_number;
	}
	

    /**
     * True when any row has this phone_number; upsertNumber relies on it to choose update over
     * insert.
     */
    public boolean isVippieNumber(String phoneNumber) {

        Cursor cursor = database.query(true, "vippie_numbers",
                new String[] { "vippie_number" }, "phone_number LIKE ?",
                new String[] { phoneNumber }, null, null,
                null, null);
        
        if ( cursor.moveToFirst()) 
        {	
			cursor.close();
			return true;
        }
       	cursor.close();
		return false;
    }	
	
	/**
	 * Returns the vippie number of the first matching row, or logs and returns "" when none
	 * matches.
	 */
	public String getVippieNumber(String phone_number)
	{
		String vippie_number = "";
		Cursor cursor = database.query(true, "vippie_numbers",
                new String[] { "vippie_number", "phone_number" }, "phone_number LIKE ?",
                new String[] { phone_number }, null, null,
        		null, null);
		
		 if ( cursor.moveToFirst()) 
		 {
			 vippie_number = cursor.getString(0); 
			 cursor.close();
			 return vippie_number;
		 }	 
		else
		{
			cursor.close();
			Logger.a("Vippie number for number not found");
			return vippie_number;
		}
	}
	
	/**
	 * Returns the stored mark, or 0 when no row matches; numbersToJson and usersToJson send this
	 * value.
	 */
	public int getVippieMark(String phone_number) {
		int mark = 0;
		Cursor cursor = database.query(true, "vippie_numbers",
				new String[] { "vippie_mark" },
				"phone_number LIKE ?",
				new String[] { phone_number }, null, null, null, null);

		if (cursor.moveToFirst()) {
			mark = cursor.getInt(0);
			cursor.close();
			return mark;
		} else {
			cursor.close();
			return mark;
		}
	}
	
	/**
	 * Returns "" when no row matches.
	 */
	public String getVippieOs(String phone_number)
	{
		String vippie_os = "";
		Cursor cursor = database.query(true, "vippie_numbers",
                new String[] { "vippie_os" }, "phone_number LIKE ?",
                new String[] { phone_number }, null, null, null, null);
			
		 if ( cursor.moveToFirst()) 
		 {
			 vippie_os = cursor.getString(0);  			 
		 }
		 cursor.close();	 	
		return vippie_os;
	}
	
	/**
	 * True only when the stored os is exactly "bb"; a missing row counts as false.
	 */
	public boolean isBbOs(String phone_number)
	{
		String vippie_os = "";
		Cursor cursor = database.query(true, "vippie_numbers",
                new String[] { "vippie_os" }, "phone_number LIKE ?",
                new String[] { phone_number }, null, null, null, null);
			
		 if ( cursor.moveToFirst()) 
		 {
			 vippie_os = cursor.getString(0);  			 
		 }
		 cursor.close();	
		 
		return "bb".equals(vippie_os);
	}

   
    /**
     * Inserts a row and adds its key to the cache, so findVippieNumber sees it without a reload.
     */
    private void insertNumber(String phoneNumber, String vippieNumber, int vippieMark, int vippieId, String vippieOs)
    {
		ContentValues values = new ContentValues();
		values.put("phone_number", phoneNumber);
		values.put("vippie_number", vippieNumber);
		values.put("vippie_mark", vippieMark);
		values.put("vippie_id", vippieId);
		values.put("vippie_os", vippieOs);
		
		database.insert("vippie_numbers", null, values);
		numberCache.addItem(phoneNumber);
    } 
    
	/**
	 * Rewrites every column of the rows keyed by phoneNumber; the key itself does not change, so
	 * the cache needs no update.
	 */
	private void updateNumber(String phoneNumber, String vippieNumber, int vippieMark, int vippieId, String vippieOs) {
		ContentValues values = new ContentValues();
		values.put("phone_number", phoneNumber);
		values.put("vippie_number", vippieNumber);
		values.put("vippie_mark", vippieMark);
		values.put("vippie_id", vippieId);
		values.put("vippie_os", vippieOs);

		database
				.update("vippie_numbers", values, "phone_number = ?",
						new String[] { phoneNumber });
	}   
    
    

	/**
	 * Drops the key from the cache first, then deletes the matching rows and returns how many were
	 * removed.
	 */
	public int removeNumber(String phoneNumber)	
	{
		numberCache.removeItem(phoneNumber);
		String cond = "phone_number LIKE ? ";
        String args[] = {phoneNumber};
        return database.delete("vippie_numbers", cond, args);
	}
	
	/**
	 * Deletes rows by vippie_id and returns the count; the cache is not updated here, which is why
	 * removeContacts reloads it.
	 */
	public int removeContactById(Long phoneId)	
	{
		String cond = "vippie_id LIKE ? ";
        String args[] = {String.valueOf(phoneId)};
        return database.delete("vippie_numbers", cond, args);
	}

	/**
	 * Checks the cache first and queries the table only for a cached key. It returns the first
	 * hit's vippie number even if that is "", or null when no number is cached.
	 */
	public String findVippieNumber(List contactNumbers)
	{		
		String foundNumber = null;
		for (Iterator numberSet = contactNumbers.iterator(); numberSet.hasNext();)
		{
			ContactNumber contactNumber = (ContactNumber) numberSet.next();
			String phone_number = normalizeNumber(contactNumber.getUri().getUser());

			if (numberCache.containsItem(phone_number)) {
				foundNumber = getVippieNumber(phone_number);
				break;
			}
		}
		return foundNumber;
	}


	/**
	 * Same cache-gated lookup as findVippieNumber, but collects every non-empty vippie number, one
	 * per matching contact number, so duplicates are possible.
	 */
	public List findVippieNumbers(List contactNumbers) {
		
		List vipNumbers = new ArrayList();
		
		for (Iterator numberSet = contactNumbers.iterator(); numberSet.hasNext();)
		{
			ContactNumber contactNumber = (ContactNumber) numberSet.next();
			String phone_number = normalizeNumber(contactNumber.getUri().getUser());

			if (numberCache.containsItem(phone_number)) {
				String foundNumber = getVippieNumber(phone_number);
				
				if(!StringUtils.isEmpty(foundNumber))
				{
					vipNumbers.add(foundNumber);
				}
			}
		}
		
		return vipNumbers;
	}


	/**
	 * bbMode selects the cache-gated lookup; otherwise each number is queried in the table
	 * directly.
	 */
	public String findVippieNumberFor(List contactNumbers, boolean bbMode) {
		return bbMode ? findVippieNumber(contactNumbers) : findFirstVippieNumber(contactNumbers);
	}	

	/**
	 * Queries the table for each normalized number in order and returns the first vippie number
	 * found, or null; it never consults the cache.
	 */
	public String findFirstVippieNumber(List contactNumbers)
	{		
		Cursor cursor = null;
		String foundVippieNumber = null;
		
		Iterator numberSet = contactNumbers.iterator();
		
		while (numberSet.hasNext())
		{
			ContactNumber contactNumber = (ContactNumber) numberSet.next();
			String phone_number = contactNumber.getUri().getUser();
			String normalized = normalizeNumber(phone_number);
			
			cursor = database.query(true, "vippie_numbers",
				new String[] { "vippie_number" }, "phone_number LIKE ?",
				new String[] { normalized }, null, null,
				null, null);
 
			if (cursor.moveToFirst()) 
			{
				foundVippieNumber = cursor.getString(0);
				cursor.close();
				return foundVippieNumber;
			}
			if (cursor != null)
				cursor.close();
		}
		
		return foundVippieNumber;
	}

    /**
     * Counts all rows, giving 0 if the query returns no row.
     */
    protected int countVippieNumbers() {
        Cursor cursor = database.rawQuery("select count(*) from vippie_numbers", null);
        
        int count = 0;
        if (cursor.moveToFirst())
        	count = cursor.getInt(0);
        
        cursor.close();
        
        return count;
    }	
    
	/**
	 * Engine callbacks other than registration changes need no action here.
	 */
	@Override
	public void onEngineStateChanged(SipEngine2 engine) {		
	}

	@Override
	public void onRegistrationFailed(SipEngine2 engine) {		
	}

	@Override
	public void onEngineStarted(SipEngine2 engine) {		
	}

	@Override
	public void onEngineStopped(SipEngine2 engine) {		
	}

	/**
	 * Runs init only on the move into state 200, for example from 401 to 200. Staying at 200 or
	 * leaving it does nothing, and init itself ignores repeats until reset.
	 */
	@Override
	public void onRegistrationStateChanged(SipEngine2 engine, int registrationState,
			int registrationPrevState, String error) {

		if(registrationState == 200 && registrationPrevState != 200)
		{
			Logger.b("SipContactsSync: sip registration status changed from " + registrationPrevState + " into " + registrationState + " so init()");
			init();
		}
		
	}	
}
