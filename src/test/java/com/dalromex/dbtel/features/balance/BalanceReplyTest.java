/*
 * Posts login and password from a signed-up account to the balance endpoint through
 * HttpClientHelper. The reply text goes to VippieBalanceSource.parseWebResponse. A listener
 * records every callback as one string, so the list shows both what was reported and in what
 * order. A reply to a wrong password must leave the callbacks silent and the kept balance
 * unchanged.
 */
package com.dalromex.dbtel.features.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalromex.dbtel.AppRun;
import com.dalromex.dbtel.AppTest;
import com.dalromex.dbtel.features.balance.bonus.BonusItem;
import com.dalromex.dbtel.network.HttpClientHelper;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The balance reply of the API replacement, read by the app's balance source as the dialer and the
 * recharge screen show it.
 */
public class BalanceReplyTest extends AppTest {

	private static String balanceReply(String login, String password) {
		// The form fields l and p carry login and password, and the reply body comes back as a
		// string.
		return new HttpClientHelper().post(Arrays.asList(new BasicNameValuePair("l", login), new BasicNameValuePair("p", password)),
				"https://api.provider.example//balance.ashx");
	}

	@Test
	public void balanceAndBonusReadFromTheReplyAndARefusedReplyChangesNothing() throws Exception {
		// signUp returns the login at [0] and the password at [1].
		String[] account = AppRun.signUp("48", "601000723");
		final List<String> heard = new ArrayList<String>();
		VippieBalanceSource source = new VippieBalanceSource();
		source.addListener(new BalanceListener() {
			@Override
			public void onBalanceChanged(BalanceInfo info) {
				heard.add(info.displayBalance + " = " + info.balanceValue + " " + info.currency);
			}

			@Override
			public void onBonusChanged(CopyOnWriteArrayList<BonusItem> bonus) {
				for (BonusItem item : bonus) {
					heard.add(item.type + ": " + item.minutes + " min");
				}
			}
		});

		source.parseWebResponse(balanceReply(account[0], account[1]));
		// The bonus callback fires before the balance one: one item of 10 minutes, then a balance
		// shown as $5.00 and valued 5.0 USD.
		assertEquals(Arrays.asList("welcome: 10.0 min", "$5.00 = 5.0 USD"), heard);

		heard.clear();
		// The prefixed password is wrong, so the reply fires no callback and getBalance still
		// returns the earlier value.
		source.parseWebResponse(balanceReply(account[0], "wrong" + account[1]));
		assertTrue(heard.toString(), heard.isEmpty());
		assertEquals("$5.00", source.getBalance().displayBalance);
	}
}
