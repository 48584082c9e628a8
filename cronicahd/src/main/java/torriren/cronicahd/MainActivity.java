/*
 * Hosts one WebView that shows the news site, with a navigation drawer whose expandable list picks
 * which section page to load. onCreate first builds the group titles and child lists, then fills
 * listaPaginas, wires the drawer listeners, configures the WebView and loads the home page. Each
 * load path shows the shared progress dialog first, and the chrome client dismisses it once
 * progress reaches 88. Both WebView callbacks compare the current original address with
 * listaPaginas to set paginaPrincipal and swap the button icon. The refresh button reads that flag
 * to either reload urlActual or go back.
 */
package torriren.cronicahd;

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

import torriren.cronicahd.adapters.ExpandableListAdapter;
import torriren.cronicahd.entidades.Secciones;
import torriren.cronicahd.parsers.SeccionesParser;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Refresh-or-back button; its icon and its click action both follow paginaPrincipal.
     */
    Button btnRefresh;

    ExpandableListView expListView;
    List<String> groupList;
    List<String> childList;
    List<String> childListSociales;
    /**
     * Maps a drawer group title to its child titles. Only the Noticias and Sociales Plus groups
     * get an entry, both added by crearItems.
     */
    Map<String, List<String>> itemsCollection;
    WebView webView;
    Context ctx;
    /**
     * Address of the last page that finished loading. It is set in onPageFinished and reloaded by
     * the refresh button.
     */
    String urlActual;
    /**
     * Shared loading dialog. Each new load replaces the reference with a freshly shown dialog, and
     * onProgressChanged, the print-edition case and onDestroy dismiss it.
     */
    ProgressDialog progress;
    /**
     * True when the WebView is on one of the listaPaginas addresses; the button then reloads, and
     * otherwise it goes back one page.
     */
    boolean paginaPrincipal = true;

    /**
     * Section home addresses that count as main pages, filled once by cargarListaPaginas.
     */
    List<String> listaPaginas = new ArrayList<String>();
    //Variables Grupos
    public static final int NOTICIAS = 0;
    /**
     * These are the group positions in the drawer. crearGrupos adds the titles in this order, so
     * each constant equals the groupPosition the click listener receives.
     */
    public static final int VIDEOS = 1;
    public static final int GALERIAS = 2;
    public static final int ENCUESTAS = 3;
    public static final int EXPRESATE = 4;
    public static final int REPORTERO = 5;
    public static final int CLIMA = 6;
    public static final int GARITA = 7;
    public static final int IMPRESA = 8;
    public static final int COLUMNAS = 9;
    public static final int SOCIALES = 10;

    /**
     * Order matters: crearGrupos must run before crearItems, which walks groupList, and both must
     * run before the adapter is built. The button and drawer listeners use webView and progress
     * only when clicked, after onCreate has assigned them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        btnRefresh = (Button) findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Shown before either action; it is dismissed once the reload or back navigation
                // reports progress of 88 or more.
                progress = ProgressDialog.show(ctx, "Alerta", "Cargando", true);
                // On a main page this reloads urlActual; on any other page it returns to the
                // previous entry in the WebView history.
                if (paginaPrincipal) {
                    webView.loadUrl(urlActual);
                } else {
                    webView.goBack();
                }
            }
        });
        // ctx is read only inside listeners and WebView callbacks, which run after onCreate
        // returns, so assigning it after the button listener is registered is enough.
        ctx = this;

        crearGrupos();
        // Builds childList from the shared Secciones data, so that data must already be loaded
        // when this activity starts.
        crearItems();

        cargarListaPaginas();

        // get reference to the ExpandableListView
        expListView = (ExpandableListView) this.findViewById(R.id.left_drawer);
        // create the adapter by passing your ArrayList data
        ExpandableListAdapter expListAdapter = new ExpandableListAdapter(this, groupList, itemsCollection);
        // attach the adapter to the list
        expListView.setAdapter(expListAdapter);

        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true tells the list the click is handled, so the group does not expand
                // or collapse. Only Noticias at position 0 reaches the default case and returns
                // false, which lets it expand to show its child sections.
                boolean manejado = true;
                // Position 0 only toggles its children, so for it the drawer stays open and no
                // dialog is shown.
                if (groupPosition > 0) {
                    ((DrawerLayout) MainActivity.this.findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
                    paginaPrincipal = true;
                    progress = ProgressDialog.show(ctx, "Alerta", "Cargando", true);
                    btnRefresh.setBackgroundResource(R.mipmap.refresh);
                }

                // For example, tapping Clima gives position 6, which equals CLIMA, so that section
                // page loads with the dialog already showing and the drawer closed.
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
                        webView.loadUrl("http://www.noticias.example/Garitas?isIpad=true");
                        break;
                    // This opens a separate activity instead of loading a page in the WebView, so
                    // no page closes the dialog.
                    case IMPRESA:
                        progress.dismiss();
                        Intent intent = new Intent(ctx, BienvenidaEdicionImpresa.class);
                        startActivity(intent);
                        break;
                    case COLUMNAS:
                        webView.loadUrl("http://www.noticias.example/Columnas/?isIpad=true");
                        break;
                    case SOCIALES:
                        webView.loadUrl("http://www.noticias.example/SocialesPlus/?isIpad=true");
                        break;
                    default:
                        manejado = false;
                }

                return manejado;
            }
        });

        // Every child click closes the drawer, marks the page as main and shows the dialog before
        // loading. The section is chosen by childPosition alone, whatever the group.
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                ((DrawerLayout) MainActivity.this.findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
                paginaPrincipal = true;
                btnRefresh.setBackgroundResource(R.mipmap.refresh);
                progress = ProgressDialog.show(ctx, "Alerta", "Cargando", true);

                // Child positions 0 to 11 follow the order of the twelve titles added in
                // SplashScreen's CargarSecciones. Any other position loads nothing.
                switch (childPosition) {
                    case 0:
                        webView.loadUrl("http://noticias.example/homeipad.html");
                        break;
                    case 1:
                        webView.loadUrl("http://noticias.example/policiaca/homeipad.html");
                        break;
                    case 2:
                        webView.loadUrl("http://noticias.example/local/homeipad.html");
                        break;
                    case 3:
                        webView.loadUrl("http://noticias.example/locurioso/homeipad.html");
                        break;
                    case 4:
                        webView.loadUrl("http://noticias.example/entretenimiento/homeipad.html");
                        break;
                    case 5:
                        webView.loadUrl("http://noticias.example/nacional/homeipad.html");
                        break;
                    case 6:
                        webView.loadUrl("http://noticias.example/internacional/homeipad.html");
                        break;
                    case 7:
                        webView.loadUrl("http://noticias.example/deportes/homeipad.html");
                        break;
                    case 8:
                        webView.loadUrl("http://noticias.example/deporteslocal/homeipad.html");
                        break;
                    case 9:
                        webView.loadUrl("http://noticias.example/lmp/homeipad.html");
                        break;
                    case 10:
                        webView.loadUrl("http://noticias.example/cienciaytecnologia/homeipad.html");
                        break;
                    case 11:
                        webView.loadUrl("http://noticias.example/vidayestilo/homeipad.html");
                        break;
                }

                // Always reports the child click as handled.
                return true;
            }
        });

        // webView is assigned only here, after the listeners that use it are registered; those
        // listeners run on user clicks, once onCreate has finished.
        webView = (WebView) findViewById(R.id.webView);
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The cache is turned off, so every load and refresh fetches the page from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (Build.VERSION.SDK_INT >= 19) {
            // chromium, enable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            // older android version, disable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Drives both the dialog and the early main-page check from load progress, which is a
        // percentage from 0 to 100.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                System.out.println("URL :: " + newProgress);
                // At 88 or more the page is treated as loaded enough to hide the dialog. The
                // isShowing check keeps later progress calls from dismissing it again.
                if (newProgress >= 88) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }

                boolean paginaEncontrada = false;

                // From 28 on, the main-page test runs during loading, so the button icon updates
                // before onPageFinished. The loop checks every entry without stopping at a match,
                // so the flag only records whether any entry equals the original address, ignoring
                // case.
                if (newProgress >= 28) {
                    for (int i = 0; i < listaPaginas.size(); i++) {
                        String paginaLista = listaPaginas.get(i).toLowerCase();
                        Log.v("Dev", view.getOriginalUrl());
                        System.out.println("URL :: " + view.getUrl());
                        System.out.println("URL :: " + view.getOriginalUrl());
                        // For example, an original address equal to the Clima entry sets the
                        // refresh icon, while an article page matches no entry and shows the back
                        // icon.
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
        });
        // Keeps navigation inside this WebView and records the finished address.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link is loaded in this same WebView rather than handed to another app, and
                // true keeps the WebView from loading it a second time. A new dialog opens only if
                // none is showing.
                view.loadUrl(url);
                if (!progress.isShowing()) {
                    progress = ProgressDialog.show(ctx, "Alerta", "Cargando", true);
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Repeats the main-page test on the finished page, so the icon and flag match the
                // final address even if the progress check ran too early.
                boolean paginaEncontrada = false;
                for (int i = 0; i < listaPaginas.size(); i++) {
                    String paginaLista = listaPaginas.get(i).toLowerCase();
                    Log.v("Dev", view.getUrl());
                    Log.v("Dev", view.getOriginalUrl());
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


                // Stores the finished address so that the refresh button reloads the page last
                // shown.
                urlActual = url;

            }
        });
        // Initial load of the home page; the dialog is shown first so that the progress callback
        // has one to dismiss.
        progress = ProgressDialog.show(ctx, "Alerta", "Cargando", true);
        webView.loadUrl("http://www.noticias.example/homeipad.html");

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // The built-in drawer indicator is turned off, so the toolbar navigation listener below
        // opens and closes the drawer itself.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.syncState();

        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                // One toolbar tap opens the drawer if it is closed and closes it if it is open.
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                } else {
                    drawer.openDrawer(Gravity.START);
                }
            }
        });

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the current dialog so that it is not left attached to an activity that is
        // being destroyed.
        progress.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first. Otherwise it falls to the default, which finishes the
        // activity, since WebView history is walked only through the refresh button.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The selected item is not acted on; the only effect of this method is closing the drawer.
        item.getItemId();
        ((DrawerLayout) MainActivity.this.findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);

        return true;
    }

    /**
     * Builds groupList with the drawer titles in constant order, so each title's list index equals
     * its group constant.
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

        // COLUMNAS + 2 is 11, so x runs from 0 to 10 and takes every title in order, ending with
        // SOCIALES at index 10.
        for (int x = 0; x < COLUMNAS + 2; x++) {
            groupList.add(groups.get(x));
        }

    }

    private void crearItems() {

        childList = new ArrayList<String>();
        childListSociales = new ArrayList<String>();
        // A LinkedHashMap keeps the groups in insertion order, the same order as groupList.
        itemsCollection = new LinkedHashMap<String, List<String>>();

        // Reads the shared section list that SplashScreen filled. Identifiers and titles are read
        // as parallel lists, so the identifier count bounds the loop that reads titles.
        Secciones listaSecciones = SeccionesParser.getSeccionesList();

        for (int i = 0; i < listaSecciones.getIdentificador().size(); i++) {
            childList.add(listaSecciones.getTitulo().get(i));
        }

        // Only the Noticias and Sociales Plus titles get children, so every other group has no
        // list in the map.
        for (String item : groupList) {
            if (item.equalsIgnoreCase("noticias")) {
                itemsCollection.put(item, childList);
            } else if (item.equalsIgnoreCase("sociales plus")) {
                // Adds five fixed names from nombreSeccion, for positions 0 to 4.
                for (int i = 0; i < 5; i++) {
                    childListSociales.add(nombreSeccion(i));
                }
                itemsCollection.put(item, childListSociales);
            }
        }
    }

    /**
     * Maps 0 to 4 to the fixed Sociales Plus child titles; any other number returns the empty
     * string.
     */
    public String nombreSeccion(int seccion) {
        String nombre = "";
        switch (seccion) {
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

    /**
     * Each section address is listed twice, once with the www host and once without. A page
     * therefore counts as main whichever form it loaded from.
     */
    public void cargarListaPaginas() {
        listaPaginas.add("http://noticias.example/homeipad.html");
        listaPaginas.add("http://noticias.example/policiaca/homeipad.html");
        listaPaginas.add("http://noticias.example/local/homeipad.html");
        listaPaginas.add("http://noticias.example/locurioso/homeipad.html");
        listaPaginas.add("http://noticias.example/entretenimiento/homeipad.html");
        listaPaginas.add("http://noticias.example/nacional/homeipad.html");
        listaPaginas.add("http://noticias.example/internacional/homeipad.html");
        listaPaginas.add("http://noticias.example/deportes/homeipad.html");
        listaPaginas.add("http://noticias.example/deporteslocal/homeipad.html");
        listaPaginas.add("http://noticias.example/lmp/homeipad.html");
        listaPaginas.add("http://noticias.example/cienciaytecnologia/homeipad.html");
        listaPaginas.add("http://noticias.example/vidayestilo/homeipad.html");
        listaPaginas.add("http://www.noticias.example/Videos/?isIpad=true");
        listaPaginas.add("http://www.noticias.example/Galerias/?isIpad=true");
        listaPaginas.add("http://www.noticias.example/Encuestas/?isIpad=true");
        listaPaginas.add("http://www.noticias.example/Expresates/?isIpad=true");
        listaPaginas.add("http://www.noticias.example/EdicionDigital/?isIpad=true");
        listaPaginas.add("http://www.noticias.example/RepCiudadano/?isIpad=true");
        listaPaginas.add("http://www.noticias.example/Columnas/?isIpad=true");
        listaPaginas.add("http://www.noticias.example/Clima/?isIpad=true");
        listaPaginas.add("http://www.noticias.example/Garitas?isIpad=true");
        listaPaginas.add("http://www.noticias.example/SocialesPlus/?isIpad=true");
        listaPaginas.add("http://www.noticias.example/homeipad.html");
        listaPaginas.add("http://www.noticias.example/policiaca/homeipad.html");
        listaPaginas.add("http://www.noticias.example/local/homeipad.html");
        listaPaginas.add("http://www.noticias.example/locurioso/homeipad.html");
        listaPaginas.add("http://www.noticias.example/entretenimiento/homeipad.html");
        listaPaginas.add("http://www.noticias.example/nacional/homeipad.html");
        listaPaginas.add("http://www.noticias.example/internacional/homeipad.html");
        listaPaginas.add("http://www.noticias.example/deportes/homeipad.html");
        listaPaginas.add("http://www.noticias.example/deporteslocal/homeipad.html");
        listaPaginas.add("http://www.noticias.example/lmp/homeipad.html");
        listaPaginas.add("http://www.noticias.example/cienciaytecnologia/homeipad.html");
        listaPaginas.add("http://www.noticias.example/vidayestilo/homeipad.html");
        listaPaginas.add("http://noticias.example/Videos/?isIpad=true");
        listaPaginas.add("http://noticias.example/Galerias/?isIpad=true");
        listaPaginas.add("http://noticias.example/Encuestas/?isIpad=true");
        listaPaginas.add("http://noticias.example/Expresates/?isIpad=true");
        listaPaginas.add("http://noticias.example/EdicionDigital/?isIpad=true");
        listaPaginas.add("http://noticias.example/RepCiudadano/?isIpad=true");
        listaPaginas.add("http://noticias.example/Columnas/?isIpad=true");
        listaPaginas.add("http://noticias.example/Clima/?isIpad=true");
        listaPaginas.add("http://noticias.example/Garitas?isIpad=true");
        listaPaginas.add("http://noticias.example/SocialesPlus/?isIpad=true");
    }
}
