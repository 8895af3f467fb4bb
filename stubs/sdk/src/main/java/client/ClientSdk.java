// Stand-in for an unidentified third-party client SDK (client.ClientSdk) that no reachable
// registry serves. This is NOT the real SDK: it only keeps the values it is given and whether
// start() ran; it contacts no host. Only the members the app calls are here.
package client;

import android.content.Context;

public final class ClientSdk {
	private static final ClientSdk INSTANCE = new ClientSdk();

	private Context context;
	private String clientId;
	private String accessToken;
	private String clientSecret;
	private boolean started;

	private ClientSdk() {
	}

	public static ClientSdk getInstance() {
		return INSTANCE;
	}

	public void init(Context context, String clientId, String accessToken, String clientSecret) {
		this.context = context.getApplicationContext();
		this.clientId = clientId;
		this.accessToken = accessToken;
		this.clientSecret = clientSecret;
	}

	public void start() {
		started = true;
	}
}
