package william.quietmoves;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric stands in for the phone and does the host's part, no more. It launches
 * the manifest's launcher activity with the permissions granted, the app's server setting
 * (-Dquietmoves.serveur) pointed at the running stand-in, lets Startup's wait pass, then prints
 * the screen that opens with the texts of its views and writes it to target/demarrage.png.
 *
 * mvn -B -q test -Dtest=Demarrage -Dquietmoves.serveur=http://localhost:8080/
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Demarrage {

    @Test
    public void demarre() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent lanceur = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Activity ecran = lance(lanceur);

        // Startup waits 2 s on its own thread before it opens the next screen
        Intent suivante = null;
        for (int i = 0; i < 400 && suivante == null && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            suivante = shadowOf(application).getNextStartedActivity();
        }
        if (suivante != null)
            ecran = lance(suivante);
        Dialog dialogue = ShadowDialog.getLatestDialog();
        View racine = dialogue != null && dialogue.isShowing() ? dialogue.getWindow().getDecorView() : ecran.getWindow().getDecorView();

        System.out.println("À l'écran : " + ecran.getClass().getSimpleName() + " « " + ecran.getTitle() + " »");
        affiche(racine, "  ");
        File image = new File("target/demarrage.png");
        Bitmap bitmap = Bitmap.createBitmap(racine.getWidth(), racine.getHeight(), Bitmap.Config.ARGB_8888);
        racine.draw(new Canvas(bitmap));
        try (FileOutputStream sortie = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, sortie);
        }
        System.out.println("Image de l'écran : " + image.getAbsolutePath());
    }

    static Activity lance(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> classe = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    /** The visible views, one a line: class, id and text or hint. */
    static void affiche(View vue, String marge) {
        if (vue.getVisibility() != View.VISIBLE)
            return;
        String ligne = marge + vue.getClass().getSimpleName();
        if (vue.getId() != View.NO_ID && vue.getId() > 0)
            ligne += " #" + vue.getResources().getResourceEntryName(vue.getId());
        if (vue instanceof TextView) {
            TextView texte = (TextView) vue;
            ligne += texte.length() > 0 ? " « " + texte.getText() + " »" : texte.getHint() != null ? " (" + texte.getHint() + ")" : "";
        }
        System.out.println(ligne);
        if (vue instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++)
                affiche(((ViewGroup) vue).getChildAt(i), marge + "  ");
    }
}
