/*
 * Drives ExampleGameActivity through sign-in, real-name, authorization, limit, retry and token
 * scenarios against the StandInServer held in ExampleGameActivity.SERVER, then pumps the
 * Robolectric main looper until the shared codes list or the server's request log shows the
 * expected result. The server and the users counter outlive each test, so every test makes fresh
 * user ids and measures request counts against a baseline taken at its start. Dialogs are looked
 * up by fragment tag, and each button's label is checked before it is clicked.
 */
package app.zenvario;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static app.example.ExampleGameActivity.codes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.example.ExampleGameActivity;
import app.service.AntiAddictionSdk;
import app.service.SdkCallback;
import app.stub.StandInServer;

/**
 * The jobs, driven through the example game as a player would, against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenvaRioFlowTest {
    /**
     * Written in the "METHOD path" form that the server appends to its requests list, so count()
     * can match them exactly.
     */
    private static final String STATE = "GET /anti-addiction/real-name/state";
    private static final String REAL_NAME = "POST /anti-addiction/real-name";
    private static final String LEAVE = "POST /anti-addiction/leave";
    /**
     * Static and never reset, so user ids stay unique across the whole run while the server keeps
     * every user's state.
     */
    private static int users = 0;
    /**
     * One server serves all tests, so users and requests from earlier tests remain visible here.
     */
    private final StandInServer server = ExampleGameActivity.SERVER;
    private ActivityController<ExampleGameActivity> controller;
    private ExampleGameActivity game;

    @Before
    public void setUp() {
        // codes is static on the activity and would otherwise carry values over from the previous
        // test.
        codes.clear();
        // Restored because some tests lower it, and the server reads it on every login.
        server.dailyAllowance = 3600;
        controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = controller.get();
    }

    @Test
    public void verifiedAdultEntersAndLeaves() {
        // Taken as a baseline because the shared log already holds leave requests from earlier
        // tests.
        int leaves = count(LEAVE);
        game.onSignedIn(verifiedUser(30), token(null), false);
        // Checked before any looper pumping: the progress dialog appears as soon as onSignedIn is
        // called.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // One leave request is expected during the start itself, before the activity is destroyed.
        await(() -> codes.contains(500) && count(LEAVE) == leaves + 1);
        assertTrue(server.requests.contains("GET /open/config"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Destroying the activity is expected to send a second leave request.
        controller.destroy();
        await(() -> count(LEAVE) == leaves + 2);
    }

    @Test
    public void minorWithTimeLeftEntersOnConfirmUntilTimeIsUp() throws InterruptedException {
        // With one second allowed, the server's login gives a fresh minor remaining_time max(0,
        // 1000 - 0) / 1000 = 1.
        server.dailyAllowance = 1;
        game.onSignedIn(verifiedUser(16), token(null), false);
        await(() -> codes.contains(1095));
        // Code 1095 arrives while the dialog waits for confirmation, and 500 must not appear
        // before the click.
        assertFalse(codes.contains(500));
        click(alert("DialogGameRealName"), BUTTON_POSITIVE, "进入游戏");
        assertEquals(1, Collections.frequency(codes, 500));
        // The sleep advances wall-clock time, which idleFor does not. idleFor then runs
        // main-looper tasks due within one second, so the one-second allowance is used up on both
        // clocks.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> codes.contains(1030));
    }

    @Test
    public void minorWithNoTimeLeftIsTold() {
        // With no allowance, the server's login returns remaining_time 0 for any verified minor.
        server.dailyAllowance = 0;
        game.onSignedIn(verifiedUser(10), token(null), false);
        await(() -> codes.contains(1030));
        assertEquals("退出游戏", alert("DialogGameRealName").getButton(BUTTON_POSITIVE).getText());
        assertFalse(codes.contains(500));
    }

    @Test
    public void unverifiedUserEntersRealNameAndPlays() {
        int submitted = count(REAL_NAME);
        game.onSignedIn(newUser(), token(null), false);
        View view = realNameView();
        // Submitting the empty form must produce a message locally and send no real-name request.
        view.findViewById(R.id.submit).performClick();
        assertFalse(((TextView) view.findViewById(R.id.message)).getText().toString().isEmpty());
        assertEquals(submitted, count(REAL_NAME));
        // idCard(25) gives a well-formed adult number, so the server verifies it at once.
        submit(view, "张三", idCard(25));
        await(() -> codes.contains(500));
    }

    @Test
    public void authorizationWithAccountIdentityPlays() {
        // The token's account carries a name and a valid card, so the server's authorize call
        // verifies the user from them.
        game.onSignedIn(newUser(), token(idCard(20)), true);
        click(alert("DialogTapAuthorization"), BUTTON_POSITIVE, "授权");
        await(() -> codes.contains(500));
    }

    @Test
    public void authorizationOffersRealNameAndClosingReports9002() {
        String user = newUser();
        String token = token(null);
        game.onSignedIn(user, token, true);
        // The neutral button switches to manual entry. Closing that view is expected to record
        // 9002 and nothing else.
        click(alert("DialogTapAuthorization"), BUTTON_NEUTRAL, "手动输入");
        realNameView().findViewById(R.id.close).performClick();
        assertEquals(Collections.singletonList(9002), codes);
        // The same user and token again, this time dismissing the authorization dialog directly.
        game.onSignedIn(user, token, true);
        click(alert("DialogTapAuthorization"), BUTTON_NEGATIVE, "关闭");
        assertEquals(2, Collections.frequency(codes, 9002));
    }

    @Test
    public void detailsAwaitingConfirmationAreConfirmed() {
        String user = newUser();
        // The details are stored as awaiting confirmation, so the server reports the user
        // unverified with need_verify true.
        server.registerUser(user, "王五", idCard(40), true);
        game.onSignedIn(user, token(null), false);
        View view = realNameView();
        // Both fields are locked. Submitting sends them empty, and the server then verifies with
        // the stored details.
        assertFalse(view.findViewById(R.id.name).isEnabled());
        assertFalse(view.findViewById(R.id.id_card).isEnabled());
        view.findViewById(R.id.submit).performClick();
        await(() -> codes.contains(500));
    }

    @Test
    public void limitedUserGetsTheLimitNotice() {
        String user = newUser();
        String token = token(idCard(20));
        // A second activity holds the authorization dialog open while the failures build up
        // through the main game.
        ExampleGameActivity other = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        other.onSignedIn(user, token, true);
        AlertDialog authorization = (AlertDialog) fragment(other, "DialogTapAuthorization").getDialog();
        game.onSignedIn(user, token, false);
        View view = realNameView();
        // Swaps the check character for one that differs from the correct one. If the correct one
        // is "0" it becomes "1", otherwise "0", so the check fails.
        String wrongCheck = idCard(25).substring(0, 17) + (idCard(25).endsWith("0") ? "1" : "0");
        int submitted = count(REAL_NAME);
        // Three failed submissions bring the server's failures count to its limit of 3.
        for (int i = 0; i < 3; i++) {
            submit(view, "张三", wrongCheck);
        }
        // The submissions complete asynchronously, so the test waits until all three have reached
        // the server before authorizing.
        await(() -> count(REAL_NAME) == submitted + 3);
        // The authorize call now meets the server's limited reply.
        click(authorization, BUTTON_POSITIVE, "授权");
        assertLimitNotice(authorization);
        view.findViewById(R.id.close).performClick();
        // The dialog shown after closing the view becomes the baseline, so the next sign-in must
        // put up a new notice.
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        game.onSignedIn(user, token, false);
        assertLimitNotice(notice);
        assertFalse(codes.contains(500));
    }

    @Test
    public void failedStartOrStateQueryOffersRetry() throws IOException {
        String adult = verifiedUser(30);
        // The sign-in runs with the server down. The finally block restarts it, and start reuses
        // the earlier address, so the port the game holds stays valid.
        server.stop();
        AlertDialog offline;
        try {
            game.onSignedIn(adult, token(null), false);
            offline = alert("DialogRetry");
        } finally {
            server.start();
        }
        click(offline, BUTTON_POSITIVE, "重试");
        await(() -> codes.contains(500));
        int queries = count(STATE);
        // An empty user id makes the server reject the state query with 400 through req(), so the
        // retry dialog shows with the StringIds texts.
        game.onSignedIn("", token(null), false);
        AlertDialog retry = alert("DialogRetry");
        assertEquals(game.getString(StringIds.titleStringId), shadowOf(retry).getTitle().toString());
        assertEquals(game.getString(StringIds.descStringId), shadowOf(retry).getMessage().toString());
        click(retry, BUTTON_POSITIVE, "重试");
        // The failed query plus the retried one add two state requests.
        await(() -> count(STATE) == queries + 2);
    }

    @Test
    public void unreadableOrForeignTokenStopsTheStart() {
        int queries = count(STATE);
        // A string that cannot be read as a token must record 1000 and dismiss the progress
        // dialog.
        game.onSignedIn(newUser(), "not a token", false);
        await(() -> codes.contains(1000) && !ShadowDialog.getLatestDialog().isShowing());
        JsonObject foreign = JsonParser.parseString(token(null)).getAsJsonObject();
        // A well-formed token whose mac_key the server never issued, so any request it signs fails
        // the server's MAC check.
        foreign.addProperty("mac_key", "another key");
        game.onSignedIn(newUser(), foreign.toString(), false);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The second failure adds no code, and neither failure reaches a state query.
        assertEquals(Collections.singletonList(1000), codes);
        assertEquals(queries, count(STATE));
    }

    @Test
    public void loginOfUnverifiedUserShowsTheVerifyNotice() {
        String user = newUser();
        game.onSignedIn(user, token(null), false);
        // Waiting for the real-name view confirms the user is still unverified before login is
        // called.
        realNameView();
        // The server's login answers an unverified user with age_range -1.
        AntiAddictionSdk.login(user, new SdkCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Throwable throwable) {
                fail(throwable.toString());
            }
        });
        await(() -> codes.contains(1050));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("去实名", notice.getButton(BUTTON_POSITIVE).getText());
        assertEquals("退出游戏", notice.getButton(BUTTON_NEGATIVE).getText());
    }

    private String newUser() {
        // Pre-increment, so the first id is "player1".
        return "player" + ++users;
    }

    private String verifiedUser(int age) {
        String user = newUser();
        // Passing false stores the user as verified and not awaiting confirmation.
        server.registerUser(user, "李四", idCard(age), false);
        return user;
    }

    /**
     * A valid ID number of someone who turned that age yesterday.
     */
    private static String idCard(int age) {
        // For age 25 the birth date is 25 years and one day before today, so Period gives exactly
        // 25. "110101", the eight-digit date and "123" make the 17 digits that checkChar
        // completes.
        String first17 = "110101" + LocalDate.now().minusYears(age).minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        return first17 + StandInServer.checkChar(first17);
    }

    private String token(String idCard) {
        // Named from the current users value, so the account pairs with the most recent newUser. A
        // name is attached only when a card is given.
        return server.issueToken("account" + users, idCard == null ? null : "赵六", idCard);
    }

    private int count(String request) {
        return Collections.frequency(server.requests, request);
    }

    /**
     * Up to 500 rounds with a 20 ms sleep, about ten seconds plus idle time. Each round runs
     * queued main-looper work before the condition is checked, so results posted from other
     * threads are seen.
     */
    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    private static DialogFragment fragment(Activity activity, String tag) {
        // Waits for the fragment to be added, since the dialogs are shown asynchronously after
        // sign-in.
        await(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private AlertDialog alert(String tag) {
        return (AlertDialog) fragment(game, tag).getDialog();
    }

    private View realNameView() {
        return fragment(game, "DialogGameRealName").getView();
    }

    /**
     * The 1002 notice, with its own text, replaces the latest dialog.
     */
    private static void assertLimitNotice(AlertDialog before) {
        // Requires a dialog other than the one given, already showing, so a notice left over from
        // before does not pass.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("实名认证受限", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    private static void click(AlertDialog dialog, int button, String text) {
        assertEquals(text, dialog.getButton(button).getText());
        dialog.getButton(button).performClick();
        // Runs work the click posted, but does not wait for network replies.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void submit(View view, String name, String idCard) {
        ((TextView) view.findViewById(R.id.name)).setText(name);
        ((TextView) view.findViewById(R.id.id_card)).setText(idCard);
        // Neither idles nor waits, so callers must await any result.
        view.findViewById(R.id.submit).performClick();
    }
}
