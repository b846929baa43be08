/*
 * Splash screen shown at launch. It keeps the screen in portrait with a progress bar and reads the
 * Wi-Fi and mobile network state on a worker thread. After a two-second wait it goes back to the
 * UI thread and either warns that no network is available and exits the process, or shows a toast
 * naming the connection type and opens Login. On Android M and later the worker thread starts once
 * the phone-state and storage permissions are already granted, or once the permission dialog
 * returns; on older versions it starts at once.
 */
package william.quietmoves.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import william.quietmoves.R;

public class Startup extends AppCompatActivity {

    NetworkInfo netwifi,netmobile;
    ProgressBar Chargement;
    /**
     * Both flags start false, so a null NetworkInfo leaves that link counted as down; they are set
     * on the UI thread after the wait.
     */
    boolean MobileConn=false,WifiConn=false;
    /**
     * When both networks are up, this ends as the mobile-data label, because the mobile check runs
     * second and overwrites it.
     */
    String info="";
    /**
     * Static handle returned by getInstance; it is set in onCreate and never cleared here, so it
     * can point to a finished instance.
     */
    static Startup Startup;
    /**
     * A Thread may be started only once; a second start throws IllegalThreadStateException.
     */
    Thread tt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Startup=this;

        // système ne change pas d'orientation
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_startup);
        Chargement=(ProgressBar)findViewById(R.id.progressBar);

        // Réccupere la connection
        Chargement.setVisibility(View.VISIBLE);
        tt=new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // Information sur la connection
                    ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    // getNetworkInfo returns null when the device has no network of that type, and
                    // the UI step below checks for this.
                    netwifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    netmobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                    // The pause keeps the splash visible; an interrupt cuts the wait short but
                    // still continues to the UI step.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Lance une fenetre
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The user left the splash screen during the wait: neither warn nor open Login.
                        if (isFinishing())
                            return;
                        // Vérifie le type de la connection et ajoute un message convenable
                        if(netwifi != null) {
                            if(netwifi.isConnectedOrConnecting()) {
                                // Wi-Fi counts as up only when fully connected, while the mobile
                                // branch below also counts a link that is still connecting.
                                WifiConn = netwifi.isConnected();
                                info=getString(R.string.wifi);
                            }
                        }
                        else
                            WifiConn=false;


                        if(netmobile != null) {
                            if(netmobile.isConnectedOrConnecting()) {
                                MobileConn = true;
                                info=getString(R.string.donné);
                            }
                        }
                        else
                            MobileConn=false;

                        // Dans le cas où il y a pas de réseau
                        if(!(MobileConn||WifiConn)) {
                            // Envoit un message d'avertissement (pas de connection)
                            AlertDialog.Builder FenetreAlerte=new AlertDialog.Builder(Startup.this);
                            FenetreAlerte.setTitle(R.string.TitleMessage);
                            FenetreAlerte.setMessage(R.string.Message);
                            FenetreAlerte.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    // After finish, System.exit ends the whole process rather than
                                    // just this screen.
                                    System.exit(0);
                                }
                            });
                            FenetreAlerte.show();
                        }

                        else
                        {
                            // Affiche le message de la connection
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // The toast appears only on M and later with phone-state
                                // permission granted, so below M it is never shown.
                                if(ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                                    Toast toast=Toast.makeText(getApplicationContext(),info, Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            }

                            // Envoie une nouvelle intention à la page login
                            Intent activityLogin=new Intent(Startup.this ,Login.class);
                            // Startup is not finished here, so it stays in the back stack under
                            // Login.
                            startActivity(activityLogin);
                        }
                    }
                });
            }
        });


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both permissions must be granted for the thread to start right away; otherwise the
            // request below shows the dialog and onRequestPermissionsResult starts it.
            if(ActivityCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                // Lance le théard de connection
                tt.start();
            }
            else {
                // Demande la permision à l'utilisateur
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
        else{
            // Lance le théard de connection
            tt.start();
        }
    }


    public static Startup getInstance(){
        return Startup;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Lance le théard
        tt.start();
    }
}
