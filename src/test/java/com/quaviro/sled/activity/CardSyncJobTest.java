package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prinono.app.ApiClient;
import com.prinono.app.BackendHarness;
import com.prinono.app.CardSync;
import com.prinono.app.LoginManager;
import com.quaviro.sled.StartedAppTest;
import com.quaviro.sled.model.UserCardModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import server.BackendServer;

/**
 * The card sync as the cards screen runs it (CardSync, also run at start and by the page's
 * refreshBindingCardsInfo): a card type the server sends without cards is passed over.
 */
public class CardSyncJobTest extends StartedAppTest {

	static BackendServer server;

	@BeforeClass
	public static void backend() throws Exception {
		server = BackendHarness.start();
	}

	@Test
	public void cardsOfATypeAfterAnEmptyTypeAreStored() throws Exception {
		JSONArray cards = server.store().first("users", "loginName", BackendHarness.USER).getJSONArray("cards");
		JSONObject socialCardType = server.store().first("cardTypes", "typeId", "t2");
		int seeded = cards.length();
		cards.put(new JSONObject().put("typeId", "t3").put("typeCode", "JSZ").put("typeName", "驾驶证").put("corrType", "ZJ")
				.put("CODE", "JSZH").put("NAME", "驾驶证号").put("value", "440101000000").put("extId", "e9").put("userId", "u1001"));
		try {
			BackendHarness.onWorker(() -> ApiClient.loginInternal(BackendHarness.USER, BackendHarness.PASSWORD, false));
			LoginManager.login("u1001", BackendHarness.USER, BackendHarness.PASSWORD);
			Robolectric.buildActivity(CardInfoActivity.class).setup();
			// the seed user has no SBK card, listed between SFZ and JSZ
			assertTrue(NewsJobs.await(() -> UserCardModel.getListByTypeCode("JSZ").size() == 1));

			// the server nests XSZ cards one array per card, so the type between SFZ and JSZ now lists an array, not a card
			cards.put(new JSONObject().put("typeId", "t4").put("typeCode", "XSZ").put("CODE", "clcph").put("value", "A12345")
					.put("extId", "e8").put("userId", "u1001"));
			socialCardType.put("typeCode", "XSZ");
			BackendHarness.onWorker(() -> {
				CardSync.syncCards();
				return null;
			});
			assertEquals(1, UserCardModel.getListByTypeCode("JSZ").size());
		} finally {
			socialCardType.put("typeCode", "SBK");
			while (cards.length() > seeded) {
				cards.remove(cards.length() - 1);
			}
		}
	}
}
