/*
 * A dial pad view that builds the typed number in a TextView, can play key tones and vibrate, and
 * looks up a call rate for the number. Each key press goes through resetButton, which informs the
 * DialpadCallback, clears the old rate text and posts message 4 with the normalized number to
 * DialpadHandler. onRateReceived shows a rate only while it still matches what is typed. Results
 * cached in LastSearchCache decide whether a number is labelled free instead of rated. setSounds
 * loads or releases tones, and the rate listener is dropped on detach.
 */
package com.dalromex.dbtel.dialer.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.dialer.widget.buttons.BackspaceButton;
import com.dalromex.dbtel.dialer.widget.buttons.CharacterCyclingButton;
import com.dalromex.dbtel.features.checkrate.RateChecker;
import com.dalromex.dbtel.features.checkrate.RateInfo;
import com.dalromex.dbtel.features.checkrate.RateListener;
import com.dalromex.dbtel.features.balance.BalanceSource;
import com.dalromex.dbtel.features.search.LastSearchCache;
import com.dalromex.dbtel.features.search.SearchTargetHolder;
import com.dalromex.dbtel.settings.AppSettings;
import com.dalromex.dbtel.sip.SipContactsSync;
import com.dalromex.dbtel.util.StringUtils;
import com.dalromex.dbtel.widget.Button;
import com.dalromex.dbtel.widget.ButtonBar;
import com.jalvatra.util.Logger;

public class Dialpad extends ButtonBar implements RateListener {

	/**
	 * Fixed order: index i matches row i of characters and digitsOnlyCharacters, and the last
	 * entry must stay the backspace button, since setCharacters and init pick it out by position.
	 */
	private static final int[] buttonIds = {
				R.id.dialpad_btn_0,
				R.id.dialpad_btn_1,
				R.id.dialpad_btn_2,
				R.id.dialpad_btn_3,
				R.id.dialpad_btn_4,
				R.id.dialpad_btn_5,
				R.id.dialpad_btn_6,
				R.id.dialpad_btn_7,
				R.id.dialpad_btn_8,
				R.id.dialpad_btn_9,
				R.id.dialpad_btn_ast,
				R.id.dialpad_btn_hash,
				R.id.dialpad_btn_balance,
				R.id.dialpad_btn_dialer_call,
				R.id.dialpad_btn_bckspace };

	/**
	 * One row per button in buttonIds order; balance, call and backspace get a single empty
	 * string, and the 0 key carries + and - as extra symbols.
	 */
	private static final String[][] characters = {
										  {
										   "0", "+", "-" },
										  { "1" },
										  { "2", "a", "b", "c" },
										  { "3", "d", "e", "f" },
										  { "4", "g", "h", "i" },
										  { "5", "j", "k", "l" },
										  { "6", "m", "n", "o" },
										  { "7", "p", "q", "r", "s" },
										  { "8", "t", "u", "v" },
										  { "9", "w", "x", "y", "z" },
										  { "*", "@" },
										  { "#", "_", ".", "," },
										  { "" },
										  { "" },
										  { "" } };

	/**
	 * Same shape as characters with letters and most symbols removed; the 0 key still keeps +.
	 */
	private static final String[][] digitsOnlyCharacters = {
										  {
										   "0", "+" },
										  { "1" },
										  { "2" },
										  { "3" },
										  { "4" },
										  { "5" },
										  { "6" },
										  { "7" },
										  { "8" },
										  { "9" },
										  { "*" },
										  { "#" },
										  { "" },
										  { "" },
										  { "" } };



	
	private TextView numberView;
	/**
	 * Cached contact search results keyed by number; they decide the free label in resetButton and
	 * whether checkRate sends a request, and resetSearch swaps in an empty cache.
	 */
	private LastSearchCache searchHelper;
	private SearchTargetHolder contactSearch;
	private SoundPool soundPool;
	/**
	 * Carries message code 4, the rate lookup; resetButton and clearNumber remove pending code 4
	 * messages so only the latest number is looked up.
	 */
	private Handler handler = new DialpadHandler(Dialpad.this);
	DialpadCallback listener;
	/**
	 * True while digitsOnlyCharacters is applied; it also turns off the long press clear on key 1.
	 */
	private boolean onlyDigits;
	
	/**
	 * Subclasses set this false to skip rate lookups; canCheckRate is then false and each key
	 * press hides the rate view.
	 */
	protected boolean checkRateEnabled = true;
	private TextView checkRateView;
	/**
	 * Rate checker from the application features; null when unavailable or after releaseCheckRate,
	 * and every use checks for null.
	 */
	private RateChecker checkRateHandler;
	private BalanceSource balanceManager;
	protected boolean active = true;
	
	//bottom row ptr
    protected LinearLayout bottomLineView;
	protected Button hideDialpadButton;
	private LinearLayout numberLineView;

	/**
	 * Only reads what LastSearchCache holds for the query; no search is started here.
	 */
	public String search(String query) {
		return searchHelper.getCachedResult(query);
	}

	public void resetSearch() {
		searchHelper = new LastSearchCache();
	}

	public Dialpad(Context context) {
		super(context);
		init();
	}

	public Dialpad(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Returns the rate view text, which is empty, the free label or the formatted rate depending
	 * on the last update.
	 */
	public String getCallMode() {
		return checkRateView.getText().toString();
	}

	/**
	 * The lookups run right after the superclass constructor, so the layout from getLayoutId must
	 * already be in the view tree; otherwise hideDialpadButton is null when its listener is set.
	 */
	private void init() {
		
		searchHelper = new LastSearchCache();
		onlyDigits = false;
		numberView = (TextView) findViewById(R.id.dialpad_number);
		CharacterCyclingButton.setVippieLikeFont(numberView);
		checkRateView = (TextView) findViewById(R.id.dialpad_checkrate);
		checkRateHandler = VippieApplication.getFeatures().getCalls();
		balanceManager = VippieApplication.getFeatures().getBalance();
		
		// Registers this view for rate results, without which onRateReceived never runs;
		// releaseCheckRate removes it.
		if (checkRateHandler != null) {
			checkRateHandler.addListener(this);
		}
		else {
			Logger.error("Dialpad: problem obtaining checkrateHandler");
		}
		
		//number line with checkrate view
		numberLineView = (LinearLayout) findViewById(R.id.dialpad_number_line_view);
		//dialpad bottom line view
		bottomLineView = (LinearLayout) findViewById(R.id.dialpad_bottom_line_view);
		
		hideDialpadButton = (Button) findViewById(R.id.hide_dialpad_button);
		
		hideDialpadButton.setOnClickListener(new DialpadClickListener(this));
		
		// Fills every button but the last, the backspace, which is wired to numberView separately
		// on the next line.
		setCharacters(characters);
		
		((BackspaceButton) findButton(buttonIds[buttonIds.length - 1])).setTextView(numberView);
		
		contactSearch = new SearchTargetHolder(new DialpadSearchListener(Dialpad.this));
		
	}

	private void setTextToDialpad(String text) {
		checkRateView.setVisibility(View.VISIBLE);
		checkRateView.setText(text);
	}

	/**
	 * Switches to a compact form: the hide button appears while the number line and bottom row
	 * leave the layout.
	 */
	public void unbindButtons() {
		hideDialpadButton.setVisibility(View.VISIBLE);
		numberLineView.setVisibility(View.GONE);
		bottomLineView.setVisibility(View.GONE);
	}

	/**
	 * Stops one short of the end, giving button i row i; the table must therefore have at least
	 * buttonIds.length - 1 rows.
	 */
	private void setCharacters(String[][] characters) {
		for (int i = 0; i < buttonIds.length - 1; ++i) {
			CharacterCyclingButton button = (CharacterCyclingButton) findButton(buttonIds[i]);
			button.setTextView(numberView);
			button.setCharacters(characters[i]);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialer_dialpad;
	}

	@Override
	protected int[] getButtonsIds() {
		return buttonIds;
	}

	@Override
	protected void resetButton(Button button) {

		
		super.resetButton(button);

		// Any key other than call and balance invalidates the shown rate and marks a search as in
		// progress for the new number.
		if (button.getId() != R.id.dialpad_btn_dialer_call && 
			button.getId() != R.id.dialpad_btn_balance) {
			
			checkRateView.setText("");
			searchHelper.setSearchInProgress(true);
		}

		// Reports the number with a code: 1 after backspace, 0 for other keys, while setNumber
		// uses 2.
		if(listener!=null){
			listener.onCharacterPressed(getNumber(), button.getId() == R.id.dialpad_btn_bckspace ? 1 : 0);
		}


		// Lookups need at least five characters after normalization; shorter numbers hide the rate
		// view instead.
		if (canCheckRate()) {
			//remove pending handler message
			handler.removeMessages(4);


			// A number whose cached search result is neither marker string gets the free label and
			// no rate request.
			if (isVippieUser(getNumber()) ) {
				setTextToDialpad(getResources().getString(R.string.phone_type_free));

			} else {
				String prep = SipContactsSync.normalizeNumber(getNumber());
				// An empty normalized number returns here, which also skips the onDigit callback
				// at the end.
				if(prep==null || prep.length()==0) return;

				Message msg = handler.obtainMessage(4, prep);

				// Typing keys wait 2000 ms, and since every press removes the pending message,
				// typing 4,8,1,2,3 quickly yields one lookup for the full number 2 s after the
				// last key; the call button sends at once.
				if (button.getId() != R.id.dialpad_btn_dialer_call) {
					handler.sendMessageDelayed(msg, 2000L);
				}
				else {
					handler.sendMessage(msg);
				}

				Logger.debug("Checkrate message sent to handler");
			}
		}
		else {
			checkRateView.setVisibility(View.GONE);
		}
		
		if (listener != null) {
			listener.onDigit(button.getId());
		}
	}

	private boolean isVippieUser(String number) {
		return  !searchHelper.getCachedResult(number).equals("sip_not_found") && 
				!searchHelper.getCachedResult(number).equals("non_vippie_user");
	}

	/**
	 * Example: if normalization leaves four digits no lookup happens; five or more pass when rate
	 * checking is enabled and a checker is registered.
	 */
	private boolean canCheckRate() {
		return checkRateEnabled && checkRateHandler != null && SipContactsSync.normalizeNumber(getNumber()).length() >= 5;
	}


	/**
	 * A long press on 1 means clear, but only with letters enabled and a listener present; it then
	 * reports handled even if the superclass would not.
	 */
	@Override
	protected boolean canLongPress(Button pressed) {
		boolean longPressed = super.canLongPress(pressed);
		if(pressed.getId()==R.id.dialpad_btn_1 && !onlyDigits ){
			if(listener!=null){
				longPressed = true;//we should handle longpress!
				listener.onClear();
			}
		}
		return longPressed;
	}

	/**
	 * Builds the pool once, with 12 streams on the ring stream, loads one tone per digit, star and
	 * hash key, then hands the pool to the buttons; repeated enabling does nothing while the pool
	 * exists.
	 */
	private void loadSounds() {
		if (soundPool == null) {
			Context context = getContext();
			soundPool = new SoundPool(12, AudioManager.STREAM_RING, 0);
			((CharacterCyclingButton) findButton(R.id.dialpad_btn_0)).setSoundIndex(soundPool.load(context, R.raw.btn_0, 1));
			((CharacterCyclingButton) findButton(R.id.dialpad_btn_1)).setSoundIndex(soundPool.load(context, R.raw.btn_1, 1));
			((CharacterCyclingButton) findButton(R.id.dialpad_btn_2)).setSoundIndex(soundPool.load(context, R.raw.btn_2, 1));
			((CharacterCyclingButton) findButton(R.id.dialpad_btn_3)).setSoundIndex(soundPool.load(context, R.raw.btn_3, 1));
			((CharacterCyclingButton) findButton(R.id.dialpad_btn_4)).setSoundIndex(soundPool.load(context, R.raw.btn_4, 1));
			((CharacterCyclingButton) findButton(R.id.dialpad_btn_5)).setSoundIndex(soundPool.load(context, R.raw.btn_5, 1));
			((CharacterCyclingButton) findButton(R.id.dialpad_btn_6)).setSoundIndex(soundPool.load(context, R.raw.btn_6, 1));
			((CharacterCyclingButton) findButton(R.id.dialpad_btn_7)).setSoundIndex(soundPool.load(context, R.raw.btn_7, 1));
			((CharacterCyclingButton) findButton(R.id.dialpad_btn_8)).setSoundIndex(soundPool.load(context, R.raw.btn_8, 1));
			((CharacterCyclingButton) findButton(R.id.dialpad_btn_9)).setSoundIndex(soundPool.load(context, R.raw.btn_9, 1));
			((CharacterCyclingButton) findButton(R.id.dialpad_btn_ast)).setSoundIndex(soundPool.load(context, R.raw.btn_ast, 1));
			((CharacterCyclingButton) findButton(R.id.dialpad_btn_hash)).setSoundIndex(soundPool.load(context, R.raw.btn_hash, 1));
			attachSoundPool();
		}
	}

	/**
	 * Every button except backspace gets the pool, balance and call included.
	 */
	protected void attachSoundPool() {
		for (int i : buttonIds) {
			if (i != R.id.dialpad_btn_bckspace) {
				((CharacterCyclingButton) findButton(i)).setSoundPool(soundPool);
			}
		}
	}

	protected void detachSoundPool() {
		for (int i : buttonIds) {
			if (i != R.id.dialpad_btn_bckspace) {
				((CharacterCyclingButton) findButton(i)).setSoundPool(null);
			}
		}
	}

	/**
	 * Buttons are detached before release so none keeps a released pool; nulling soundPool lets
	 * loadSounds build a new one later.
	 */
	private void releaseSounds() {
		if (soundPool != null) {
			detachSoundPool();
			soundPool.release();
			soundPool = null;
		}
	}

	/** Stops the key tones that are still playing. */
	public void stopTones() {
		if (soundPool != null) {
			soundPool.autoPause();
		}
	}

	/**
	 * Reassigns rows to every button except backspace; the flag also controls the long press clear
	 * in canLongPress.
	 */
	public void setOnlyDigits(boolean onlyDigits) {
		this.onlyDigits = onlyDigits;
		setCharacters(onlyDigits ? digitsOnlyCharacters : characters);
	}

	/**
	 * setVibrator is static, so this setting reaches every CharacterCyclingButton, not only the
	 * keys of this dial pad.
	 */
	public void setVibration(boolean enable) {
		if (enable) {
			CharacterCyclingButton.setVibrator((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE));
		} else {
			CharacterCyclingButton.setVibrator(null);
		}
	}

	public void setSounds(boolean enable) {
		if (enable) {
			loadSounds();
		} else {
			releaseSounds();
		}
	}

	/**
	 * Drops the callback and unregisters from the rate checker, so neither key events nor rate
	 * results reach a detached view.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		listener = null;
		
		releaseCheckRate();
	}
	
	/**
	 * Nulling the checker makes a second call do nothing; afterwards canCheckRate is false and
	 * sendCheckRate sends nothing.
	 */
	public void releaseCheckRate(){
		if (checkRateHandler != null) {
			checkRateHandler.removeListener(this);
			checkRateHandler = null;
		}
	}

	public void setListener(DialpadCallback listener) {
		this.listener = listener;
	}

	/**
	 * Replaces the whole number and reports it with code 2 without going through resetButton, so
	 * no rate lookup is scheduled.
	 */
	public void setNumber(String number) {
		this.numberView.setText(number);
		if (listener != null){
			listener.onCharacterPressed(number, 2);
		}
	}

	public String getNumber() {
		String text = numberView.getText().toString();
		return text;
	}
	public String getPreparedDialpadNumber(){		
		return SipContactsSync.normalizeNumber(getNumber());
	}

	/**
	 * Removes a pending lookup first so no request for the old number is made once the field is
	 * empty.
	 */
	public void clearNumber(){
		handler.removeMessages(4);		
		setNumber("");
		checkRateView.setVisibility(View.GONE);
	}

	/**
	 * Requests only when the cache has no result for the number or no rate text is shown; null or
	 * empty input returns at once.
	 */
	protected final void checkRate(String prepared) {
		if(prepared==null || prepared.length()==0 ) return;

		if (!searchHelper.hasResultFor(prepared) || StringUtils.isEmpty(checkRateView.getText().toString())) {
			sendCheckRate(prepared);
		}

	}
	
	/**
	 * Uses the stored username and password; any exception is logged at debug level and not passed
	 * on.
	 */
	private void sendCheckRate(String prepared){
		try {
			AppSettings s = VippieApplication.getSettings();
			if (checkRateHandler != null) {
				checkRateHandler.checkRate(s.getUsername(), s.getPassword(), prepared);
			}
			Logger.debug("Dialpad Checkrate message sent");
		} catch (Exception e) {
			Logger.debug(e);
		}
	}

	/**
	 * Results can arrive for an older number, so the prefix, stripped of all but digits and dots,
	 * must equal the current normalized number. Example: prefix "+48 22" becomes "4822" and
	 * matches only if the dial pad still normalizes to 4822.
	 */
	@Override 
	public void onRateReceived(RateInfo rate) {
		String dialPadNumber = getPreparedDialpadNumber();
		String t_number = rate.prefix.replaceAll("[^\\d.]", "");
		if (dialPadNumber.equals(t_number) ) {
			// Shows "$" plus the rate and the suffix only for a non-empty rate on a number of five
			// or more normalized characters; the listener hears of the rate either way.
			if (!"".equals(rate.rate)&& SipContactsSync.normalizeNumber(getNumber()).length() >= 5) {
				String resultString = String.format("%s %s", "$" + rate.rate, getResources().getString(R.string.dialpad_rate_suffix));
				checkRateView.setText(resultString);
				checkRateView.setVisibility(View.VISIBLE);
			}
			if (listener != null) {
				listener.onCallSelected(rate);
			}
		}
		else{
			Logger.debug("Dialpad: Old checkrate, blocked");
		}
	}
}
