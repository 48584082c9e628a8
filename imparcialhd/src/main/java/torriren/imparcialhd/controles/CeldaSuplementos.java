/*
 * A list cell for one supplement. It inflates its layout and wires the edition button to a
 * selection dialog and the thumbnail to the VisorSuplementos viewer, opened on the first edition.
 * Both listeners read oSuplemento at click time, so setObject must run before any click. An inner
 * AsyncTask parses the edition's page XML and downloads three image variants per page while a
 * progress dialog shows the count. It then records the edition in the local database when no row
 * for that title and date exists.
 */
package torriren.imparcialhd.controles;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import torriren.imparcialhd.R;
import torriren.imparcialhd.VisorSuplementos;
import torriren.imparcialhd.database.DbAdapter;
import torriren.imparcialhd.entidades.Suplementos;
import torriren.imparcialhd.parsers.SuplementoPaginasParser;
import torriren.imparcialhd.utils.BitmapDownloader;
import torriren.imparcialhd.utils.BitmapReader;
import torriren.imparcialhd.utils.HashFileName;

public class CeldaSuplementos extends LinearLayout{

	private Button btnEdicion, btnDescargar;
	private ImageView imgSuplemento;
	private Suplementos oSuplemento;
	private FragmentActivity mContext; 
	private ProgressDialog dialog;
	/**
	 * Set true in onPreExecute and false in onPostExecute, so it marks a running download.
	 */
	private Boolean bCargando=false;
	
	public CeldaSuplementos(FragmentActivity context) {
	    super(context);  
	    mContext=context;
	    LayoutInflater.from(context).inflate(R.layout.celda_suplementos, this);
	    CargarControles();
   }

  public CeldaSuplementos(FragmentActivity context, AttributeSet attrs) {
       super(context, attrs);
	    mContext=context;
       LayoutInflater.from(context).inflate(R.layout.celda_suplementos, this);
       CargarControles();
   }
  
  /**
   * This must run after the layout is inflated, or findViewById returns nothing to attach
   * listeners to.
   */
  private void CargarControles(){
		btnEdicion = (Button) findViewById(R.id.btnEdicion);
		imgSuplemento =(ImageView) findViewById(R.id.imgSuplemento); 

		btnEdicion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	 FragmentManager manager = mContext.getFragmentManager();
                 SeleccionEdicionSuplemento selEdicion = new SeleccionEdicionSuplemento(oSuplemento);  
                 Bundle b=new Bundle();
                 // The dialog opens at position 0 of the edition list.
                 b.putInt("position", 0);
                 selEdicion.setArguments(b);
                 selEdicion.show(manager, "seleciona_suplemento");
  
            }
        });
		

		imgSuplemento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  
  
               Intent intent = new Intent(mContext, VisorSuplementos.class);
               intent.putExtra("archivoEdiciones", oSuplemento.archivo);//Todas las ediciones
               // Only the first edition is opened, so ediciones must hold at least one entry.
               intent.putExtra("archivoSuplemento", oSuplemento.ediciones.get(0).xml);//Edición seleccionada
               intent.putExtra("fechaEdicion", oSuplemento.ediciones.get(0).nombre);//Edición seleccionada.
               intent.putExtra("Offline", false);    
               
               //Este objeto no puede viajar por el intent por las imagenes que contiene, 
               //entonces hacemos referencia a él de la siguiente forma.	
               VisorSuplementos.oSuplemento = oSuplemento; 
               mContext.startActivity(intent);
            }
        });
  }
  
  
	public void setObject(Suplementos obj){
		oSuplemento = obj;
		imgSuplemento.setImageBitmap(oSuplemento.thumbnail);
	}
	
	// Duplica las comillas simples para usar el valor dentro de un literal SQL
	private static String escaparSql(String valor){
		// For example, d'arte becomes d''arte; null stays null.
		return valor == null ? null : valor.replace("'", "''");
	}
	
	/**
	 * params[0] is the URL of the edition's page XML. The dialog created in onPreExecute is shared
	 * by the later callbacks.
	 */
	private class DescargaEdicionOffline extends AsyncTask<String, Integer, String> {

		protected void onPreExecute() {
			// set the showDialog progress
			bCargando=true;
			dialog = new ProgressDialog(mContext);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMessage("Descargando suplemento..");
			dialog.show();
      }
	 

		@Override
		protected String doInBackground(String... params) {
			try {
				String pathFoto="";
				
                /** Parsing the XML **/
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
            			HashFileName hs=new HashFileName();
            			BitmapReader br=new BitmapReader();
            			// The XML is saved to the cache under its hash, then opened again from the
            			// URL for parsing.
            			br.downloadImage(params[0],hs.getHash(params[0]));
                        URL sourceUrl = new URL(params[0]);
                        SuplementoPaginasParser suplementoPaginasParser = new SuplementoPaginasParser();
                        xr.setContentHandler(suplementoPaginasParser);
                        InputStream is = sourceUrl.openStream();
                        try {
                            xr.parse(new InputSource(is));
                        } finally {
                            is.close();
                        }

                /** Parsed data into class **/
                int numPaginas = suplementoPaginasParser.getPaginasList().getIDs().size();
            	dialog.setMax(numPaginas);
            	//Descarga imágenes de la página
                BitmapDownloader imageDownloader = new BitmapDownloader();
            	for(int i=0; i< numPaginas; i++){
            		String urlPag= suplementoPaginasParser.getPaginasList().getPaginas().get(i);
            		Log.v("Hiram", urlPag);
            		imageDownloader.downloadImage(urlPag);
            		// Each page is fetched three times: as the base image, the "t" variant and the
            		// "z" variant. For example, p1.jpg also gives p1t.jpg and p1z.jpg.
            		imageDownloader.downloadImage(urlPag.replace(".jpg", "t.jpg"));
            		imageDownloader.downloadImage(urlPag.replace(".jpg", "z.jpg"));
                	// Reports a zero-based index, which onProgressUpdate shifts to one-based.
                	publishProgress( new Integer[]{i});
                	// The first page's "t" variant becomes the edition's stored picture path.
                	if(i==0)
                		pathFoto=urlPag.replace(".jpg", "t.jpg");
            	}
            	
            	
        		//Registrar en la tabla de ediciones descargadas
        		String titulo = oSuplemento.nombre; 
        		DbAdapter db=new DbAdapter(mContext.getApplicationContext());
        		db.open();
    			// A fresh cursor reports isAfterLast only when it has no rows, so a row is
    			// inserted only for a new title and date pair.
    			Cursor c= db.fetchEdImpQuery("titulo='"+escaparSql(titulo)+"' AND fecha='"+escaparSql(oSuplemento.ediciones.get(0).nombre)+"'");
    			if(c.isAfterLast())
    				db.createEdImp(null, titulo, oSuplemento.ediciones.get(0).nombre, 0, pathFoto, params[0]);	    				
    			c.close();
	    		db.close();

                
            } catch (Exception e) {
                System.out.println("XML Pasing Excpetion = " + e);
            }
			return null;
		}

		 protected void onProgressUpdate(Integer... values) {
			 // Index 0 shows "página 1" and sets progress to 1.
			 dialog.setMessage("Descargando p\u00e1gina "+ String.valueOf(values[0]+1));
			 dialog.setProgress(values[0]+1);
		}

		protected void onPostExecute(String result) {
			if(dialog.isShowing())
			     dialog.dismiss();    
			bCargando=false;
		}
	}
	





}
