// Stand-in for the New Relic Android agent's NewRelic class (com.newrelic.agent:android-agent),
// which no reachable registry serves. This is NOT the real SDK: it keeps the token and a started
// flag and sends nothing anywhere. Only the members the app calls are here.
package com.newrelic.agent.android;

import android.content.Context;

public final class NewRelic {
	private static boolean started;

	private final String applicationToken;

	private NewRelic(String applicationToken) {
		this.applicationToken = applicationToken;
	}

	public static NewRelic withApplicationToken(String token) {
		return new NewRelic(token);
	}

	public void start(Context context) {
		started = true;
	}
}
