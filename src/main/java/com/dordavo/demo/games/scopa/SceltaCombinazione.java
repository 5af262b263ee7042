/*
 * Lists each way the player's card can take cards from the table and returns the one the player
 * taps. The caller's intent supplies a serialized "rows" list of table-card combinations, the
 * played "userCard" and a "TIPOLOGIA_CARTE" image prefix. onCreate wraps each combination,
 * together with the same user card, in a row object and feeds the rows to the inner adapter, which
 * draws the cards as images. Tapping a row sends that single combination and the user card back
 * under the same keys with RESULT_OK and closes the screen. The Back key is consumed, so it does
 * not close the screen.
 */
package com.dordavo.demo.games.scopa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SceltaCombinazione extends DordavoActivity {
	public static String TAG = "MenuTresette"; 

	ListView righeListView;
	HashMap<String, String> accusiFatti = new HashMap<String, String>(); 
	
	private ListaScelteAdapter listaAdapter;
	
	private AdapterView.OnItemClickListener servicesOnItemClickListener = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.always(TAG, "Clicked: "+position);
		}
	};
	
	/**
	 * Prefix for card drawable names: each image is looked up by a name of the form prefix + "_" +
	 * the card's getCarta() value.
	 */
	String TIPOLOGIA_CARTE;
	
	//Music
	boolean isMusicEnabled;
	boolean isEffectsEnabled;
	boolean continueMusic;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.choose_taken);
        
        //userCard
        Bundle b = getIntent().getExtras();
		
        // The caller must put both "rows" and "userCard" in the extras; a missing "rows" makes the
        // iterator call below throw a NullPointerException.
        ArrayList<ArrayList<Carta>> rows = (ArrayList<ArrayList<Carta>>)b.getSerializable("rows");
        
        Carta carta = (Carta) b.getSerializable("userCard");
        TIPOLOGIA_CARTE = b.getString("TIPOLOGIA_CARTE");    
        Iterator<ArrayList<Carta>> j = rows.iterator();
        ArrayList<Carta> riga;
        ArrayList<RowSceltaCombinazione> raws = new ArrayList<RowSceltaCombinazione>();
        // One row per combination, each with the same user card, in the order the caller sent
        // them, so list position N is combination N.
        while(j.hasNext()) {
        	riga = j.next();
        	RowSceltaCombinazione rsc = new RowSceltaCombinazione();
        	rsc.setTableCards(riga);
        	rsc.setUserCard(carta);
        	raws.add(rsc);
        }
        // Final alias so the click listener can capture it; it is the same list the adapter shows,
        // so the clicked position indexes the matching row.
        final ArrayList<RowSceltaCombinazione> finalRaws = raws;
	    righeListView = (ListView) findViewById(R.id.cardslist);
	    listaAdapter = new ListaScelteAdapter(
	        		righeListView.getContext(), R.layout.lista_choose_cards, raws);
            
        righeListView.setAdapter(listaAdapter);
        righeListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    			Log.always(TAG, "Clicked: "+position);
    			RowSceltaCombinazione combinazione = finalRaws.get(position);
    			
    			// Only the chosen combination is returned, so the caller gets back a "rows" list
    			// of size one in the format it sent.
    			ArrayList<ArrayList<Carta>> retRows = new ArrayList<ArrayList<Carta>>();
    			retRows.add(combinazione.getTableCards());
    			
    			Bundle b = new Bundle();
				b.putSerializable("rows", retRows);
				b.putSerializable("userCard", combinazione.getUserCard());
				Intent resultIntent = new Intent();
				resultIntent.putExtras(b);
				// The result reaches the starting activity's onActivityResult once finish() closes
				// this screen.
				setResult(RESULT_OK,resultIntent);
				finish();
    		}
    	});
        
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        float fH = height * dm.scaledDensity;
        float fW = width * dm.scaledDensity;
        Log.v(TAG, "scaledDensity: "+ dm.scaledDensity);
        Log.v(TAG, "ydpi: "+ dm.ydpi);
        Log.v(TAG, "height: "+height);
        Log.v(TAG, "width: "+width);
        Log.v(TAG, "fH: "+fH);
        Log.v(TAG, "fW: "+fW);

    }
	
	/**
	 * Draws one row per combination: the player's card in the userCard image and up to four table
	 * cards in card1 to card4.
	 */
	private class ListaScelteAdapter extends ArrayAdapter<RowSceltaCombinazione> implements View.OnClickListener {
		private ArrayList<RowSceltaCombinazione> items;
		private ArrayList<String> selectedItems = new ArrayList<String>();

		public ListaScelteAdapter(Context context, int textViewResourceId, 
			ArrayList<RowSceltaCombinazione> items) {
	         super(context, textViewResourceId, items);
	         this.items = items;
		}
		
		public void onClick(View v) {

		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.v(TAG, "getView");
			View v = convertView;
	         // A recycled row view is reused; a new one is inflated only when none is handed in.
	         if (v == null) {
	             LayoutInflater vi = 
	                 (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	             v = vi.inflate(R.layout.lista_choose_cards, null);
            }
            
            RowSceltaCombinazione riga = items.get(position);
            if (riga != null) {
            	if(riga.getUserCard() != null){
            		//Carico la row con la carta del giocatore
            		ImageView uc = (ImageView)v.findViewById(R.id.userCard);
            		String cardName = TIPOLOGIA_CARTE+"_"+riga.getUserCard().getCarta();
            		// getIdentifier returns 0 when no drawable has the built name.
            		int img_id = getResources().getIdentifier(cardName, "drawable", getPackageName());
            		uc.setImageResource(img_id);
            	}
            	//Carico le carte del tavolo
            	for(int slot : new int[]{R.id.card1, R.id.card2, R.id.card3, R.id.card4})
            		((ImageView)v.findViewById(slot)).setImageDrawable(null);
            	if(riga.getTableCards() != null && riga.getTableCards().size()>0){
            		int rigaSize = riga.getTableCards().size();
            		// Only indexes 0 to 3 have a slot; a fifth or later card matches no branch and
            		// is not drawn.
            		for(int i=0; i<rigaSize; i++){
            			Carta carta = riga.getTableCards().get(i);
            			if(i==0) {
            				ImageView card = (ImageView)v.findViewById(R.id.card1);
            				String cardName = TIPOLOGIA_CARTE+"_"+carta.getCarta();
            				int img_id = getResources().getIdentifier(cardName, "drawable", getPackageName());
            				card.setImageResource(img_id);
            			}else if(i==1) {
            				ImageView card = (ImageView)v.findViewById(R.id.card2);
            				String cardName = TIPOLOGIA_CARTE+"_"+carta.getCarta();
            				int img_id = getResources().getIdentifier(cardName, "drawable", getPackageName());
            				card.setImageResource(img_id);
            			}else if(i==2) {
            				ImageView card = (ImageView)v.findViewById(R.id.card3);
            				String cardName = TIPOLOGIA_CARTE+"_"+carta.getCarta();
            				int img_id = getResources().getIdentifier(cardName, "drawable", getPackageName());
            				card.setImageResource(img_id);
            			}else if(i==3) {
            				ImageView card = (ImageView)v.findViewById(R.id.card4);
            				String cardName = TIPOLOGIA_CARTE+"_"+carta.getCarta();
            				int img_id = getResources().getIdentifier(cardName, "drawable", getPackageName());
            				card.setImageResource(img_id);
            			}
            		}
            	}
            }
            return v;
		}
	}
	

    @Override
	protected void onPause()   {
		Log.v(TAG, "onPause");
		super.onPause();
   }
   
   @Override
	protected void onResume()   {
		Log.v(TAG, "onResume");
		super.onResume();
   }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event is swallowed; repeated key events with a repeat count above
        // zero go on to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
        	//nothing to do
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
