/*
 * Stands in for the provider's back end behind its HTTPS API (see ApiServer), which can't be had:
 * accounts made by sign-up (by phone number with an activation code, or by user ID and e-mail),
 * log-in checked against them, balances (raised by payments on the top-up web shop, see topUp) and
 * bonus minutes, rates, call-back requests, DID numbers,
 * plans, profiles and passwords, avatars, message attachments, voicemail settings, user search,
 * contacts sync, recommendations, resources, feedback, the version check, the SIP server list, push
 * registration and account removal. Everything is kept in memory and answered in the formats the
 * app's parsers read: bare codes with no newline, JSON or XML.
 */
package com.dalromex.stubs.api;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dalromex.stubs.api.ApiServer.Reply;
import com.dalromex.stubs.api.ApiServer.Request;

final class Provider {

	private static final long VERIFICATION_MS = 15 * 60 * 1000;
	private static final String NO_AVATAR = "1900-01-01T00:00:00";
	private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	private static final double SIGN_UP_CREDIT = 5.0;

	/** prefix, destination, country code, call rate, SMS rate (USD) */
	private static final String[][] RATES = {
		{ "1", "USA and Canada", "1", "0.010", "0.030" },
		{ "33", "France", "33", "0.020", "0.060" },
		{ "336", "France Mobile", "33", "0.080", "0.060" },
		{ "44", "United Kingdom", "44", "0.020", "0.050" },
		{ "447", "United Kingdom Mobile", "44", "0.090", "0.050" },
		{ "48", "Poland", "48", "0.020", "0.060" },
		{ "485", "Poland Mobile", "48", "0.040", "0.060" },
		{ "486", "Poland Mobile", "48", "0.040", "0.060" },
		{ "487", "Poland Mobile", "48", "0.040", "0.060" },
		{ "488", "Poland Mobile", "48", "0.040", "0.060" },
		{ "49", "Germany", "49", "0.020", "0.070" },
		{ "4915", "Germany Mobile", "49", "0.110", "0.070" },
		{ "4917", "Germany Mobile", "49", "0.110", "0.070" },
	};

	/** country, call-through access number */
	private static final String[][] ACCESS_NUMBERS = {
		{ "Poland", "+48221230000" },
		{ "United Kingdom", "+442071230000" },
		{ "USA", "+12125550100" },
	};

	/** SIP servers by login prefix */
	private static final String[][] SIP_SERVERS = {
		{ "100", "sip1.provider.example" },
		{ "101", "sip2.provider.example" },
	};

	/** resource key, language, text */
	private static final String[][] RESOURCES = {
		{ "invite", "en", "Call me for free: install the app and add my number." },
		{ "invite", "pl", "Zadzwoń do mnie za darmo: zainstaluj aplikację i dodaj mój numer." },
		{ "welcome", "en", "Welcome! Your account comes with 10 free minutes." },
		{ "welcome", "pl", "Witamy! Na start dostajesz 10 darmowych minut." },
	};

	private static final Offer[] OFFERS = {
		new Offer(1, "48", "PL", 2, 1, 3.00, 1.00),
		new Offer(2, "48", "PL", 2, 3, 8.00, 1.00),
		new Offer(3, "1", "US", 3, 1, 2.00, 0.00),
		new Offer(4, "1", "US", 3, 12, 20.00, 0.00),
		new Offer(5, "44", "GB", 2, 1, 4.00, 2.00),
	};

	/** area id, country code, name, area code, national number length */
	private static final Object[][] AREAS = {
		{ 1, "48", "Warszawa", 22, 9 },
		{ 2, "48", "Kraków", 12, 9 },
		{ 3, "1", "New York", 212, 10 },
		{ 4, "1", "Los Angeles", 213, 10 },
		{ 5, "44", "London", 20, 10 },
	};

	private static final Plan[] PLANS = {
		new Plan(1, "Europe 300", "300 minutes to landlines in Europe", 1, 6.00, 4.50, true,
				"300 minutes to European landlines", "Valid for 30 days from purchase"),
		new Plan(2, "World 1000", "1000 minutes to 40 countries", 1, 15.00, 12.00, true,
				"1000 minutes to landlines in 40 countries", "Valid for 30 days from purchase"),
		new Plan(3, "USA Unlimited", "Unlimited calls to USA and Canada", 3, 9.00, 7.50, false,
				"Unlimited calls to USA and Canada", "Valid for 90 days from purchase"),
	};

	private final ApiServer server;
	private final Random random = new Random();
	private final List<Account> accounts = new ArrayList<Account>();
	private final Map<String, Verification> verifications = new HashMap<String, Verification>();
	private final Map<Integer, Integer> numbersSold = new HashMap<Integer, Integer>();
	/** attachment id: sender's and recipient's login; and its file */
	private final Map<Long, String[]> attachments = new HashMap<Long, String[]>();
	private final Map<Long, byte[]> attachmentData = new HashMap<Long, byte[]>();
	private long nextAttachment = 5000001;
	private int nextLogin = 1000001;
	private int nextDid = 1;
	private String minVersion = "1.0.0";
	private String currentVersion = "1.0.0";
	private String releaseNotes = "";

	Provider(ApiServer server) {
		this.server = server;
	}

	synchronized void setAppVersions(String minimum, String current, String notes) {
		minVersion = minimum;
		currentVersion = current;
		releaseNotes = notes;
	}

	/**
	 * A payment made on the provider's top-up web shop: the account's balance grows by the amount.
	 */
	synchronized void topUp(String login, double amount) {
		Account a = byLogin(login);
		a.balance += amount;
		server.log("account " + login + " topped up by " + money(amount) + " on the web shop");
	}

	synchronized Reply handle(Request r) {
		server.log("request " + r.host + r.path);
		switch (r.host + r.path) {
		case "api.service.example/register.ashx":
			return phoneRegistration(r, false);
		case "api.service.example/spn.ashx":
			return phoneRegistration(r, true);
		case "api.service.example/ds.ashx":
			return smsState(r);
		case "api.service.example/nc.ashx":
			return noCodeReport(r);
		case "api.service.example/aa.ashx":
			return activateByEmail(r);
		case "api.service.example/remove.ashx":
			return removeAccount(r);
		case "api.service.example/hello.ashx":
			return hello(r);
		case "api.service.example/push.ashx":
			return pushRegistration(r);
		case "api.registration.example/register.ashx":
			return signUpById(r);
		case "api.registration.example/authorize.ashx":
			return logInById(r);
		case "api.provider.example/balance.ashx":
			return balance(r);
		case "api.provider.example/credit.ashx":
			return credit(r);
		case "api.provider.example/did.ashx":
			return did(r);
		case "api.provider.example/profile.ashx":
			return profile(r);
		case "api.provider.example/pd.ashx":
			return saveProfile(r);
		case "api.provider.example/un.ashx":
			return setUserId(r);
		case "api.provider.example/scp.ashx":
			return appPassword(r);
		case "api.provider.example/payid.ashx":
			return paymentId(r);
		case "api.provider.example/payfinalize.ashx":
			return finalizePayment(r);
		case "api.provider.example/accessnumbers.ashx":
			return accessNumbers();
		case "api.callprovider.example/callback.ashx":
			return callBack(r);
		case "api.callprovider.example/checkrate.ashx":
			return checkRate(r);
		case "api.callprovider.example/rate.ashx":
			return ratePattern(r);
		case "api.callprovider.example/rates.ashx":
			return countryRates(r);
		case "api.callprovider.example/reco.ashx":
			return recommendation(r);
		case "api.callprovider.example/res.ashx":
			return resource(r);
		case "api.plans-service.example/pl.ashx":
			return plans(r);
		case "api.softphone.example/avatar.ashx":
			return avatar(r);
		case "api.softphone.example/attachment.ashx":
			return attachment(r);
		case "api.voiceservice.example/vm.ashx":
			return voicemail(r);
		case "api.voiceapp.example/search.ashx":
			return search(r);
		case "api.voipservice.example/contacts.ashx":
			return contacts(r);
		case "api.voice-provider.example/balancing.ashx":
			return sipServers();
		case "api.feedback-service.example/feedback.ashx":
			return feedback(r);
		case "portal.example/PortalWebAPI2/json/syncreply/client.validate.pin":
			return pin(r);
		default:
			server.log("no such endpoint: " + r.host + r.path);
			return Reply.status(404);
		}
	}

	// ---- sign-up and log-in

	/**
	 * register.ashx / spn.ashx. Codes -1 (send an SMS), -2 (call instead) and 0 (log in) start a
	 * verification, or give the account of a number already activated on this device; a 4-digit
	 * code confirms it. spn.ashx moves the signed-in account to a new number.
	 */
	private Reply phoneRegistration(Request r, boolean changeNumber) {
		String number = digits(r.field("pn"));
		String udid = nz(r.field("udid"));
		String code = nz(r.field("code"));
		Account me = null;
		if (changeNumber) {
			me = basicAccount(r);
			if (me == null) {
				return Reply.text("401");
			}
		}
		if (number.length() < 7) {
			return Reply.text("421");
		}
		Account owner = byNumber(number);
		if (code.matches("\\d{4}")) {
			return confirmCode(r, number, udid, code, me, owner);
		}
		if (changeNumber) {
			if (owner == me) {
				return Reply.text("441");
			}
			if (owner != null) {
				return Reply.text("436");
			}
		} else if (owner != null && owner.udid.equals(udid)) {
			return json(credentials(owner));
		} else if ("0".equals(code) && owner == null) {
			return Reply.text("421");
		}
		Verification v = verifications.get(number);
		if (v == null || v.expired() || !v.udid.equals(udid)) {
			v = new Verification(udid, String.format("%04d", 1000 + random.nextInt(9000)));
			verifications.put(number, v);
		}
		if (v.sent >= 5) {
			return Reply.text("403");
		}
		v.sent++;
		if ("-2".equals(code)) {
			// The activation code is only written to the server log; this stub places no call,
			// unlike the real service, which phones the number with the code when the app asks for
			// a call instead of an SMS.
			server.log("Call to +" + number + ": your activation code is " + v.code);
			return Reply.text("202");
		}
		// No SMS leaves this stub: the code only reaches the server log, whereas the real service
		// texts it to the number being activated.
		server.log("SMS to +" + number + ": your activation code is " + v.code);
		return Reply.text("201");
	}

	private Reply confirmCode(Request r, String number, String udid, String code, Account me, Account owner) {
		Verification v = verifications.get(number);
		if (v == null || v.expired() || !v.udid.equals(udid)) {
			return Reply.text("421");
		}
		if (v.wrong >= 3) {
			return Reply.text("412");
		}
		if (!v.code.equals(code)) {
			v.wrong++;
			return Reply.text("405");
		}
		verifications.remove(number);
		if (me != null) {
			if (owner != null && owner != me) {
				return Reply.text("436");
			}
			me.number = number;
			server.log("account " + me.login + " now has number +" + number);
			return Reply.text("200");
		}
		Account account = owner;
		if (account == null) {
			account = newAccount();
			account.number = number;
		}
		account.udid = udid;
		account.password = nz(r.field("p"));
		server.log("account " + account.login + " activated for +" + number + " on device " + udid);
		return Reply.text(account.login);
	}

	/**
	 * ds.ashx: the state of the SMS sent to the device.
	 */
	private Reply smsState(Request r) {
		String udid = nz(r.field("udid"));
		for (Verification v : verifications.values()) {
			if (v.udid.equals(udid)) {
				return json(new JSONObject(Map.of("s", v.expired() ? "expired" : "delivered", "c", v.expired() ? "9" : "0")));
			}
		}
		return json(new JSONObject(Map.of("s", "unknown", "c", "15")));
	}

	/**
	 * nc.ashx: a user who got no code leaves his e-mail for the support team.
	 */
	private Reply noCodeReport(Request r) {
		String email = nz(r.field("em"));
		if (!validEmail(email)) {
			return Reply.text("410");
		}
		server.log("no-code report for +" + digits(r.field("pn")) + " from " + email + " (device " + nz(r.field("d"))
				+ ", Android " + nz(r.field("osvn")) + ", app " + nz(r.field("vvn")) + ")");
		return Reply.text("200");
	}

	/**
	 * aa.ashx: the code from an activation e-mail.
	 */
	private Reply activateByEmail(Request r) {
		String code = nz(r.field("ac"));
		for (Account a : accounts) {
			if (code.equals(a.emailCode)) {
				a.emailCode = null;
				a.active = true;
				server.log("account " + a.login + " confirmed e-mail " + a.email);
				return Reply.text("200");
			}
		}
		return Reply.text("404");
	}

	private Reply removeAccount(Request r) {
		Account a = formAccount(r);
		if (a == null) {
			return Reply.text("401");
		}
		accounts.remove(a);
		server.log("account " + a.login + " removed");
		return Reply.text("200");
	}

	/**
	 * register.ashx on api.registration.example: sign-up with a user ID, password and e-mail; the
	 * account works once the e-mailed code is confirmed.
	 */
	private Reply signUpById(Request r) {
		String userId = nz(r.field("un"));
		String password = nz(r.field("up"));
		String email = nz(r.field("em"));
		if (!validUserId(userId) || password.isEmpty()) {
			return Reply.text("400");
		}
		if (byName(userId) != null) {
			return Reply.text("408");
		}
		if (!validEmail(email)) {
			return Reply.text("410");
		}
		if (byEmail(email) != null) {
			return Reply.text("409");
		}
		Account a = newAccount();
		a.userId = userId;
		a.appPassword = password;
		a.email = email;
		a.password = randomText(10);
		a.active = false;
		sendEmailCode(a);
		return Reply.text("201");
	}

	/**
	 * authorize.ashx: log-in by user ID, number or login (the app puts "100" in front) with the
	 * account's app password.
	 */
	private Reply logInById(Request r) {
		String name = nz(r.field("un"));
		Account a = byName(name);
		if (a == null && name.startsWith("100")) {
			a = byName(name.substring(3));
		}
		if (a == null || a.appPassword == null || !a.appPassword.equals(r.field("up"))) {
			return Reply.text("406");
		}
		if (!a.active) {
			return Reply.text("445");
		}
		return json(credentials(a));
	}

	// ---- balance, rates, call-back

	private Reply balance(Request r) {
		Account a = anyAccount(r);
		if (a == null) {
			return Reply.text("401");
		}
		JSONObject reply = new JSONObject();
		put(reply, "bt", money(a.balance));
		put(reply, "bv", a.balance);
		put(reply, "bc", "USD");
		put(reply, "bn", new JSONArray(a.bonus));
		return json(reply);
	}

	/**
	 * credit.ashx: the balance as display lines.
	 */
	private Reply credit(Request r) {
		Account a = anyAccount(r);
		if (a == null) {
			return Reply.status(401);
		}
		return Reply.text(money(a.balance));
	}

	private Reply checkRate(Request r) {
		String[] rate = rateFor(digits(r.field("n")));
		JSONObject reply = new JSONObject();
		if (rate != null) {
			put(reply, "cr", new JSONObject(Map.of("r", rate[3], "d", rate[1])));
			put(reply, "sr", new JSONObject(Map.of("r", rate[4])));
		}
		return json(reply);
	}

	/**
	 * rate.ashx: the matching prefix and the call rate, one per line.
	 */
	private Reply ratePattern(Request r) {
		String[] rate = rateFor(digits(r.field("n")));
		if (rate == null) {
			return Reply.status(404);
		}
		return Reply.text(rate[0] + "\n" + rate[3]);
	}

	/**
	 * rates.ashx: call ("cr") and SMS ("sr") rates of every destination in a country.
	 */
	private Reply countryRates(Request r) {
		String cc = digits(r.field("cc"));
		JSONArray calls = new JSONArray();
		JSONArray sms = new JSONArray();
		Set<String> listed = new HashSet<String>();
		for (String[] rate : RATES) {
			if (rate[2].equals(cc) && listed.add(rate[1])) {
				calls.put(new JSONObject(Map.of("d", rate[1], "r", rate[3])));
				sms.put(new JSONObject(Map.of("d", rate[1], "r", rate[4])));
			}
		}
		JSONObject reply = new JSONObject();
		put(reply, "cr", calls);
		put(reply, "sr", sms);
		return json(reply);
	}

	private Reply callBack(Request r) {
		Account a = basicAccount(r);
		String source = digits(r.field("source"));
		String destination = digits(r.field("destination"));
		int status = 0;
		if (a == null) {
			status = 401;
		} else if (source.isEmpty() || destination.isEmpty()) {
			status = 400;
		} else if (a.balance <= 0) {
			status = 442;
		} else {
			// The stub only logs the call-back request and dials neither number, unlike the real
			// service, which calls the source first and then connects the destination.
			server.log("call-back for " + a.login + ": calling +" + source + ", then +" + destination);
		}
		return json(new JSONObject(Map.of("status", status)));
	}

	private Reply accessNumbers() {
		StringBuilder xml = new StringBuilder("<AccessNumbers>");
		for (String[] n : ACCESS_NUMBERS) {
			xml.append("<AccessNumber><Country>").append(n[0]).append("</Country><Number>").append(n[1]).append("</Number></AccessNumber>");
		}
		return Reply.text(xml.append("</AccessNumbers>").toString());
	}

	private Reply pin(Request r) {
		Account a = basicAccount(r);
		if (a == null) {
			return new Reply(401, "text/plain", "{\"error\":\"unauthorized\"}".getBytes(StandardCharsets.UTF_8));
		}
		String given = nz(r.field("pin"));
		if (given.isEmpty() || "-1".equals(given) || given.equals(a.pin)) {
			return json(new JSONObject(Map.of("pin", a.pin)));
		}
		return json(new JSONObject(Map.of("error", "wrong pin")));
	}

	// ---- DID numbers and plans

	private Reply did(Request r) {
		Account a = basicAccount(r);
		if (a == null) {
			return Reply.text("401");
		}
		try {
			JSONObject pm = new JSONObject(r.field("pm") == null ? "{}" : r.field("pm"));
			switch (nz(r.field("dm"))) {
			case "getDids":
				JSONArray owned = new JSONArray();
				for (Did d : a.dids) {
					owned.put(d.toJson());
				}
				return json(owned);
			case "getCountries":
				JSONArray offers = new JSONArray();
				for (Offer o : OFFERS) {
					offers.put(o.toJson());
				}
				return json(offers);
			case "getAreas":
				JSONArray areas = new JSONArray();
				Offer offer = offer(pm.optInt("id"));
				for (Object[] area : AREAS) {
					if (offer != null && area[1].equals(offer.cc)) {
						areas.put(areaJson(area));
					}
				}
				return json(areas);
			case "buyDid":
				return buyDid(a, offer(pm.optInt("id")), pm.optInt("vg"));
			case "cancelDid":
				for (Did d : a.dids) {
					if (d.number.equals(digits(pm.optString("pn")))) {
						d.kind = pm.optBoolean("cn") ? "c" : "a";
						server.log("account " + a.login + (d.kind.equals("c") ? " cancels" : " keeps") + " number +" + d.number);
						return Reply.text("200");
					}
				}
				return Reply.text("404");
			default:
				return Reply.text("400");
			}
		} catch (JSONException e) {
			return Reply.text("400");
		}
	}

	private Reply buyDid(Account a, Offer offer, int areaId) {
		Object[] area = null;
		for (Object[] candidate : AREAS) {
			if (offer != null && candidate[0].equals(areaId) && candidate[1].equals(offer.cc)) {
				area = candidate;
			}
		}
		if (area == null || numbersLeft(area) == 0) {
			return Reply.text("500");
		}
		if (a.balance < offer.price + offer.setupCost) {
			return Reply.text("442");
		}
		a.balance -= offer.price + offer.setupCost;
		int sold = numbersSold.merge(areaId, 1, Integer::sum);
		String areaCode = String.valueOf(area[3]);
		int subscriberDigits = (Integer) area[4] - areaCode.length();
		String subscriber = String.valueOf(5 * (int) Math.pow(10, subscriberDigits - 1) + sold);
		Did did = new Did(String.valueOf(nextDid++), offer.cc + areaCode + subscriber, LocalDate.now().plusMonths(offer.months));
		a.dids.add(did);
		server.log("account " + a.login + " bought number +" + did.number + " for " + money(offer.price + offer.setupCost));
		return json(did.toJson());
	}

	private int numbersLeft(Object[] area) {
		return Math.max(0, 20 - numbersSold.getOrDefault(area[0], 0));
	}

	private JSONObject areaJson(Object[] area) {
		JSONObject json = new JSONObject();
		put(json, "an", area[2]);
		put(json, "ac", area[3]);
		put(json, "la", numbersLeft(area));
		put(json, "vg", area[0]);
		return json;
	}

	private Offer offer(int id) {
		for (Offer o : OFFERS) {
			if (o.id == id) {
				return o;
			}
		}
		return null;
	}

	private Reply plans(Request r) {
		Account a = basicAccount(r);
		if (a == null) {
			return Reply.text("401");
		}
		try {
			JSONObject pm = new JSONObject(r.field("pm") == null ? "{}" : r.field("pm"));
			Plan plan = null;
			for (Plan p : PLANS) {
				if (p.id == pm.optInt("id")) {
					plan = p;
				}
			}
			switch (nz(r.field("m"))) {
			case "getPlans":
				JSONArray list = new JSONArray();
				for (Plan p : PLANS) {
					String expiry = a.planExpiry.get(p.id);
					boolean active = expiry != null && expiry.compareTo(LocalDate.now().toString()) >= 0;
					list.put(p.toJson(active, expiry == null ? "" : expiry));
				}
				return json(list);
			case "getPlan":
				if (plan == null) {
					return Reply.text("");
				}
				JSONArray terms = new JSONArray();
				for (String term : plan.terms) {
					terms.put(new JSONObject(Map.of("n", term)));
				}
				return json(new JSONObject(Map.of("tp", terms)));
			case "buyPlan":
				if (plan == null || !plan.available) {
					return Reply.text("500");
				}
				if (a.balance < plan.price) {
					return Reply.text("442");
				}
				a.balance -= plan.price;
				String current = a.planExpiry.get(plan.id);
				LocalDate from = current == null || current.compareTo(LocalDate.now().toString()) < 0 ? LocalDate.now() : LocalDate.parse(current);
				a.planExpiry.put(plan.id, from.plusDays(30L * plan.periods).toString());
				server.log("account " + a.login + " bought plan " + plan.name + " until " + a.planExpiry.get(plan.id));
				return json(new JSONObject(Map.of("id", plan.id)));
			default:
				return Reply.text("400");
			}
		} catch (JSONException e) {
			return Reply.text("400");
		}
	}

	// ---- payments

	private Reply paymentId(Request r) {
		Account a = basicAccount(r);
		if (a == null) {
			return Reply.status(401);
		}
		long nonce = random.nextLong() & Long.MAX_VALUE;
		a.nonces.add(nonce);
		return Reply.text(String.valueOf(nonce));
	}

	/**
	 * payfinalize.ashx: signed purchase data ("sd") whose nonce this server issued; one JSON line per
	 * order, status "0" for an order in state purchased.
	 */
	private Reply finalizePayment(Request r) {
		Account a = basicAccount(r);
		if (a == null) {
			return Reply.status(401);
		}
		try {
			JSONObject data = new JSONObject(nz(r.field("sd")));
			boolean known = a.nonces.remove(data.optLong("nonce"));
			JSONArray orders = data.optJSONArray("orders");
			StringBuilder lines = new StringBuilder();
			for (int i = 0; orders != null && i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				boolean purchased = known && order.optInt("purchaseState", -1) == 0 && !nz(r.field("sg")).isEmpty();
				JSONObject line = new JSONObject();
				put(line, "status", purchased ? "0" : "1");
				put(line, "notificationId", order.optString("notificationId"));
				put(line, "orderId", order.optString("orderId"));
				put(line, "message", purchased ? "" : known ? "not purchased" : "unknown nonce");
				lines.append(lines.length() > 0 ? "\n" : "").append(line);
				server.log("order " + order.optString("orderId") + " of " + a.login + (purchased ? " confirmed" : " refused"));
			}
			return Reply.text(lines.toString());
		} catch (JSONException e) {
			return Reply.status(400);
		}
	}

	// ---- profile, passwords, avatars, voicemail

	private Reply profile(Request r) {
		Account a = formAccount(r);
		if (a == null) {
			return Reply.text("401");
		}
		JSONObject p = new JSONObject();
		put(p, "fn", a.firstName);
		put(p, "ln", a.lastName);
		put(p, "em", a.email);
		put(p, "co", a.country);
		put(p, "ci", a.city);
		put(p, "sx", a.gender);
		put(p, "tz", a.timezone);
		put(p, "bd", a.birthDate);
		put(p, "sp", a.shareNumber);
		put(p, "pn", a.number);
		put(p, "un", a.userId);
		return Reply.text(URLEncoder.encode(p.toString(), StandardCharsets.UTF_8));
	}

	/**
	 * pd.ashx: the whole profile, or only "em" to (re)send the e-mail confirmation.
	 */
	private Reply saveProfile(Request r) {
		Account a = formAccount(r);
		if (a == null) {
			return Reply.text("401");
		}
		String email = orEmpty(r.field("em"));
		if (!email.isEmpty() && !validEmail(email)) {
			return Reply.text("410");
		}
		Account other = email.isEmpty() ? null : byEmail(email);
		if (other != null && other != a) {
			return Reply.text("409");
		}
		boolean wholeProfile = r.field("fn") != null;
		if (wholeProfile) {
			a.firstName = orEmpty(r.field("fn"));
			a.lastName = orEmpty(r.field("ln"));
			a.country = orEmpty(r.field("co"));
			a.city = orEmpty(r.field("ci"));
			a.gender = orEmpty(r.field("sx"));
			a.timezone = orEmpty(r.field("tz")).matches("-?\\d+") ? Integer.parseInt(r.field("tz")) : 0;
			a.birthDate = orEmpty(r.field("bd"));
			a.shareNumber = "1".equals(r.field("sp")) ? 1 : 0;
		}
		boolean emailChanged = !email.equals(a.email);
		a.email = email;
		if (!email.isEmpty() && (emailChanged || !wholeProfile)) {
			sendEmailCode(a);
		}
		return Reply.text("200");
	}

	private Reply setUserId(Request r) {
		Account a = formAccount(r);
		if (a == null) {
			return Reply.text("401");
		}
		String userId = nz(r.field("un"));
		if (!validUserId(userId)) {
			return Reply.text("405");
		}
		Account other = byName(userId);
		if (other != null && other != a) {
			return Reply.text("408");
		}
		a.userId = userId;
		return Reply.text("200");
	}

	/**
	 * scp.ashx: no fields asks whether the app password is set (437) or not (438); "np" alone sets
	 * the first one; "op" and "np" change it.
	 */
	private Reply appPassword(Request r) {
		Account a = basicAccount(r);
		if (a == null) {
			return Reply.text("401");
		}
		String old = r.field("op");
		String fresh = r.field("np");
		if (fresh == null) {
			return Reply.text(a.appPassword == null ? "438" : "437");
		}
		if (old == null) {
			if (a.appPassword != null) {
				return Reply.text("437");
			}
		} else if (a.appPassword == null || !a.appPassword.equals(old)) {
			return Reply.text("440");
		} else if (fresh.equals(old)) {
			return Reply.text("439");
		}
		a.appPassword = fresh;
		return Reply.text("200");
	}

	/**
	 * avatar.ashx: "add" stores the image and answers its time, "check" tells whose avatar changed
	 * since "ts" (or the state of one login, "av"), "get" answers the image, scaled to w x h.
	 */
	private Reply avatar(Request r) {
		Account a = formAccount(r);
		if (a == null) {
			return Reply.text("401");
		}
		String login = nz(r.field("av"));
		switch (nz(r.field("a"))) {
		case "add":
			byte[] image = r.files.get("datafile");
			if (image == null || image.length == 0) {
				return Reply.text("400");
			}
			a.avatar = image;
			a.avatarTime = LocalDateTime.now(ZoneOffset.UTC).format(TIMESTAMP);
			server.log("account " + a.login + " has a new avatar");
			return Reply.text(a.avatarTime);
		case "check":
			if (r.field("av") != null) {
				return json(avatarState(byLogin(login), login));
			}
			String since = nz(r.field("ts"));
			JSONArray changed = new JSONArray();
			for (Account other : accounts) {
				if (other.avatarTime != null && other.avatarTime.compareTo(since) > 0) {
					changed.put(avatarState(other, other.login));
				}
			}
			return json(changed);
		case "get":
			Account owner = byLogin(login);
			if (owner == null || owner.avatar == null) {
				return new Reply(404, "image/jpeg", new byte[0]);
			}
			return new Reply(200, "image/jpeg", scaled(owner.avatar, nz(r.field("w")), nz(r.field("h"))));
		default:
			return Reply.text("400");
		}
	}

	/**
	 * attachment.ashx: "add" keeps the file ("datafile") a user sends to another ("to", a login)
	 * and answers the id it gets; "get" answers the file with that id ("id") to its sender or its
	 * recipient, an image scaled to w x h when they are given.
	 */
	private Reply attachment(Request r) {
		Account a = formAccount(r);
		if (a == null) {
			return Reply.text("401");
		}
		switch (nz(r.field("a"))) {
		case "add":
			byte[] data = r.files.get("datafile");
			if (data == null || data.length == 0 || byLogin(nz(r.field("to"))) == null) {
				return Reply.text("400");
			}
			long id = nextAttachment++;
			attachments.put(id, new String[] { a.login, r.field("to") });
			attachmentData.put(id, data);
			server.log("attachment " + id + " from " + a.login + " to " + r.field("to") + ", " + data.length + " bytes");
			return Reply.text(String.valueOf(id));
		case "get":
			String[] ends = nz(r.field("id")).matches("\\d{1,18}") ? attachments.get(Long.valueOf(r.field("id"))) : null;
			if (ends == null || !(a.login.equals(ends[0]) || a.login.equals(ends[1]))) {
				return new Reply(404, "application/octet-stream", new byte[0]);
			}
			byte[] file = attachmentData.get(Long.valueOf(r.field("id")));
			return new Reply(200, "application/octet-stream", scaled(file, nz(r.field("w")), nz(r.field("h"))));
		default:
			return Reply.text("400");
		}
	}

	private JSONObject avatarState(Account a, String login) {
		JSONObject state = new JSONObject();
		put(state, "l", login.matches("\\d{1,18}") ? (Object) Long.valueOf(login) : login);
		put(state, "fe", a != null && a.avatar != null ? "1" : "0");
		put(state, "ts", a != null && a.avatarTime != null ? a.avatarTime : NO_AVATAR);
		return state;
	}

	private static byte[] scaled(byte[] jpeg, String width, String height) {
		if (!width.matches("\\d+") || !height.matches("\\d+")) {
			return jpeg;
		}
		try {
			BufferedImage source = ImageIO.read(new ByteArrayInputStream(jpeg));
			if (source == null) {
				return jpeg;
			}
			BufferedImage target = new BufferedImage(Integer.parseInt(width), Integer.parseInt(height), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = target.createGraphics();
			g.drawImage(source, 0, 0, target.getWidth(), target.getHeight(), null);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(target, "jpg", out);
			return out.toByteArray();
		} catch (IOException e) {
			return jpeg;
		}
	}

	/**
	 * vm.ashx: "vm" and "em" save the settings ("NULL" for no e-mail); without them the settings
	 * are answered.
	 */
	private Reply voicemail(Request r) {
		Account a = formAccount(r);
		if (a == null) {
			return Reply.text("401");
		}
		if (r.field("vm") == null) {
			return json(new JSONObject(Map.of("em", a.voicemailEmail.isEmpty() ? "NULL" : a.voicemailEmail, "vm", a.voicemailMode)));
		}
		a.voicemailMode = r.field("vm");
		a.voicemailEmail = orEmpty(r.field("em"));
		return Reply.text("200");
	}

	// ---- users and contacts

	/**
	 * search.ashx: one field names the kind of query: em, pn, un or q (any part of a name).
	 */
	private Reply search(Request r) {
		JSONArray found = new JSONArray();
		for (Account a : accounts) {
			if (a.active && matches(a, r)) {
				JSONObject user = new JSONObject();
				put(user, "l", Integer.parseInt(a.login));
				put(user, "fn", a.firstName);
				put(user, "ln", a.lastName);
				put(user, "em", a.email);
				put(user, "un", a.userId);
				put(user, "os", "and");
				put(user, "pn", a.shareNumber == 1 ? a.number : "");
				put(user, "co", a.country);
				put(user, "ci", a.city);
				put(user, "ts", a.avatarTime == null ? NO_AVATAR : a.avatarTime);
				put(user, "fe", a.avatar == null ? "0" : "1");
				found.put(user);
			}
		}
		return json(found);
	}

	private static boolean matches(Account a, Request r) {
		if (r.field("em") != null) {
			return !a.email.isEmpty() && a.email.equalsIgnoreCase(r.field("em"));
		}
		if (r.field("pn") != null) {
			return !a.number.isEmpty() && a.number.equals(digits(r.field("pn")));
		}
		if (r.field("un") != null) {
			return !a.userId.isEmpty() && a.userId.equalsIgnoreCase(r.field("un"));
		}
		String q = nz(r.field("q")).toLowerCase(Locale.ROOT).trim();
		String names = (a.userId + " " + a.firstName + " " + a.lastName).toLowerCase(Locale.ROOT);
		return !q.isEmpty() && names.contains(q);
	}

	/**
	 * contacts.ashx: keeps the user's phone book ("full" replaces it, "update" merges by id,
	 * "remove" drops ids, "verify" compares counts). Which contacts are app users goes out as the
	 * SIP message the app reads; it is written to the log.
	 */
	private Reply contacts(Request r) {
		Account a = formAccount(r);
		if (a == null) {
			return Reply.text("401");
		}
		String list = nz(r.field("cl"));
		try {
			switch (nz(r.field("sm"))) {
			case "full":
				a.contacts.clear();
				// the new list goes in as an update
			case "update":
				JSONArray changed = new JSONArray(list);
				for (int i = 0; i < changed.length(); i++) {
					JSONObject contact = changed.getJSONObject(i);
					a.contacts.put(contact.optLong("id"), contact);
				}
				reportAppUsers(a, changed);
				return Reply.text("200");
			case "remove":
				JSONArray ids = new JSONArray(list);
				for (int i = 0; i < ids.length(); i++) {
					a.contacts.remove(ids.getLong(i));
				}
				return Reply.text("200");
			case "verify":
				JSONObject counts = new JSONObject(list);
				int numbers = 0;
				for (JSONObject contact : a.contacts.values()) {
					JSONArray n = contact.optJSONArray("numbers");
					numbers += n == null ? 0 : n.length();
				}
				boolean same = counts.optInt("acc", -1) == a.contacts.size() && counts.optInt("anc", -1) == numbers;
				return Reply.text(same ? "200" : "409");
			default:
				return Reply.text("400");
			}
		} catch (JSONException e) {
			return Reply.text("400");
		}
	}

	private void reportAppUsers(Account a, JSONArray contacts) throws JSONException {
		JSONArray phones = new JSONArray();
		JSONArray users = new JSONArray();
		for (int i = 0; i < contacts.length(); i++) {
			JSONObject contact = contacts.getJSONObject(i);
			JSONArray numbers = contact.optJSONArray("numbers");
			for (int j = 0; numbers != null && j < numbers.length(); j++) {
				String number = digits(numbers.getJSONObject(j).optString("number"));
				Account user = byNumber(number);
				if (user != null && user != a) {
					JSONObject entry = new JSONObject();
					put(entry, "id", contact.optLong("id"));
					put(entry, "n", Long.valueOf(number));
					put(entry, "l", Long.valueOf(user.login));
					put(entry, "os", "and");
					phones.put(entry);
				}
			}
			JSONArray names = contact.optJSONArray("users");
			for (int j = 0; names != null && j < names.length(); j++) {
				String name = names.getJSONObject(j).optString("name");
				Account user = name.isEmpty() ? null : byName(name);
				if (user != null && user != a && name.equalsIgnoreCase(user.userId)) {
					JSONObject entry = new JSONObject();
					put(entry, "id", contact.optLong("id"));
					put(entry, "u", name);
					put(entry, "l", Long.valueOf(user.login));
					put(entry, "os", "and");
					users.put(entry);
				}
			}
		}
		if (phones.length() > 0) {
			server.log("contacts of " + a.login + ": app users " + new JSONObject(Map.of("phones", phones)));
		}
		if (users.length() > 0) {
			server.log("contacts of " + a.login + ": app users " + new JSONObject(Map.of("users", users)));
		}
	}

	/**
	 * reco.ashx: without fields, who recommended the app to the user; with "t" (pn or un) and "v",
	 * names him, and he earns bonus minutes.
	 */
	private Reply recommendation(Request r) {
		Account a = basicAccount(r);
		if (a == null) {
			return Reply.text("401");
		}
		String type = r.field("t");
		String value = nz(r.field("v"));
		if (type == null) {
			if (a.recommendType == null) {
				return Reply.text("404");
			}
			return json(new JSONObject(Map.of("t", a.recommendType, "v", a.recommendValue)));
		}
		if (a.recommendType != null) {
			return Reply.text("409");
		}
		Account by = "pn".equals(type) ? byNumber(digits(value)) : "un".equals(type) ? byName(value) : null;
		if (by == null) {
			return Reply.text("404");
		}
		if (by == a) {
			return Reply.text("400");
		}
		a.recommendType = type;
		a.recommendValue = value;
		by.bonus.add(bonus("recommendation", 5));
		server.log("account " + a.login + " was recommended by " + by.login);
		return Reply.text("426");
	}

	// ---- the rest

	/**
	 * res.ashx: the text of key "k" in the first language of Accept-Language, else in English.
	 */
	private Reply resource(Request r) {
		String key = nz(r.field("k"));
		String accept = r.headers.containsKey("accept-language") ? r.headers.get("accept-language") : "";
		String language = accept.split("[-_,;]")[0].trim().toLowerCase(Locale.ROOT);
		String text = null;
		for (String[] res : RESOURCES) {
			if (res[0].equals(key) && (res[1].equals(language) || (text == null && res[1].equals("en")))) {
				text = res[2];
			}
		}
		return text == null ? Reply.text("404") : json(new JSONObject(Map.of("t", text)));
	}

	private Reply feedback(Request r) {
		String message = nz(r.field("msg"));
		if (message.isEmpty()) {
			return Reply.text("400");
		}
		server.log("feedback from " + nz(r.field("l")) + " (device " + nz(r.field("d")) + ", Android " + nz(r.field("osvn"))
				+ ", app " + nz(r.field("vvn")) + "): " + message);
		return Reply.text("200");
	}

	/**
	 * hello.ashx: the versions and release notes when the app is older than the current version;
	 * "200" when it is up to date.
	 */
	private Reply hello(Request r) {
		String version = nz(r.field("vvn"));
		server.log("hello from app " + version);
		if (!older(version, currentVersion)) {
			return Reply.text("200");
		}
		return json(new JSONObject(Map.of("mv", minVersion, "cv", currentVersion, "rn", releaseNotes)));
	}

	private static boolean older(String version, String than) {
		String[] mine = version.split("\\.");
		String[] theirs = than.split("\\.");
		for (int i = 0; i < Math.max(mine.length, theirs.length); i++) {
			int a = i < mine.length && mine[i].matches("\\d+") ? Integer.parseInt(mine[i]) : 0;
			int b = i < theirs.length && theirs[i].matches("\\d+") ? Integer.parseInt(theirs[i]) : 0;
			if (a != b) {
				return a < b;
			}
		}
		return false;
	}

	private Reply pushRegistration(Request r) {
		Account a = formAccount(r);
		if (a == null) {
			return Reply.text("401");
		}
		a.pushId = nz(r.field("id"));
		server.log("account " + a.login + (a.pushId.isEmpty() ? " stops push" : " gets push at " + a.pushId));
		return Reply.text("200");
	}

	private Reply sipServers() {
		JSONArray servers = new JSONArray();
		for (String[] s : SIP_SERVERS) {
			servers.put(new JSONObject(Map.of("prefix", s[0], "dns", s[1])));
		}
		return json(new JSONObject(Map.of("servers", servers)));
	}

	// ---- accounts

	private Account newAccount() {
		Account a = new Account();
		a.login = String.valueOf(nextLogin++);
		a.pin = String.format("%04d", random.nextInt(10000));
		a.balance = SIGN_UP_CREDIT;
		a.bonus.add(bonus("welcome", 10));
		accounts.add(a);
		return a;
	}

	private void sendEmailCode(Account a) {
		a.emailCode = randomText(8);
		// No e-mail is sent by this stub; the code and the activation link only reach the server
		// log, while the real service mails them to the account's address.
		server.log("E-mail to " + a.email + ": confirm with code " + a.emailCode + " or open https://www.provider.example/activate?code="
				+ a.emailCode);
	}

	private Account formAccount(Request r) {
		return check(r.field("l"), r.field("p"));
	}

	private Account basicAccount(Request r) {
		String[] credentials = r.basicCredentials();
		return credentials == null ? null : check(credentials[0], credentials[1]);
	}

	private Account anyAccount(Request r) {
		Account a = formAccount(r);
		return a != null ? a : basicAccount(r);
	}

	private Account check(String login, String password) {
		Account a = byLogin(login);
		return a != null && a.active && a.password.equals(password) ? a : null;
	}

	private Account byLogin(String login) {
		for (Account a : accounts) {
			if (a.login.equals(login)) {
				return a;
			}
		}
		return null;
	}

	private Account byNumber(String number) {
		for (Account a : accounts) {
			if (!number.isEmpty() && a.number.equals(number)) {
				return a;
			}
		}
		return null;
	}

	private Account byEmail(String email) {
		for (Account a : accounts) {
			if (!email.isEmpty() && a.email.equalsIgnoreCase(email)) {
				return a;
			}
		}
		return null;
	}

	/**
	 * By user ID, number or login.
	 */
	private Account byName(String name) {
		for (Account a : accounts) {
			if (!a.userId.isEmpty() && a.userId.equalsIgnoreCase(name)) {
				return a;
			}
		}
		Account a = byNumber(digits(name).equals(name) ? name : "");
		return a != null ? a : byLogin(name);
	}

	private static JSONObject credentials(Account a) {
		return new JSONObject(Map.of("l", a.login, "p", a.password));
	}

	private static JSONObject bonus(String type, int minutes) {
		JSONObject b = new JSONObject();
		put(b, "btp", type);
		put(b, "min", minutes);
		return b;
	}

	private static String[] rateFor(String number) {
		String[] best = null;
		for (String[] rate : RATES) {
			if (number.startsWith(rate[0]) && (best == null || rate[0].length() > best[0].length())) {
				best = rate;
			}
		}
		return best;
	}

	// ---- small helpers

	private static Reply json(Object json) {
		return Reply.text(json.toString());
	}

	private static void put(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	/**
	 * The app sends "NULL" for an empty field.
	 */
	private static String orEmpty(String s) {
		return s == null || "NULL".equals(s) ? "" : s;
	}

	/**
	 * Only the digits, without a leading 00: "+48 600-100-200" gives "48600100200".
	 */
	private static String digits(String s) {
		return nz(s).replaceAll("\\D", "").replaceFirst("^00", "");
	}

	private static String money(double amount) {
		return String.format(Locale.US, "$%.2f", amount);
	}

	private static boolean validEmail(String email) {
		return email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
	}

	private static boolean validUserId(String userId) {
		return userId.matches("[A-Za-z][A-Za-z0-9._-]{2,31}");
	}

	private String randomText(int length) {
		String letters = "abcdefghijkmnpqrstuvwxyz23456789";
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < length; i++) {
			text.append(letters.charAt(random.nextInt(letters.length())));
		}
		return text.toString();
	}

	private static final class Account {
		String login;
		String password = "";
		String number = "";
		String udid = "";
		String userId = "";
		String appPassword;
		String email = "";
		String emailCode;
		boolean active = true;
		double balance;
		final List<JSONObject> bonus = new ArrayList<JSONObject>();
		String firstName = "";
		String lastName = "";
		String country = "";
		String city = "";
		String gender = "";
		int timezone;
		String birthDate = "";
		int shareNumber;
		String avatarTime;
		byte[] avatar;
		String voicemailMode = "-1";
		String voicemailEmail = "";
		final Map<Long, JSONObject> contacts = new LinkedHashMap<Long, JSONObject>();
		String pushId = "";
		String pin;
		String recommendType;
		String recommendValue;
		final Map<Integer, String> planExpiry = new HashMap<Integer, String>();
		final List<Did> dids = new ArrayList<Did>();
		final Set<Long> nonces = new HashSet<Long>();
	}

	/**
	 * An activation code sent to a number for one device.
	 */
	private static final class Verification {
		final String udid;
		final String code;
		final long created = System.currentTimeMillis();
		int sent;
		int wrong;

		Verification(String udid, String code) {
			this.udid = udid;
			this.code = code;
		}

		boolean expired() {
			return System.currentTimeMillis() - created > VERIFICATION_MS;
		}
	}

	private static final class Did {
		final String id;
		final String number;
		final LocalDate paidUntil;
		String kind = "a";

		Did(String id, String number, LocalDate paidUntil) {
			this.id = id;
			this.number = number;
			this.paidUntil = paidUntil;
		}

		JSONObject toJson() {
			return new JSONObject(Map.of("co", id, "pn", number, "ts", paidUntil.toString(), "ds", kind));
		}
	}

	private static final class Offer {
		final int id;
		final String cc;
		final String country;
		final int prefixDigits;
		final int months;
		final double price;
		final double setupCost;

		Offer(int id, String cc, String country, int prefixDigits, int months, double price, double setupCost) {
			this.id = id;
			this.cc = cc;
			this.country = country;
			this.prefixDigits = prefixDigits;
			this.months = months;
			this.price = price;
			this.setupCost = setupCost;
		}

		JSONObject toJson() {
			JSONObject json = new JSONObject();
			put(json, "id", id);
			put(json, "cc", cc);
			put(json, "co", country);
			put(json, "pd", prefixDigits);
			put(json, "pn", months);
			put(json, "pc", price);
			put(json, "sc", setupCost);
			return json;
		}
	}

	private static final class Plan {
		final int id;
		final String name;
		final String description;
		final int periods;
		final double basePrice;
		final double price;
		final boolean available;
		final String[] terms;

		Plan(int id, String name, String description, int periods, double basePrice, double price, boolean available, String... terms) {
			this.id = id;
			this.name = name;
			this.description = description;
			this.periods = periods;
			this.basePrice = basePrice;
			this.price = price;
			this.available = available;
			this.terms = terms;
		}

		JSONObject toJson(boolean active, String expiry) {
			JSONObject json = new JSONObject();
			put(json, "n", name);
			put(json, "ds", description);
			put(json, "id", id);
			put(json, "pn", periods);
			put(json, "pc", basePrice);
			put(json, "sc", price);
			put(json, "a", active);
			put(json, "av", available);
			put(json, "ex", expiry);
			return json;
		}
	}
}
