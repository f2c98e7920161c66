/*
 * Runs the account's money features end to end through AppRun: each test starts a fresh,
 * SIP-registered account on its own number, drives the screens by clicks, taps, menus and spinner
 * choices, and then checks what the user sees (AppRun.texts) together with the request log of the
 * HTTP API replacement. Because that replacement is shared by the whole test run, each test uses a
 * different number, so balances, plans and numbers bought by one test never reach another. Helpers
 * read labels, count logged requests and pick spinner entries; every action settles the app before
 * the next assertion reads it.
 */
package com.dalromex.dbtel.features.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalromex.dbtel.AppRun;
import com.dalromex.dbtel.AppTest;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.dialer.CallbackActivity;
import com.dalromex.dbtel.dialer.CheckrateActivity;
import com.dalromex.dbtel.features.balance.bonus.BonusGetActivity;
import com.dalromex.dbtel.features.did.DidActivity;
import com.dalromex.dbtel.features.plans.PlanInfoActivity;
import com.dalromex.dbtel.features.plans.PlanItem;
import com.dalromex.dbtel.features.plans.PlansActivity;
import com.dalromex.dbtel.features.profile.UserDidNumberActivity;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

import org.junit.Test;

/**
 * The account's money jobs from the start: balance, rates, recharge, plans, numbers and call-back,
 * against the HTTP API replacement.
 */
public class MoneyJobsTest extends AppTest {

	/**
	 * Signs the number up under country code 48, stores its credentials and returns only once the
	 * SIP account is registered, so every test begins on the main tabs with the dialer shown.
	 */
	private static AppRun start(String number) throws Exception {
		return AppRun.launchRegistered("48", number);
	}

	/** The dialer's screen inside the main tabs. */
	private static Activity dialer(AppRun run) {
		// Holds only while the main tabs are on top; the dialer tab's own activity owns the
		// options menu, so menu() is given this activity rather than the group.
		return ((ActivityGroup) run.screen()).getLocalActivityManager().getCurrentActivity();
	}

	private static String balanceKey(AppRun run) {
		// The balance key's text holds a line break between label and amount, as in
		// "Balance:\n$5.00".
		return run.<Button>view(R.id.dialpad_btn_balance).getText().toString();
	}

	private static String text(AppRun run, int id) {
		return run.<TextView>view(id).getText().toString();
	}

	/** How many requests for the path (host and path) the replacement has had. */
	private static int requests(String path) {
		// Counts exact log lines such as "request api.provider.example/balance.ashx"; tests
		// compare a count taken before an action with one taken after, so earlier requests don't
		// matter.
		int n = 0;
		for (String line : AppRun.api().log()) {
			n += line.equals("request " + path) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Each entry whose label starts with the prefix is selected in turn, so the last match wins;
	 * when nothing matches, the selection stays as it was.
	 */
	private static void select(AppRun run, Spinner spinner, String label) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).toString().startsWith(label)) {
				spinner.setSelection(i);
			}
		}
		// Settling lets the work that follows the new selection, such as a rates request, finish
		// before the caller asserts.
		run.settle();
	}

	// ---- 1. balance

	@Test
	public void balanceShownAndRefreshedAfterATopUp() throws Exception {
		// A new account on the replacement starts with $5.00, which the later assertions build on.
		AppRun run = start("601000711");
		assertEquals("Balance:\n$5.00", balanceKey(run));

		run.click(R.id.dialpad_btn_balance).click(R.id.row_web_payments);
		TopUpPopUp shop = run.screen(TopUpPopUp.class);
		// the user pays on the shop's page, which then leads to its exit address
		AppRun.api().topUp(VippieApplication.getSettings().getHost(), 10);
		// The web view's client is handed the exit address directly, as if the shop's page had
		// loaded it after payment; settle then lets the popup close.
		shadowOf(shop.webView).getWebViewClient().shouldOverrideUrlLoading(shop.webView, "https://retail.voipshop.example/done#exit");
		run.settle();

		// The popup is gone and the recharge screen has fetched the balance again: 5 + 10 =
		// $15.00.
		run.screen(RechargeActivity.class);
		assertEquals("$15.00", text(run, R.id.recharge_balance));
		assertEquals("Balance:\n$15.00", balanceKey(run.back()));
	}

	@Test
	public void balanceUnchangedWhenTheShopIsLeftUnpaid() throws Exception {
		AppRun run = start("601000712");
		run.click(R.id.dialpad_btn_balance).click(R.id.row_web_payments);
		// Taken after the shop opens, so the check below counts only the balance request made when
		// the shop is closed unpaid.
		int asked = requests("api.provider.example/balance.ashx");
		run.click(R.id.message_notification_close_btn);

		assertTrue(requests("api.provider.example/balance.ashx") > asked);
		run.screen(RechargeActivity.class);
		assertEquals("$5.00", text(run, R.id.recharge_balance));
		assertEquals("Balance:\n$5.00", balanceKey(run.back()));
	}

	// ---- 2. rates

	@Test
	public void rateOfANumberFromTheDialerAndRatesOfACountry() throws Exception {
		AppRun run = start("601000713");
		// Dials 486012, a Polish mobile prefix, whose rate below is $0.040.
		int[] keys = { R.id.dialpad_btn_4, R.id.dialpad_btn_8, R.id.dialpad_btn_6, R.id.dialpad_btn_0, R.id.dialpad_btn_1,
				R.id.dialpad_btn_2 };
		for (int key : keys) {
			run.tap(key);
		}
		// Moves the app's clock on 2.5 s so that work scheduled after the last key press falls due
		// and the rate label is filled.
		run.idle(2500);
		assertEquals("$0.040 /min", text(run, R.id.dialpad_checkrate));

		run.menu(dialer(run), R.id.dialer_menu_checkrate).screen(CheckrateActivity.class);
		assertEquals("Poland Mobile", text(run, R.id.checkrate_info_destination_value));
		assertEquals("0.040", text(run, R.id.checkrate_info_rate_value));

		run.back().click(R.id.dialpad_btn_balance);
		select(run, run.view(R.id.rates_country_spiner), "Poland (+48)");
		// The screen's texts serve as the failure message, so a mismatch shows what was on screen.
		assertTrue(run.texts(), run.texts().contains(
				"Call rates\nPoland\n$0.020\nPoland Mobile\n$0.040\nSMS rates\nPoland\n$0.060\nPoland Mobile\n$0.060\n"));
	}

	@Test
	public void anEmptyPrefixChecksNoRate() throws Exception {
		AppRun run = start("601000714");
		run.menu(dialer(run), R.id.dialer_menu_checkrate).screen(CheckrateActivity.class);
		// An empty prefix must send no request: the count stays the same and both fields stay
		// empty.
		int asked = requests("api.callprovider.example/checkrate.ashx");

		run.click(R.id.checkrate_btn_checkrate);
		assertEquals(asked, requests("api.callprovider.example/checkrate.ashx"));
		assertEquals("", text(run, R.id.checkrate_info_destination_value));
		assertEquals("", text(run, R.id.checkrate_info_rate_value));
	}

	// ---- 3. recharge

	@Test
	public void rechargeRowsOpenTheTopUpAndBonusPages() throws Exception {
		AppRun run = start("601000715");
		run.more(R.id.more_recharge);
		assertTrue(run.texts(), run.texts().contains(
				"Balance\n$5.00\nRecharge online\nGet more minutes\nOffers\nCalling plans\nPhone numbers\nRates\n"));

		run.click(R.id.row_web_payments);
		run.screen(TopUpPopUp.class);
		// The page title is shown in the call_status view.
		assertEquals("Recharge", text(run, R.id.call_status));
		run.back().click(R.id.row_get_more);
		run.screen(BonusGetActivity.class);
		assertEquals("Get more minutes", text(run, R.id.call_status));
		run.click(R.id.message_notification_close_btn).screen(RechargeActivity.class);
	}

	@Test
	public void aCountryWithoutRatesShowsNoRateLists() throws Exception {
		AppRun run = start("601000716");
		run.more(R.id.more_recharge);
		int asked = requests("api.callprovider.example/rates.ashx");
		select(run, run.view(R.id.rates_country_spiner), "Albania (+355)");

		// A request is made for Albania, but its answer yields no rates, so neither list heading
		// is shown.
		assertTrue(requests("api.callprovider.example/rates.ashx") > asked);
		assertFalse(run.texts(), run.texts().contains("Call rates"));
		assertFalse(run.texts(), run.texts().contains("SMS rates"));
	}

	// ---- 4. plans

	private static AppRun openPlan(String number, String plan) throws Exception {
		AppRun run = start(number);
		run.click(R.id.dialpad_btn_balance).click(R.id.row_plans);
		ListView plans = run.view(android.R.id.list);
		// Finds the row by plan name; if no row matches, nothing is picked and the
		// PlanInfoActivity check below fails.
		for (int i = 0; i < plans.getAdapter().getCount(); i++) {
			if (plan.equals(((PlanItem) plans.getAdapter().getItem(i)).getName())) {
				run.pick(plans, i);
				break;
			}
		}
		run.settle().screen(PlanInfoActivity.class);
		// Taps the buy row and confirms the question with its positive button, leaving the dialog
		// with the purchase result up.
		return run.click(R.id.plan_info_row_buy_click_receiver).click(android.R.id.button1);
	}

	@Test
	public void planChosenAndBought() throws Exception {
		AppRun run = openPlan("601000717", "Europe 300");
		assertTrue(run.texts(), run.texts().endsWith("Europe 300\nActive\n4$\n300 minutes to European landlines\n"
				+ "Valid for 30 days from purchase\nTerms of service\n[dialog]\nTransaction has been accomplished\nOK\n"));
		String login = VippieApplication.getSettings().getHost();
		// The replacement's log names the buyer by the value that getHost returns.
		assertTrue(AppRun.api().log().toString(), AppRun.api().log().toString().contains(login + " bought plan Europe 300"));
		// Dismisses the result dialog and goes back to the plan list, where the bought plan now
		// shows as Active.
		run.click(android.R.id.button1).back().screen(PlansActivity.class);
		assertTrue(run.texts(), run.texts().contains("Calling plans\nEurope 300\nActive\n"
				+ "World 1000\n1000 minutes to 40 countries\nUSA Unlimited\nUnlimited calls to USA and Canada\n"));
		assertEquals("Balance:\n$0.50", balanceKey(run.back().back()));
	}

	@Test
	public void planDearerThanTheBalanceIsRefused() throws Exception {
		// At 12$, World 1000 costs more than the $5.00 balance, so the plan stays at "Buy now" and
		// the refusal dialog is shown.
		AppRun run = openPlan("601000718", "World 1000");
		assertTrue(run.texts(), run.texts().endsWith("Buy now\n12$\n1000 minutes to landlines in 40 countries\n"
				+ "Valid for 30 days from purchase\nTerms of service\n[dialog]\nNot enough credit to buy this plan.\nOK\n"));
	}

	// ---- 5. numbers

	private static AppRun orderNumber(String number, String country, String area) throws Exception {
		AppRun run = start(number);
		run.click(R.id.dialpad_btn_balance).click(R.id.row_numbers);
		Spinner countries = run.view(R.id.country_spinner);
		Spinner areas = run.view(R.id.area_spinner);
		// The offers and areas load in the background, so the helper waits for them instead of
		// settling once.
		run.waitFor("the offers", () -> countries.getCount() > 1);
		select(run, countries, country);
		// Waits until the area spinner shows the wanted area in its selected row.
		run.waitFor("the areas", () -> areas.getCount() > 0 && area.equals(areas.getSelectedView() == null ? null
				: ((TextView) areas.getSelectedView().findViewById(R.id.did_spiner_text)).getText().toString()));
		// Order, confirm, then wait for the answer dialog titled DbTel, which holds either the new
		// number or a refusal.
		return run.click(R.id.order).click(android.R.id.button1)
				.waitFor("the order's answer", () -> run.texts().contains("[dialog]\nDbTel\n"));
	}

	@Test
	public void numberBoughtAndChosenAsCallerId() throws Exception {
		AppRun run = orderNumber("601000719", "PL", "Warszawa");
		// Keeps only the number from a line such as "Your new number: 48221234567"; if the pattern
		// doesn't match, the whole text is left and the next check fails with it.
		String did = run.texts().replaceFirst("(?s).*\\[dialog\\]\nDbTel\nYour new number: (4822\\d{7})\nOK\n$", "$1");
		assertTrue(run.texts(), did.matches("4822\\d{7}"));
		assertTrue(run.texts(), run.texts().contains("My numbers\n+" + did + "\nNext payment:\n"));
		run.click(android.R.id.button1).back().back().more(R.id.more_my_profile).click(R.id.dids_details_button);

		ViewGroup numbers = (ViewGroup) run.<ViewGroup>view(R.id.radiogroup_holder).getChildAt(0);
		// The group holds one radio button per number: the account's own number first, then the
		// number just bought.
		run.waitFor("the numbers", () -> numbers.getChildCount() == 2);
		assertEquals("48601000719", ((RadioButton) numbers.getChildAt(0)).getText().toString().trim());
		run.press(numbers.getChildAt(1));
		// the SIP account registers again with the number chosen as caller ID
		run.back().waitFor("registration with the new caller ID", () -> {
			int[] accounts = PJSIPWrapper.getAccounts();
			return accounts.length == 1 && PJSIPWrapper.getAccountUri(accounts[0]).startsWith("\"" + did + "\" <sip:")
					&& VippieApplication.getSipManager().isRegistered();
		});
		// The choice is also kept in settings, read back here through getOutboundProxy.
		assertEquals(did, VippieApplication.getSettings().getOutboundProxy());

		run.click(R.id.dids_details_button).screen(UserDidNumberActivity.class);
		// Reopening the screen shows the second button still checked, so the choice survived
		// leaving the screen.
		RadioButton chosen = (RadioButton) ((ViewGroup) run.<ViewGroup>view(R.id.radiogroup_holder).getChildAt(0)).getChildAt(1);
		assertTrue(chosen.getText() + " checked", chosen.isChecked());
	}

	@Test
	public void numberDearerThanTheBalanceIsRefused() throws Exception {
		AppRun run = orderNumber("601000720", "GB", "London");
		// The refusal keeps the user on the numbers screen, and no purchase entry appears in the
		// log.
		run.screen(DidActivity.class);
		assertTrue(run.texts(), run.texts().endsWith("[dialog]\nDbTel\nNot enough credit to buy this number.\nOK\n"));
		assertFalse(AppRun.api().log().toString().contains(VippieApplication.getSettings().getHost() + " bought number"));
	}

	// ---- 6. call-back

	private static AppRun callBack(String number, String destination) throws Exception {
		AppRun run = start(number);
		run.more(R.id.more_callback).screen(CallbackActivity.class);
		run.type(R.id.callback_edit_number_src, "+48 " + number);
		run.type(R.id.callback_edit_number_dst, destination);
		// The accept button acts on touch, so it is tapped rather than clicked.
		return run.tap(R.id.btn_callback_accept);
	}

	@Test
	public void callBackRequestedAndHungUp() throws Exception {
		AppRun run = callBack("601000721", "+44 20 7946 0000");
		run.waitFor("the call-back's answer", () -> !text(run, R.id.callback_status_text).equals("Connecting…"));
		assertEquals("Connected", text(run, R.id.callback_status_text));
		// The replacement logs both numbers without spaces: "+48 601000721" becomes +48601000721
		// and "+44 20 7946 0000" becomes +442079460000.
		assertTrue(AppRun.api().log().contains("call-back for " + VippieApplication.getSettings().getHost()
				+ ": calling +48601000721, then +442079460000"));
		assertFalse(run.view(R.id.btn_callback_accept).isEnabled());

		// Hanging up clears the status and swaps which of the two buttons is enabled.
		run.tap(R.id.btn_callback_endcall);
		assertEquals("", text(run, R.id.callback_status_text));
		assertTrue(run.view(R.id.btn_callback_accept).isEnabled());
		assertFalse(run.view(R.id.btn_callback_endcall).isEnabled());
	}

	@Test
	public void callBackWithoutDestinationFails() throws Exception {
		AppRun run = callBack("601000722", "");
		// With an empty destination the request ends in "Failed" and accept is enabled again, so
		// the user can retry.
		run.waitFor("the call-back's answer", () -> !text(run, R.id.callback_status_text).equals("Connecting…"));
		assertEquals("Failed", text(run, R.id.callback_status_text));
		assertTrue(run.view(R.id.btn_callback_accept).isEnabled());
	}
}
