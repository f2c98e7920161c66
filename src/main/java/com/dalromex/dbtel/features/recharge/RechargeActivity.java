/*
 * Recharge screen that shows the balance, bonus rows, links to plans, numbers and the web top-up
 * popup, and a country spinner whose selection loads call and SMS rates. Balance, bonus and rate
 * results arrive through listener adapters that post runnables on the shared handler, so their
 * view changes run on the thread that created the activity. onCreate fixes the order: views and
 * rate adapters first, then the web payments binding, then the rates fetcher that spinner
 * selections later use through loadRatesFor. The balance listener and any payment handler are
 * attached while the screen lives and released in onStop and onDestroy.
 */
package com.dalromex.dbtel.features.recharge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalromex.dbtel.BaseActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.FeatureRegistry;
import com.dalromex.dbtel.features.balance.BalanceInfo;
import com.dalromex.dbtel.features.balance.BalanceListener;
import com.dalromex.dbtel.features.balance.BalanceSource;
import com.dalromex.dbtel.features.balance.bonus.BonusGetActivity;
import com.dalromex.dbtel.features.balance.bonus.BonusItem;
import com.dalromex.dbtel.features.rates.RatesAdapter;
import com.dalromex.dbtel.features.rates.RatesFetcher;
import com.dalromex.dbtel.features.rates.RatesResult;
import com.dalromex.dbtel.payment.PaymentHandler;
import com.dalromex.dbtel.payment.PaymentType;
import com.dalromex.dbtel.widget.LinearListView;

import java.text.DecimalFormat;
import java.util.concurrent.CopyOnWriteArrayList;

public class RechargeActivity extends BaseActivity {

	private static final DecimalFormat integerFormat = new DecimalFormat("0");
	private static final DecimalFormat decimalFormat = new DecimalFormat(
			"0.00");

	/**
	 * Built with the activity itself; startPayment and onStart register it on the payment handler
	 * and onStop clears it.
	 */
	private PaymentListenerAdapter paymentListener = new PaymentListenerAdapter(this);

	private PaymentHandler paymentHandler;

	private String storeName;

	private BalanceSource balanceManager;

	private LinearLayout webPaymentsRow;

	private LinearLayout getMoreRow;

	private LinearLayout bonusSection;

	private LinearLayout bonusItemsSection;

	private TextView bonusEmptyText;

	private LinearLayout plansRow;

	private LinearLayout numbersRow;

	private TextView balanceText;

	private Spinner countrySpinner;

	/**
	 * Written by CountrySelectedListener on each selection and reset to 0 when nothing is
	 * selected.
	 */
	int selectedIndex = 0;

	/**
	 * Dialing code taken from the selected label by selectedCountryCode, for example "34" for a
	 * label ending in "(+34)".
	 */
	String selectedCountry = "";

	/**
	 * Starts true so the first spinner selection does not fetch rates; CountrySelectedListener
	 * clears it on that first call.
	 */
	boolean skipNextSelection = true;

	private RateSpinnerAdapter countryAdapter;
	private RatesFetcher ratesLoader;
	private LinearListView callRatesList;
	private LinearListView smsRatesList;
	private RatesAdapter callRatesAdapter;
	private RatesAdapter smsRatesAdapter;
	private TextView callRatesText;
	private TextView smsRatesText;
	private LinearListView rechargeList;
	private ScrollView scrollView;
	private ProgressBar countryProgress;
	private TextView offersText;

	/**
	 * Created while the activity is constructed, so it posts to that thread's looper; the balance,
	 * bonus, rates and scroll runnables all go through it.
	 */
	Handler handler = new Handler();
	/**
	 * Registered with the balance source in initViews and removed in onDestroy.
	 */
	private BalanceListener balanceListener = new BalanceListenerAdapter(this);

	/**
	 * Rebuilds the bonus rows from scratch: existing rows are removed first, so repeated calls do
	 * not stack duplicates.
	 */
	void renderBonuses(CopyOnWriteArrayList bonuses) {
		bonusItemsSection.removeAllViews();
		LayoutInflater inflater = getLayoutInflater();

		// Unchecked cast: every element must be a BonusItem, or the loop throws
		// ClassCastException.
		for (BonusItem bonus : (CopyOnWriteArrayList<BonusItem>) bonuses) {

			View row = inflater.inflate(R.layout.bonus_list_row, null);
			TextView minDesc = (TextView) row
					.findViewById(R.id.bonus_min_desc);
			TextView minLeft = (TextView) row
					.findViewById(R.id.bonus_min_left);

			minDesc.setText(bonus.type);
			// Minutes are converted to a string and passed as the format argument, so 15 minutes
			// becomes "15" in the account_left text.
			minLeft.setText(String.format(getString(R.string.account_left),
					String.valueOf(bonus.minutes)));

			bonusItemsSection.addView(row);
		}

		// The empty-state text is visible only when the list has no items.
		if (bonuses.size() > 0) {
			bonusEmptyText.setVisibility(View.GONE);
		} else {
			bonusEmptyText.setVisibility(View.VISIBLE);
		}
	}

	void setBalanceText(String displayBalance) {
		balanceText.setText(displayBalance);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews and initRates look up their views.
		setContentView(R.layout.recharge_list);

		initViews();
		initRates();
		// Needs the adapters created by initRates, so it must come after it.
		updateRateVisibility();

		// With the fixed returns of these checks (billing false, bonus true), only
		// bindWebPaymentsClick runs; startPayment and hideWebPayments are not reached.
		if (isBillingEnabled()) {
			startPayment();
		} else if (isBonusAvailable()) {
			bindWebPaymentsClick();
		} else if (shouldShowWebPayments()) {
			hideWebPayments();
		}

		bindGetMore();
		// Creates the fetcher only; no rates are requested until a spinner selection calls
		// loadRatesFor.
		loadRates();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the bonus section is hidden each time the screen returns; no
		// method of this class makes it visible again.
		hideBonusSection();
	}

	private void bindWebPaymentsClick() {
		webPaymentsRow.setOnClickListener(new WebPaymentsClickListener(this));
	}

	private void hideWebPayments() {
		webPaymentsRow.setVisibility(View.GONE);
	}

	private boolean shouldShowWebPayments() {
		return false;
	}

	final void openTopUpPopUp() {
		startActivity(new Intent(this, TopUpPopUp.class));
	}

	private boolean isBonusAvailable() {
		return true;
	}

	private boolean isBillingEnabled() {
		return false;
	}

	private void startPayment() {
		// Without SIP registration no purchase is started, and dialog 3 shows the registration
		// error.
		if (!VippieApplication.getSipManager().isRegistered()) {
			showDialog(3);
		} else {
			paymentHandler = FeatureRegistry.getInstance().getPayment(this);
			paymentHandler.setCallback(paymentListener);
			paymentHandler.startPurchase(PaymentType.RECHARGE);

			// Availability is checked after the purchase is started; if the handler reports it
			// unavailable, dialog 1 shows the cannot-connect error, whose OK button finishes the
			// activity.
			if (!paymentHandler.isAvailable()) {
				showDialog(1);
			}
		}
	}

	private void bindGetMore() {
		getMoreRow.setOnClickListener(new BonusClickListener(this));
	}

	/**
	 * Starts the bonus screen from the given context; BonusClickListener passes the activity's
	 * context.
	 */
	public static void openBonusGet(Context ctx) {
		Intent intent = new Intent(ctx, BonusGetActivity.class);
		ctx.startActivity(intent);
	}

	private void loadRates() {
		RatesListenerAdapter callback = new RatesListenerAdapter(this);

		// The callback routes each result through handler to showRates.
		ratesLoader = new RatesFetcher(this);
		ratesLoader.setCallback(callback);
	}

	private void initViews() {
		scrollView = (ScrollView) findViewById(R.id.recharge_scrollview);
		rechargeList = (LinearListView) findViewById(R.id.recharge_list);
		webPaymentsRow = (LinearLayout) findViewById(R.id.row_web_payments);
		getMoreRow = (LinearLayout) findViewById(R.id.row_get_more);
		bonusSection = (LinearLayout) findViewById(R.id.bonus_section);
		bonusItemsSection = (LinearLayout) findViewById(R.id.bonus_items_section);
		bonusEmptyText = (TextView) findViewById(R.id.bonus_empty_text);
		// store type is fixed at build time
		switch (3) {
		// The switch value is 3, so neither case matches and storeName keeps its default value.
		case 1:
			storeName = "Google Play";
			break;
		case 2:
			storeName = "Amazon";
			break;
		}

		balanceText = (TextView) findViewById(R.id.recharge_balance);

		// The listener is added before the current balance is read, so a change reported after
		// this point still reaches the view through the handler.
		balanceManager = VippieApplication.getFeatures().getBalance();
		String displayBalance = null;
		if (balanceManager != null) {
			balanceManager.addListener(balanceListener);
			BalanceInfo balance = balanceManager.getBalance();
			if (balance != null)
				displayBalance = balance.displayBalance;
		}
		// Without a balance source or a balance, the text view keeps what the layout defines.
		if (displayBalance != null) {
			setBalanceText(displayBalance);
		}

		plansRow = (LinearLayout) findViewById(R.id.row_plans);
		numbersRow = (LinearLayout) findViewById(R.id.row_numbers);
		offersText = (TextView) findViewById(R.id.offers);

		// Each of these rows is made visible and gets its click handler here.
		showNumbersRow();
		showPlansRow();
		showOffers();
	}

	private void hideBonusSection() {
		bonusSection.setVisibility(View.GONE);
	}

	private void showOffers() {
		offersText.setVisibility(View.VISIBLE);
	}

	private void showPlansRow() {
		plansRow.setVisibility(View.VISIBLE);
		plansRow.setOnClickListener(new PlansClickListener(this));
	}

	private void showNumbersRow() {
		numbersRow.setVisibility(View.VISIBLE);
		numbersRow.setOnClickListener(new DidClickListener(this));
	}

	private void initRates() {
		callRatesText = (TextView) findViewById(R.id.rates_call_rates);
		smsRatesText = (TextView) findViewById(R.id.rates_sms_rates);

		countrySpinner = (Spinner) findViewById(R.id.rates_country_spiner);
		callRatesList = (LinearListView) findViewById(R.id.rates_cr);
		smsRatesList = (LinearListView) findViewById(R.id.rates_sr);

		// The spinner listener is attached here, but the ratesLoader it uses through loadRatesFor
		// is only created by loadRates at the end of onCreate.
		countryAdapter = new RateSpinnerAdapter(this);
		countrySpinner.setAdapter(countryAdapter);
		countrySpinner
				.setOnItemSelectedListener(new CountrySelectedListener(this));

		countryProgress = (ProgressBar) findViewById(R.id.rates_country_progress);

		callRatesAdapter = new RatesAdapter(RechargeActivity.this);
		callRatesList.setAdapter(callRatesAdapter);
		smsRatesAdapter = new RatesAdapter(RechargeActivity.this);
		smsRatesList.setAdapter(smsRatesAdapter);
	}

	/**
	 * Depends on ratesLoader from loadRates; results come back later through RatesListenerAdapter.
	 */
	final void loadRatesFor(String code) {
		ratesLoader.fetchRates(code);
	}

	void showRates(RatesResult rates) {
		// Country rates fill the call list and special rates fill the SMS list, and each adapter
		// is notified so its list redraws.
		callRatesAdapter.setRates(rates.getCountryRates());
		callRatesAdapter.notifyDataSetChanged();

		smsRatesAdapter.setRates(rates.getSpecialRates());
		smsRatesAdapter.notifyDataSetChanged();

		// Headers are recomputed after the adapters change, so a result with no special rates
		// hides the SMS header.
		updateRateVisibility();

		// Posted instead of called directly, so the scroll runs as a later message after this
		// update returns.
		handler.post(new ScrollDownRunnable(this));
	}

	final void scrollDown() {
		// Scrolls by the display height minus 100 pixels; on a 1920-pixel display that is 1820
		// pixels down.
		int x = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		scrollView.scrollBy(0, x - 100);
	}

	private void updateRateVisibility() {
		// Each header is visible only while its adapter has rows.
		if (callRatesAdapter.isEmpty()) {
			callRatesText.setVisibility(View.GONE);
		} else {
			callRatesText.setVisibility(View.VISIBLE);
		}

		if (smsRatesAdapter.isEmpty()) {
			smsRatesText.setVisibility(View.GONE);
		} else {
			smsRatesText.setVisibility(View.VISIBLE);
		}
	}

	// extracts the dialing code between "(+" and ")" of the selected item
	final String selectedCountryCode() {
		// selectedIndex must be within the adapter's range; the item is used through toString.
		String c = countryAdapter.getItem(selectedIndex).toString();
		// For "Spain (+34)" indexOf returns 6, so a is 8 and the code runs up to the ")" at 10,
		// giving "34". Without "(+" a becomes 1, and with no ")" after a the substring call
		// throws.
		int a = c.indexOf("(+") + 2;
		return c.substring(a, c.indexOf(")", a));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// paymentHandler is set only when startPayment reached the registered branch; otherwise
		// these lifecycle hooks skip it.
		if (paymentHandler != null) {
			paymentHandler.setCallback(paymentListener);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The callback is cleared on every stop and set again on the next start, so it stays
		// attached only between the two.
		if (paymentHandler != null) {
			paymentHandler.clearCallback();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is removed and the reference dropped, so later balance changes are no
		// longer routed to this activity.
		if (balanceManager != null) {
			balanceManager.removeListener(balanceListener);
			balanceManager = null;
		}
		if (paymentHandler != null) {
			paymentHandler.dispose();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// Ids match the showDialog calls: 3 for a missing SIP registration and 1 for an
		// unavailable payment handler; any unmatched id yields no dialog.
		switch (id) {
		case 1:
			dialog = createErrorDialog(
					getString(R.string.billing_cannot_connect_title, storeName),
					getString(R.string.billing_cannot_connect_message,
							storeName));
			break;
		case 2:
			dialog = createErrorDialog(
					getString(R.string.billing_not_supported_title),
					getString(R.string.billing_not_supported_message));
			break;

		case 3:
			dialog = createErrorDialog(
					getString(R.string.billing_not_supported_title),
					getString(R.string.regstate_default_error));
			break;

		default:
			break;
		}

		return dialog;
	}

	private Dialog createErrorDialog(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (title != null) {
			builder.setTitle(title);
		}

		// Not cancelable and with only an OK button that finishes the activity, so every error
		// dialog ends the recharge screen once confirmed.
		return builder
				.setIcon(android.R.drawable.stat_sys_warning)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok,
						new FinishClickListener(this)).create();
	}

}
