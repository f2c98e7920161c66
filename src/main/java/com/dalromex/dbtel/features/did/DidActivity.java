/*
 * Screen that lists the user's numbers and buys new ones. Spinners and buttons are wired to small
 * listener classes, and every network call goes through a DidOfferProvider whose results come back
 * through DidCallbacks into the show methods here. Each batch of results replaces the matching
 * spinner's adapter. Numbers are reloaded on each resume, and whether any numbers exist decides
 * which sections are visible.
 */
package com.dalromex.dbtel.features.did;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.dalromex.dbtel.BaseActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.balance.BalanceSource;
import com.dalromex.dbtel.util.CountryLookup;
import com.dalromex.dbtel.util.ProgressDialogHelper;
import com.dalromex.dbtel.widget.LinearListView;

import java.util.ArrayList;
import java.util.TreeMap;

public class DidActivity extends BaseActivity {
	Context context;
	private LinearLayout buySection;
	private Spinner countrySpinner;
	Spinner periodSpinner;
	private Spinner areaSpinner;
	private ImageButton orderButton;
	DidOfferProvider offerProvider;
	CountrySpinnerAdapter countryAdapter;
	AreaAdapter areaAdapter;
	PeriodAdapter periodAdapter;
	Handler handler = new Handler();
	/**
	 * A value of 1 keeps the order button disabled and 2 enables it; see updateOrderButton.
	 */
	private int orderState;
	private boolean isBusy = false;
	private ImageButton numberEditButton;
	LinearListView numbersList;
	DidNumbersAdapter numbersAdapter;
	private LinearLayout numbersSection;
	private BalanceSource balance;
	private ProgressDialogHelper progressHelper;
	private LinearLayout buyNewSection;
	private Button buyShowButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.did_activity);
		context = this;
		progressHelper = new ProgressDialogHelper(this);
		bindViews();
		hideSections();
		
		createOfferProvider();
		setOrderState(1);
		setSpinnerListeners();
		setButtonListeners();
		
		balance = VippieApplication.getFeatures().getBalance();

		super.onCreate(savedInstanceState);
	}

	private void hideSections() {
		setBuySectionVisible(false);
		setNumbersSectionVisible(false);
	}

	void setOrderState(int state) {
		orderState = state;
		updateOrderButton();
	}

	/**
	 * Any state other than 1 or 2 leaves the button as it is.
	 */
	private void updateOrderButton() {
		switch (orderState) {
		case 1:

			orderButton.setEnabled(false);
			break;
		case 2:
			orderButton.setEnabled(true);
			break;
		}
		
	}

	private void createOfferProvider() {
		offerProvider = new DidOfferProvider(context, new DidCallbacks(this));
	}
	

	/**
	 * Needs numbersAdapter to be set. With at least one number, the list and edit button show and
	 * the buy section hides. With none, the buy section shows, which also starts a country load.
	 */
	protected void updateNumbersVisibility() {
		boolean shouldShow = !numbersAdapter.isEmpty();
		setNumbersSectionVisible(shouldShow);
		setBuySectionVisible(!shouldShow);
		setNumberEditVisible(shouldShow);
	}

	/**
	 * INVISIBLE rather than GONE keeps the button's space in the layout.
	 */
	private void setNumberEditVisible(boolean show) {
		if(show) {
			numberEditButton.setVisibility(View.VISIBLE);;
		} else {
			numberEditButton.setVisibility(View.INVISIBLE);
		}		
	}

	private void setNumbersSectionVisible(boolean shouldShow) {
		if (shouldShow) {
			numbersSection.setVisibility(View.VISIBLE);
		} else {
			numbersSection.setVisibility(View.GONE);
		}
	}

	/**
	 * Showing the buy section swaps out the buy-new section and starts a country load. Hiding it
	 * does the reverse without loading.
	 */
	final void setBuySectionVisible(boolean shouldShow) {
		if(shouldShow) {
			buySection.setVisibility(View.VISIBLE);
			buyNewSection.setVisibility(View.GONE);
			loadCountries();
		} else {
			buySection.setVisibility(View.GONE);
			buyNewSection.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each call builds a new adapter from the given data and replaces the spinner's adapter.
	 */
	void showCountries(TreeMap result) {
		countryAdapter = new CountrySpinnerAdapter(context, result);
		countrySpinner.setAdapter(countryAdapter);
	}

	void showPeriods(TreeMap offers) {
		periodAdapter = new PeriodAdapter(context, offers);
		periodSpinner.setAdapter(periodAdapter);
	}

	void showAreas(ArrayList areas) {
		areaAdapter = new AreaAdapter(context, areas);
		areaSpinner.setAdapter(areaAdapter);
	}

	private void bindViews() {
		buySection = (LinearLayout) findViewById(R.id.buy_section);
		countrySpinner = (Spinner) findViewById(R.id.country_spinner);
		periodSpinner = (Spinner) findViewById(R.id.period_spinner);
		areaSpinner = (Spinner) findViewById(R.id.area_spinner);
		orderButton = (ImageButton) findViewById(R.id.order);
		numberEditButton = (ImageButton) findViewById(R.id.number_edit);
		numbersList = (LinearListView) findViewById(R.id.numbers_list);
		numbersSection = (LinearLayout) findViewById(R.id.numbers_section);
		buyNewSection = (LinearLayout) findViewById(R.id.buy_new_section);
		buyShowButton = (Button) findViewById(R.id.buy_show);
	}
	
	final void showProgress() {
		progressHelper.showDialog();
	}
	
	/**
	 * Only schedules the dismissal; dismissProgress closes the dialog at once.
	 */
	final void hideProgress() {
		progressHelper.scheduleDismiss();
	}
	
	private void dismissProgress() {
		progressHelper.dismissDialog();
	}
	
	private void setSpinnerListeners() {
		countrySpinner.setOnItemSelectedListener(new CountrySelectedListener(this));
		areaSpinner.setOnItemSelectedListener(new PrefixSelectedListener(this));
		periodSpinner.setOnItemSelectedListener(new OfferSelectedListener(this));
	}
	
	private void setButtonListeners() {
		orderButton.setOnClickListener(new SearchClickListener(this));
		numberEditButton.setOnClickListener(new ToggleClickListener(this));
		buyShowButton.setOnClickListener(new BuyClickListener(this));
	}
	
	/**
	 * Guards against calls made before createOfferProvider has run.
	 */
	final void loadCountries() {
		if (offerProvider != null) {
			offerProvider.loadCountries();
		}
	}
	
	/**
	 * Reads the current period and area selections, so both spinners must have a selected item.
	 * The message format receives the app name, country name, area name, numberDigits and the
	 * price prefixed with "$". Confirming starts the purchase through OrderConfirmListener.
	 */
	final void showOrderDialog() {
		DidOffer offer = (DidOffer) periodSpinner.getSelectedItem();
		AreaOffer area = (AreaOffer) areaSpinner.getSelectedItem();
		CountryLookup countryLookup = new CountryLookup(context);
		String countryName = countryLookup.findCountryName(offer.country);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.app_name).
		setMessage(String.format(getString(R.string.did_order_msg), getString(R.string.app_name), countryName, area.areaName, offer.numberDigits, "$"+offer.price)).
		setPositiveButton(R.string.button_ok, new OrderConfirmListener(this, offer, area)).
		setNegativeButton(R.string.button_cancel, new CancelClickListener(this));
		AlertDialog alert = dialog.create();
		alert.show();
	}
	
	/**
	 * Offers three choices, remove, keep or cancel, each handled by its own listener; the first
	 * two carry the number.
	 */
	void showRemoveDialog(final DidNumber didNumber) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.app_name).
		setMessage(String.format(getString(R.string.did_remove_msg), getString(R.string.app_name), didNumber.number)).
		setPositiveButton(R.string.did_remove, new AcceptOfferListener(this, didNumber)).
		setNeutralButton(R.string.did_keep, new DeclineOfferListener(this, didNumber)).
		setNegativeButton(R.string.button_cancel, new CancelDialogListener(this));
		AlertDialog alert = dialog.create();
		alert.show();
	}
	
	final void showInsufficientFundsDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.app_name).
		setMessage(getString(R.string.did_insufficient_funds)).
		setPositiveButton(R.string.button_ok, new DismissDialogListener(this));
		AlertDialog alert = dialog.create();
		alert.show();
	}
	
	/**
	 * Appends the bought number to the success text after a space.
	 */
	void showBuySuccessDialog(DidNumber didNumber) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.app_name).
		setMessage(getString(R.string.did_buy_succes) + " " + didNumber.number).
		setPositiveButton(R.string.button_ok, new DismissErrorDialogListener(this));
		AlertDialog alert = dialog.create();
		alert.show();
	}
	
	final void showNumberRemovedDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.app_name).
		setMessage(getString(R.string.did_number_removed)).
		setPositiveButton(R.string.button_ok, new DismissInfoDialogListener(this));
		AlertDialog alert = dialog.create();
		alert.show();
	}

	@Override
	protected void onResume() {
		// Numbers are reloaded on every resume, including the first one after onCreate.
		offerProvider.loadDids();
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		// Closes the progress dialog at once rather than through the scheduled dismissal.
		dismissProgress();
		super.onStop();
	}
	
	/**
	 * A null offer is ignored.
	 */
	void loadAreas(DidOffer offer) {
		if(offer != null) {
			offerProvider.loadAreas(offer);
		}
	}
}
