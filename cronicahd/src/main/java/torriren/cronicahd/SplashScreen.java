/*
 * Shows a splash layout while a background thread checks for an active network. When one exists,
 * the thread downloads and parses the supplements XML and then fills the shared Secciones list
 * that MainActivity reads for its drawer. Whatever happens in that thread, its finally block
 * starts MainActivity and closes the splash. Before all this, onCreate records a screen view with
 * the application's analytics tracker.
 */
package torriren.cronicahd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import torriren.cronicahd.entidades.Secciones;
import torriren.cronicahd.parsers.SeccionesParser;
import torriren.cronicahd.parsers.SuplementosParser;

public class SplashScreen extends Activity {


    /**
     * Holds the result of the network check on the splash thread and stays true until that check
     * runs. It is static, so it can be read without an instance.
     */
    public static boolean Online = true;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.splash);
        // Get the shared instance of the Google Analytics tracker, found in the Application class.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        // Set the screen name on the tracker so that it's sent in each hit.
        mTracker.setScreenName("Acceso");
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        final Thread splashThread;
        // The network check and the download run on a separate thread because both block, and
        // Android does not allow network access on the main thread.
        splashThread = new Thread() {
            @Override
            public void run() {
                try {

                    Online = isNetworkAvailable();
                    // When offline, nothing is downloaded and CargarSecciones is not called, so
                    // the Noticias group gets no children from this run.
                    if (Online) {
                        CargarXml();
                    }

                } finally {

                    // Because this sits in finally, the app moves on to MainActivity even if
                    // loading throws. finish removes the splash so that back does not return to
                    // it.
                    Intent i = new Intent();
                    i.setClassName("torriren.cronicahd",
                            "torriren.cronicahd.MainActivity");
                    startActivity(i);

                    finish();
                }
            }
        };

        splashThread.start();
    }

    private void CargarXml() {
        try {
            /* Handling XML */
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // External entities are turned off so the parser does not fetch or read resources that
            // the downloaded document refers to.
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser sp = spf.newSAXParser();

            XMLReader xr = sp.getXMLReader();

            /*Creamos una variable url del tipo URL para almacenar la dirección*/

            URL sourceUrl = new URL(getResources().getString(
                    R.string.url_suplementos) + "suplementos.xml");

            /*Creamos nuestro Handler*/
            SuplementosParser suplementoParser = new SuplementosParser(this);

            /*Asignamos el Handler al XMLReader*/
            xr.setContentHandler(suplementoParser);

            /*Abrimos un Stream hacia la dirección*/
            InputStream is = sourceUrl.openStream();

            /*Parseamos el contenido del Stream*/
            try {
                xr.parse(new InputSource(is));
            } finally {
                // Closing in finally releases the stream even when parsing throws.
                is.close();
            }

        } catch (Exception e) {
            // Any failure, whether an address, network or parse error, is only printed, and
            // control then continues to CargarSecciones.
            System.out.println("XML Pasing Excpetion = " + e);
        }

        // Runs after the try block, so the sections are filled even when the supplements download
        // fails.
        CargarSecciones();

    }

    private void CargarSecciones() {

        // The order of these pairs is the order MainActivity relies on for child positions 0 to
        // 11, for example Policiaca at 1.
        Secciones listaSecciones = SeccionesParser.getSeccionesList();

        listaSecciones.setIdentificador(1);
        listaSecciones.setTitulo("Portada");

        listaSecciones.setIdentificador(2);
        listaSecciones.setTitulo("Policiaca");

        listaSecciones.setIdentificador(3);
        listaSecciones.setTitulo("Mexicali");

        listaSecciones.setIdentificador(4);
        listaSecciones.setTitulo("Lo curioso");

        listaSecciones.setIdentificador(5);
        listaSecciones.setTitulo("Entretenimiento");

        listaSecciones.setIdentificador(6);
        listaSecciones.setTitulo("Nacional");

        listaSecciones.setIdentificador(7);
        listaSecciones.setTitulo("Internacional");

        listaSecciones.setIdentificador(8);
        listaSecciones.setTitulo("Deportes");

        listaSecciones.setIdentificador(9);
        // The leading spaces are part of the title text, so these two entries appear set apart
        // under Deportes in the drawer.
        listaSecciones.setTitulo("     Deportes Local");

        listaSecciones.setIdentificador(10);
        listaSecciones.setTitulo("     LMP");

        listaSecciones.setIdentificador(11);
        listaSecciones.setTitulo("Ciencia y Tecnología");

        listaSecciones.setIdentificador(12);
        listaSecciones.setTitulo("Vida y Estilo");



    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Any active network counts as online; the result does not test whether the server can be
        // reached.
        return activeNetworkInfo != null;
    }
}
