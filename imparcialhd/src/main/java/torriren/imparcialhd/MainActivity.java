/*
 * Shows the news site in one WebView and lets the user pick pages from an expandable side drawer.
 * onCreate builds the drawer groups and their children, wires group and child clicks to URLs,
 * configures the WebView and loads the home page. The children of the news group come from the
 * section list that SeccionesParser shares with SplashScreen. Each load opens a blocking progress
 * dialog held in progress, which the progress callback closes. After each load the page URL is
 * checked against listaPaginas, and paginaPrincipal records whether the toolbar button reloads
 * urlActual or steps back in the WebView history.
 */
package torriren.imparcialhd;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import torriren.imparcialhd.adapters.ExpandableListAdapter;
import torriren.imparcialhd.entidades.Secciones;
import torriren.imparcialhd.parsers.SeccionesParser;

/**
 * Also receives NavigationView item selections, which only close the drawer.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Group titles in drawer order; crearGrupos places each title at the index of its group
     * constant.
     */
    List<String> groupList;
    /**
     * Children of the Noticias group, one section title each, in the order the child click switch
     * maps to URLs.
     */
    List<String> childList;
    List<String> childListSociales;
    /**
     * Maps a group title to its children; only Noticias and Sociales Plus get an entry.
     */
    Map<String, List<String>> itemsCollection;
    /**
     * True when the page shown is one of listaPaginas, so the toolbar button reloads; false makes
     * it call goBack. Set by the click handlers and again after each load.
     */
    boolean paginaPrincipal = true;

    Context ctx;

    /**
     * Current blocking dialog. Each load start replaces it, onProgressChanged dismisses it, and
     * shouldOverrideUrlLoading reuses it while it is still showing.
     */
    ProgressDialog progress;
    ExpandableListView expListView;
    Button btnRefresh;
    /**
     * URL of the last finished page, which the toolbar button reloads.
     */
    String urlActual;
    WebView webView;
    /**
     * Filled by cargarListaPaginas and compared against each page's original URL, ignoring case.
     */
    List<String> listaPaginas = new ArrayList<String>();

    /**
     * Drawer group positions. Because crearGrupos puts each title at the index of its constant,
     * onGroupClick can switch on groupPosition directly; for example, position 8 is Ed. Impresa
     * and opens the print edition screen.
     */
    public static final int NOTICIAS = 0;
    public static final int VIDEOS   = 1;
    public static final int GALERIAS = 2;
    public static final int ENCUESTAS = 3;
    public static final int EXPRESATE = 4;
    public static final int REPORTERO = 5;
    public static final int CLIMA = 6;
    public static final int GARITA = 7;
    public static final int IMPRESA = 8;
    public static final int COLUMNAS = 9;
    public static final int SOCIALES = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The app title is hidden, so the toolbar shows only the button and the drawer control.
        getSupportActionBar().setDisplayShowTitleEnabled(false);



        btnRefresh = (Button) findViewById(R.id.btnRefresh);
        // Shows the dialog before acting. When the last check found a section page it reloads
        // urlActual, otherwise it goes back one history entry. ctx and webView are read only when
        // clicked, after onCreate has assigned them below.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress = ProgressDialog.show(ctx, "Alerta", "Cargando", true);

                if (paginaPrincipal) {
                    webView.loadUrl(urlActual);
                } else {
                    webView.goBack();
                }
            }
        });
        ctx = this;
        crearGrupos();
        crearItems();
        // crearItems reads groupList, so crearGrupos has to run first; cargarListaPaginas fills
        // the list that the WebView callbacks match against.
        cargarListaPaginas();
        expListView = (ExpandableListView) findViewById(R.id.left_drawer);
        ExpandableListAdapter expListAdapter = new ExpandableListAdapter(
                this, groupList, itemsCollection);
        expListView.setAdapter(expListAdapter);

        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                boolean manejado = true;

                // Group 0 (Noticias) only expands, so for it the drawer stays open and no dialog
                // is shown.
                if (groupPosition > 0) {
                    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    drawer.closeDrawer(Gravity.START);
                    paginaPrincipal = true;
                    progress = ProgressDialog.show(ctx, "Alerta", "Cargando", true);
                    // The icon is reset to refresh ahead of the load; the load callbacks set it
                    // again from the URL actually loaded.
                    btnRefresh.setBackgroundResource(R.mipmap.refresh);

                }

                switch (groupPosition) {
                    case VIDEOS:
                        webView.loadUrl("http://www.noticias.example/Videos/?isIpad=true");
                        break;
                    case GALERIAS:
                        webView.loadUrl("http://www.noticias.example/Galerias/?isIpad=true");
                        break;
                    case ENCUESTAS:
                        webView.loadUrl("http://www.noticias.example/Encuestas/?isIpad=true");
                        break;
                    case EXPRESATE:
                        webView.loadUrl("http://www.noticias.example/Expresates/?isIpad=true");
                        break;
                    case REPORTERO:
                        webView.loadUrl("http://www.noticias.example/RepCiudadano/?isIpad=true");
                        break;
                    case CLIMA:
                        webView.loadUrl("http://www.noticias.example/Clima/?isIpad=true");
                        break;
                    case GARITA:
                        webView.loadUrl("http://www.noticias.example/Webcams/GaritaNogales.html");
                        break;
                    case IMPRESA:
                        // No page loads here to close the dialog.
                        progress.dismiss();
                        // Opens the print edition screen instead of a web page, leaving this
                        // WebView on its current page.
                        Intent intent = new Intent(ctx, BienvenidaEdicionImpresa.class);
                        startActivity(intent);

                        break;
                    case COLUMNAS:
                        webView.loadUrl("http://www.noticias.example/Columnas/?isIpad=true");
                        break;
                    case SOCIALES:
                        webView.loadUrl("http://www.noticias.example/SocialesPlus/?isIpad=true");
                        break;
                    case NOTICIAS:
                    default:
                        // Let the list expand the group's children
                        manejado = false;
                        break;
                }

                // True consumes the click, so the list does not expand or collapse those groups.
                return manejado;
            }
        });


        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {

                boolean manejado = true;
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.closeDrawer(Gravity.START);
                paginaPrincipal = true;
                btnRefresh.setBackgroundResource(R.mipmap.refresh);
                progress = ProgressDialog.show(ctx, "Alerta", "Cargando", true);
                // The URL is chosen by childPosition alone. Positions 0 to 13 follow the order of
                // the titles SplashScreen adds to the section list; for example, position 10 is
                // Deportes and loads the deportes page.
                switch (childPosition) {
                    case 0:
                        webView.loadUrl("http://noticias.example/homeipad.html");
                        break;
                    case 1:
                        webView.loadUrl("http://noticias.example/policiaca/homeipad.html");
                        break;
                    case 2:
                        webView.loadUrl("http://noticias.example/hermosillo/homeipad.html");
                        break;
                    case 3:
                        webView.loadUrl("http://noticias.example/locurioso/homeipad.html");
                        break;
                    case 4:
                        webView.loadUrl("http://noticias.example/entretenimiento/homeipad.html");
                        break;
                    case 5:
                        webView.loadUrl("http://noticias.example/sonora/homeipad.html");
                        break;
                    case 6:
                        webView.loadUrl("http://noticias.example/obregon/homeipad.html");
                        break;
                    case 7:
                        webView.loadUrl("http://noticias.example/nogales/homeipad.html");
                        break;
                    case 8:
                        webView.loadUrl("http://noticias.example/nacional/homeipad.html");
                        break;
                    case 9:
                        webView.loadUrl("http://noticias.example/internacional/homeipad.html");
                        break;
                    case 10:
                        webView.loadUrl("http://noticias.example/deportes/homeipad.html");
                        break;
                    case 11:
                        webView.loadUrl("http://noticias.example/deporteslocal/homeipad.html");
                        break;
                    case 12:
                        webView.loadUrl("http://noticias.example/lmp/homeipad.html");
                        break;
                    case 13:
                        webView.loadUrl("http://noticias.example/cienciaytecnologia/homeipad.html");
                        break;
                }
                return manejado;
            }
        });

        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is on, and overview mode plus a wide viewport fit the page width to the
        // screen.
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE fetches every page from the network, so a reload shows current content.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // API 19 and up render the WebView in a hardware layer; older versions use a software
        // layer.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setWebChromeClient(new WebChromeClient() {
                                       @Override
                                       public void onProgressChanged(WebView view, int newProgress) {
                                           System.out.println("URL :: " + newProgress);
                                           // The dialog closes once progress reaches 88 rather
                                           // than waiting for 100. The isShowing check skips a
                                           // dialog that is already gone.
                                           if (newProgress >= 88) {
                                               if (progress.isShowing()) {
                                                   progress.dismiss();
                                               }
                                           }

                                           boolean paginaEncontrada = false;

                                           if (newProgress >= 28) {

                                               for (int i = 0; i < listaPaginas.size(); i++) {
                                                   String paginaLista = listaPaginas.get(i).toLowerCase();
                                                   Log.v("Navegador", view.getOriginalUrl());
                                                   System.out.println("URL :: " + view.getUrl());
                                                   System.out.println("URL :: " + view.getOriginalUrl());
                                                   if (paginaLista.equalsIgnoreCase(view.getOriginalUrl().toLowerCase())) {
                                                       paginaEncontrada = true;
                                                   }
                                               }

                                               if (paginaEncontrada) {
                                                   btnRefresh.setBackgroundResource(R.mipmap.refresh);
                                                   paginaPrincipal = true;
                                               } else {
                                                   btnRefresh.setBackgroundResource(R.mipmap.regresar);
                                                   paginaPrincipal = false;
                                               }
                                           }
                                       }
                                   }

        );

        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The tapped link loads in this same WebView rather than in an outside browser.
                view.loadUrl(url);

                // Only one dialog is shown at a time. Link taps while a load is in progress reuse
                // the dialog already showing. True keeps the WebView from loading the link again.
                if (!progress.isShowing()) {
                    progress = ProgressDialog.show(ctx, "Alerta", "Cargando", true);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                boolean paginaEncontrada = false;

                for (int i = 0; i < listaPaginas.size(); i++) {
                    String paginaLista = listaPaginas.get(i).toLowerCase();
                    Log.v("Navegador", view.getUrl());
                    Log.v("Navegador", view.getOriginalUrl());
                    System.out.println("URL :: " + view.getUrl());
                    System.out.println("URL :: " + view.getOriginalUrl());
                    if (paginaLista.equalsIgnoreCase(view.getOriginalUrl().toLowerCase())) {
                        paginaEncontrada = true;
                    }
                }

                if (paginaEncontrada) {
                    btnRefresh.setBackgroundResource(R.mipmap.refresh);
                    paginaPrincipal = true;
                } else {
                    btnRefresh.setBackgroundResource(R.mipmap.regresar);
                    paginaPrincipal = false;
                }
                urlActual = url;
            }
        });

        // The dialog opens before the first load so onProgressChanged has one to close.
        progress = ProgressDialog.show(ctx, "Alerta", "Cargando", true);
        webView.loadUrl("http://www.noticias.example/homeipad.html");

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // With the drawer indicator disabled, the toggle no longer opens the drawer itself, so the
        // navigation click listener below opens or closes it.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.syncState();
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // Closes any dialog still open so it does not outlive the activity's window.
        progress.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; otherwise default handling applies, and WebView
        // history is left to the toolbar button.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Any item closes the drawer and is reported as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        item.getItemId();


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Maps each group constant to its title, then reads keys 0 to 10 in order, so a title's index
     * in groupList equals its constant. A new group needs a constant, a title here and a loop
     * bound raised past 11.
     */
    private void crearGrupos() {
        HashMap<Integer, String> groups = new HashMap<Integer, String>();
        groups.put(NOTICIAS, "Noticias");
        groups.put(VIDEOS, "Vídeos");
        groups.put(GALERIAS, "Galerías");
        groups.put(ENCUESTAS, "Encuestas");
        groups.put(EXPRESATE, "Exprésates");
        groups.put(REPORTERO, "Reportero Ciudadano");
        groups.put(CLIMA, "Clima");
        groups.put(GARITA, "Garita");
        groups.put(IMPRESA, "Ed. Impresa");
        groups.put(COLUMNAS, "Columnas");
        groups.put(SOCIALES, "Sociales Plus");

        groupList = new ArrayList<String>();

        for (int x = 0; x < 11; x++) {
            groupList.add(groups.get(x));
        }
    }

    /**
     * Builds the children from the section titles that SplashScreen put in the shared list. When
     * the splash found no network it skipped that step, so the list holds whatever it had before.
     * Titles are read by index up to the identifier count, so the two lists need equal length.
     */
    private void crearItems() {
        childList = new ArrayList<String>();
        childListSociales = new ArrayList<String>();

        // LinkedHashMap keeps the groups in groupList order.
        itemsCollection = new LinkedHashMap<String, List<String>>();

        Secciones listaSecciones = SeccionesParser.getSeccionesList();

        for (int i = 0; i < listaSecciones.getIdentificador().size(); i++) {
            childList.add(listaSecciones.getTitulo().get(i));
        }

        // Only Noticias and Sociales Plus get children; names are compared, ignoring case, with
        // the titles from crearGrupos.
        for (String item : groupList) {
            if (item.equalsIgnoreCase("noticias")) {
                itemsCollection.put(item, childList);
            } else if (item.equalsIgnoreCase("sociales plus")) {
                // Five Sociales Plus children, named by nombreSeccion 0 to 4.
                for (int i = 0; i < 5; i++) {
                    childListSociales.add(nombreSeccion(i));
                }
                itemsCollection.put(item, childListSociales);
            }
        }

    }

    /**
     * Name of a Sociales Plus child for index 0 to 4; any other index returns the initial empty
     * name.
     */
    public String nombreSeccion(int index) {
        String nombre = "";
        switch (index) {
            case 0:
                nombre = "Portada";
                break;
            case 1:
                nombre = "Eventos";
                break;
            case 2:
                nombre = "Antros y Bares";
                break;
            case 3:
                nombre = "Restaurantes";
                break;
            case 4:
                nombre = "Otros";
                break;
        }

        return nombre;
    }

    // Main section pages: on these the button reloads, elsewhere it goes back
    public void cargarListaPaginas() {
        // Each page is listed under both host forms, with and without www, so either form counts
        // as a section page. The EdicionDigital entries are listed even though no drawer item
        // loads that URL.
        listaPaginas.add("http://noticias.example/homeipad.html");
        listaPaginas.add("http://noticias.example/policiaca/homeipad.html");
        listaPaginas.add("http://noticias.example/hermosillo/homeipad.html");
        listaPaginas.add("http://noticias.example/locurioso/homeipad.html");
        listaPaginas.add("http://noticias.example/entretenimiento/homeipad.html");
        listaPaginas.add("http://noticias.example/sonora/homeipad.html");
        listaPaginas.add("http://noticias.example/obregon/homeipad.html");
        listaPaginas.add("http://noticias.example/nogales/homeipad.html");
        listaPaginas.add("http://noticias.example/nacional/homeipad.html");
        listaPaginas.add("http://noticias.example/internacional/homeipad.html");
        listaPaginas.add("http://noticias.example/deportes/homeipad.html");
        listaPaginas.add("http://noticias.example/deporteslocal/homeipad.html");
        listaPaginas.add("http://noticias.example/lmp/homeipad.html");
        listaPaginas.add("http://noticias.example/cienciaytecnologia/homeipad.html");
        listaPaginas.add("http://www.noticias.example/Videos/?isIpad=true");
        listaPaginas.add("http://www.noticias.example/Galerias/?isIpad=true");
        listaPaginas.add("http://www.noticias.example/Encuestas/?isIpad=true");
        listaPaginas.add("http://www.noticias.example/Expresates/?isIpad=true");
        listaPaginas.add("http://www.noticias.example/EdicionDigital/?isIpad=true");
        listaPaginas.add("http://www.noticias.example/RepCiudadano/?isIpad=true");
        listaPaginas.add("http://www.noticias.example/Columnas/?isIpad=true");
        listaPaginas.add("http://www.noticias.example/Clima/?isIpad=true");
        listaPaginas.add("http://www.noticias.example/Webcams/GaritaNogales.html");
        listaPaginas.add("http://www.noticias.example/SocialesPlus/?isIpad=true");

        listaPaginas.add("http://www.noticias.example/homeipad.html");
        listaPaginas.add("http://www.noticias.example/policiaca/homeipad.html");
        listaPaginas.add("http://www.noticias.example/hermosillo/homeipad.html");
        listaPaginas.add("http://www.noticias.example/locurioso/homeipad.html");
        listaPaginas.add("http://www.noticias.example/entretenimiento/homeipad.html");
        listaPaginas.add("http://www.noticias.example/sonora/homeipad.html");
        listaPaginas.add("http://www.noticias.example/obregon/homeipad.html");
        listaPaginas.add("http://www.noticias.example/nogales/homeipad.html");
        listaPaginas.add("http://www.noticias.example/nacional/homeipad.html");
        listaPaginas.add("http://www.noticias.example/internacional/homeipad.html");
        listaPaginas.add("http://www.noticias.example/deportes/homeipad.html");
        listaPaginas.add("http://www.noticias.example/deporteslocal/homeipad.html");
        listaPaginas.add("http://www.noticias.example/lmp/homeipad.html");
        listaPaginas.add("http://www.noticias.example/cienciaytecnologia/homeipad.html");
        listaPaginas.add("http://noticias.example/Videos/?isIpad=true");
        listaPaginas.add("http://noticias.example/Galerias/?isIpad=true");
        listaPaginas.add("http://noticias.example/Encuestas/?isIpad=true");
        listaPaginas.add("http://noticias.example/Expresates/?isIpad=true");
        listaPaginas.add("http://noticias.example/EdicionDigital/?isIpad=true");
        listaPaginas.add("http://noticias.example/RepCiudadano/?isIpad=true");
        listaPaginas.add("http://noticias.example/Columnas/?isIpad=true");
        listaPaginas.add("http://noticias.example/Clima/?isIpad=true");
        listaPaginas.add("http://noticias.example/Webcams/GaritaNogales.html");
        listaPaginas.add("http://noticias.example/SocialesPlus/?isIpad=true");
    }
}
