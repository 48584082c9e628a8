/*
 * Shows a splash screen while startup data loads, then hands over to MainActivity. onCreate sends
 * an Acceso screen view through the application's analytics tracker and starts a background
 * thread. When a network is present, that thread downloads and parses the supplements XML, then
 * fills the shared section list that MainActivity reads to build its drawer. Whether or not
 * loading succeeds, the thread starts MainActivity and finishes the splash.
 */
package torriren.imparcialhd;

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

import torriren.imparcialhd.entidades.Secciones;
import torriren.imparcialhd.parsers.SeccionesParser;
import torriren.imparcialhd.parsers.SuplementosParser;

public class SplashScreen extends Activity {
	/**
	 * Result of the last network check, public and static so other classes can read it. It stays
	 * true until the splash thread sets it.
	 */
	public static boolean Online = true;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
		Tracker mTracker = application.getDefaultTracker();
	    mTracker.setScreenName("Acceso");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Network work runs off the main thread, and the finally block starts MainActivity even if
        // loading throws.
        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    Online = isNetworkAvailable();
                    if (Online == true) {
                    	CargarXml();
                    }
                   
                } finally {
                    Intent i = new Intent();
                    // The target is named by package and class strings rather than by a class
                    // literal.
                    i.setClassName("torriren.imparcialhd",
                            "torriren.imparcialhd.MainActivity");
                    startActivity(i);
                    finish();

                }
            }
        };
        splashThread.start();

    } 

    /**
     * Streams suplementos.xml, from the address in the url_suplementos string, into
     * SuplementosParser. Any failure is printed and swallowed, and CargarSecciones runs afterwards
     * either way, so the section titles are set even when the XML cannot be read.
     */
    private void CargarXml(){


       try {
           SAXParserFactory spf = SAXParserFactory.newInstance();
           // External general and parameter entities are off, so the parser does not fetch
           // resources named inside the document.
           spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
           spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
           SAXParser sp;
               sp = spf.newSAXParser();
                   XMLReader xr = sp.getXMLReader();
                   URL sourceUrl = new URL(getResources().getString(R.string.url_suplementos) + "suplementos.xml");
                   SuplementosParser suplementoParser = new SuplementosParser(this);
                   xr.setContentHandler(suplementoParser);
                   InputStream is = sourceUrl.openStream();
                   // The inner finally closes the stream whether parsing completes or throws.
                   try {
                       xr.parse(new InputSource(is));
                   } finally {
                       is.close();
                   }
       } catch (Exception e) {
           System.out.println("XML Pasing Excpetion = " + e);
       }


        CargarSecciones();

    }

    /**
     * Adds the fourteen sections in drawer order. MainActivity's child click maps positions 0 to
     * 13 to URLs in this same order, so any reorder here must be matched there. The leading spaces
     * in Deportes Local and LMP are part of the title text.
     */
    private void CargarSecciones(){
	        Secciones listaSecciones;
	
	            listaSecciones = SeccionesParser.getSeccionesList();
	
	            listaSecciones.setIdentificador(1);
	            listaSecciones.setTitulo("Portada");
	            listaSecciones.setIdentificador(2);
	            listaSecciones.setTitulo("Policiaca");
	            listaSecciones.setIdentificador(3);
	            listaSecciones.setTitulo("Hermosillo");
	            listaSecciones.setIdentificador(4);
	            listaSecciones.setTitulo("Lo curioso");
	            listaSecciones.setIdentificador(5);
	            listaSecciones.setTitulo("Entretenimiento");
	            listaSecciones.setIdentificador(6);
	            listaSecciones.setTitulo("Sonora");
	            listaSecciones.setIdentificador(7);
	            listaSecciones.setTitulo("Obregón");
	            listaSecciones.setIdentificador(8);
	            listaSecciones.setTitulo("Nogales");
	            listaSecciones.setIdentificador(9);
	            listaSecciones.setTitulo("Nacional");
	            listaSecciones.setIdentificador(10);
	            listaSecciones.setTitulo("Internacional");
	            listaSecciones.setIdentificador(11);
	            listaSecciones.setTitulo("Deportes");
	            listaSecciones.setIdentificador(12);
	            listaSecciones.setTitulo("     Deportes Local");
	            listaSecciones.setIdentificador(13);
	            listaSecciones.setTitulo("     LMP");
	            listaSecciones.setIdentificador(14);
	            listaSecciones.setTitulo("Ciencia y Tecnología");
	}

    /**
     * Only checks that an active network exists, returning false when there is none.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
