/*
 * Example game activity used by the tests. onCreate points both base URLs at the server this class
 * starts and calls init. onSignedIn starts the checks for the signed-in user, and onDestroy calls
 * exitGame. Every status code the SDK reports is appended to codes, which the tests read in order.
 */
package app.example;

import android.app.Activity;
import android.os.Bundle;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.service.options.SdkLaunchParams;
import app.stub.StandInServer;
import app.zenvario.ResultCallback;
import app.zenvario.ZenvaRioFacade;

/**
 * An example of the game's side: init when the activity is made, start after the game's own
 * sign-in, exitGame when the player leaves. Here it talks to the stand-in servers and runs under
 * Robolectric; ZenvaRioFlowTest drives it.
 */
public class ExampleGameActivity extends Activity implements ResultCallback {
    public static final String APP_ID = "example-game";
    /**
     * The stand-in anti-addiction server and open API, started once.
     */
    public static final StandInServer SERVER = startServer();
    /**
     * The codes that reached the game, oldest first: 500 lets the player in, 1030 ends the
     * play time, and so on.
     */
    public static final List<Integer> codes = new CopyOnWriteArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkLaunchParams params = new SdkLaunchParams();
        params.serverUrl = SERVER.serverUrl();
        params.openApiUrl = SERVER.openApiUrl();
        ZenvaRioFacade.init(this, APP_ID, params, this);
    }

    /**
     * The game's sign-in gave the user id and the access token.
     */
    public void onSignedIn(String userId, String accessToken, boolean allowCancelAuth) {
        // allowCancelAuth is passed through unchanged from the game's sign-in.
        ZenvaRioFacade.startZenvaRio(this, allowCancelAuth, userId, accessToken);
    }

    @Override
    public void onResult(int status, Map<String, Object> additionalInfo) {
        // Only the status is kept; additionalInfo is dropped.
        codes.add(status);
    }

    @Override
    protected void onDestroy() {
        // exitGame runs before super.onDestroy, while the activity still exists.
        ZenvaRioFacade.exitGame();
        super.onDestroy();
    }

    private static StandInServer startServer() {
        try {
            StandInServer server = new StandInServer().start();
            server.registerApp(APP_ID, "example-client");
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
