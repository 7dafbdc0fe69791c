/*
 * Drives the purchase of a subliminal recording from start to finish on Robolectric. A list tap
 * opens the player, and its terms dialog starts PaymentScreenActivity for a result. The payment
 * outcome is then fed back into the player, which reveals its controls and starts
 * ForegroundService. buy, payAccepted and fillCard are shared with SubliminalPlayerTest, which
 * buys rows before playing them. The server's accept-payments switch is shared state: payAccepted
 * turns it on only around one Pay click and always turns it off again, so every other Pay click is
 * declined.
 */
package com.app.twinhorsesaudiotherapy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.app.twinhorsesaudiotherapy.activity.PaymentScreenActivity;
import com.app.twinhorsesaudiotherapy.activity.URLMediaPlayerNewActivity;
import com.app.twinhorsesaudiotherapy.fragment.SubLiminalRecordingsFragment;
import com.app.twinhorsesaudiotherapy.model.AllDetailsObjectsModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;

/** Paying for a recording from the player's terms dialog. */
public class PaymentTest extends AppTest {

    /**
     * Goes through the whole flow. An empty form is refused by the screen itself, and a filled
     * form is declined while payments are off. The form is then accepted, and the player gets
     * RESULT_OK for its original request.
     */
    @Test
    public void paymentFromTheTermsDialogBuysTheRecordingAndPlaysIt() {
        String userId = signIn("media-payment");
        // The tapped row has not been bought yet, so the player opens with the terms dialog
        // showing.
        URLMediaPlayerNewActivity player = next(SubliminalPlayerTest.tapRecording(2), URLMediaPlayerNewActivity.class);
        Dialog terms = ShadowDialog.getLatestDialog();
        ((CheckBox) terms.findViewById(R.id.cbPrivacyPolicy)).setChecked(true);
        // The policy box must be ticked first; without it Done only shows the terms alert and the
        // dialog stays open.
        terms.findViewById(R.id.btnDone).performClick();
        // The request is kept because its intent is needed again when the result is delivered back
        // to the player below.
        ShadowActivity.IntentForResult request = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(2140, request.requestCode);
        // The payment screen is built from the exact intent the player sent, so it sees the same
        // recording extras.
        PaymentScreenActivity pay = Robolectric.buildActivity(PaymentScreenActivity.class, request.intent).setup().get();
        pay.findViewById(R.id.btnPay).performClick();
        // With every field empty, the first check to fail is the card holder name.
        assertEquals(text(R.string.alert_card_holder_name), alertMessage());
        // Dismissed so that the next alertMessage reads the decline alert and not this one.
        ShadowDialog.getLatestDialog().dismiss();
        // The card is filled in with the test card values.
        fillCard(pay);
        pay.findViewById(R.id.btnPay).performClick();
        // The local checks now pass, but with payments off the server declines, and no purchase is
        // recorded for the user.
        assertEquals("Payment declined: this server takes no payments", alertMessage());
        assertTrue(server.purchases(userId).isEmpty());

        // Turns payments on for this one click only.
        payAccepted(pay);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // The accepted payment records sub_id "3", the id of the recording in the tapped row.
        assertEquals(Set.of("3"), server.purchases(userId));
        // A ForegroundService is hosted before the result arrives, so the player can bind to it
        // and start playback.
        SubliminalPlayerTest.hostService();
        // Delivers RESULT_OK for the same intent the player started, as the payment screen's
        // finish would.
        shadowOf(player).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(SubLiminalRecordingsFragment.isUpdatedSubliminal);
        // The list under the player clears the flag when it comes back; this test leaves it here.
        SubLiminalRecordingsFragment.isUpdatedSubliminal = false;
        // The controls bar, hidden for an unbought recording, is visible once the purchase result
        // arrives.
        assertEquals(View.VISIBLE, player.findViewById(R.id.controls_bar).getVisibility());
        // The player starts the service with the bought recording's model as an extra, and its
        // sub_id matches the purchase.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("3", ((AllDetailsObjectsModel) started.getSerializableExtra("subliminalRecordingDetailsObjectsModel")).getSub_id());
    }

    /** Buys the recording at this list row on the payment screen, as a user would. */
    static void buy(int row) {
        // The intent that the list tap would open the player with is captured, not run. Its extras
        // are copied into a payment-screen intent, so the purchase skips the player and its terms
        // dialog.
        Intent open = shadowOf(SubliminalPlayerTest.tapRecording(row)).getNextStartedActivity();
        PaymentScreenActivity pay = Robolectric.buildActivity(PaymentScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentScreenActivity.class).putExtras(open)).setup().get();
        fillCard(pay);
        payAccepted(pay);
    }

    /**
     * Clicks Pay while the server accepts payments, then waits until the screen finishes. The
     * finally block turns payments off even if the click or the wait throws, so later clicks in
     * the run stay declined.
     */
    static void payAccepted(PaymentScreenActivity pay) {
        server.setAcceptPayments(true);
        try {
            pay.findViewById(R.id.btnPay).performClick();
            waitUntil(pay::isFinishing);
        } finally {
            server.setAcceptPayments(false);
        }
    }

    /**
     * Fills all five card fields with values that pass the screen's own checks; the server alone
     * decides the outcome. ids and values are paired by index, so both arrays must keep the same
     * order and length.
     */
    static void fillCard(Activity pay) {
        int[] ids = {R.id.etCardHolderName, R.id.etCardNumber, R.id.etExpMonth, R.id.etExpYear, R.id.etCvv};
        String[] values = {"Test User", "4242424242424242", "12", "2030", "123"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) pay.findViewById(ids[i])).setText(values[i]);
        }
    }
}
