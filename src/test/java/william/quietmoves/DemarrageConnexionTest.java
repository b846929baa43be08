package william.quietmoves;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import william.quietmoves.Activity.Login;
import william.quietmoves.Activity.MenuPrincipal;
import william.quietmoves.Activity.Startup;
import william.quietmoves.Activity.Verification_telephone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2 and 4: the start, logging in, activating the phone. */
public class DemarrageConnexionTest extends Essai {

    @Test
    public void leDemarrageOuvreLoginQuandLeReseauEstLa() {
        Startup startup = Robolectric.buildActivity(Startup.class).setup().get();
        ouvre(Login.class);
        assertTrue(startup.isFinishing());
    }

    @Test
    public void sansReseauLeDemarrageAvertitEtNOuvreRien() throws Exception {
        ConnectivityManager reseau = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(reseau).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(reseau).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Robolectric.buildActivity(Startup.class).setup();
        attends("l'avertissement", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog avertissement = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(avertissement.isShowing());
        assertEquals(application.getString(R.string.Message), shadowOf(avertissement).getMessage().toString());
        assertNull(shadowOf(application).getNextStartedActivity());
    }
}
