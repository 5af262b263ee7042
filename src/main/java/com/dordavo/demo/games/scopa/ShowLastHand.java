/*
 * Shows the cards each side used in the last hand, using Intent extras sent by the screen that
 * starts it. onCreate reads, for the "And" side and for the player, a list of table-card rows and
 * the card each played. It wraps each row in a RowSceltaCombinazione and gives each side's rows to
 * its own ListaScelteAdapter on a ListView. The adapter finds each card image by a drawable name
 * built from TIPOLOGIA_CARTE and the card, so that field must be set before any rows are drawn.
 * The first back press is swallowed, so the screen closes through the keep_on button, which
 * returns RESULT_OK.
 */
package com.dordavo.demo.games.scopa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ShowLastHand extends DordavoActivity {
	
	public static String TAG	= "MenuTresette";
	
	HashMap<String, String> accusiFatti		= new HashMap<String, String>();
	ListView cardslistAnd;
	ListView cardslistPlayer;
	ImageButton keep_on;
	/**
	 * Prefix for every card drawable name, read from the extras in onCreate; the adapter reads it
	 * each time it draws a row.
	 */
	String TIPOLOGIA_CARTE;
	boolean continueMusic;
	boolean isEffectsEnabled;
	boolean isMusicEnabled;
	private ListaScelteAdapter listaAdapterAnd;
	private ListaScelteAdapter listaAdapterPlayer;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.show_last_hand);
        
		// The launching Intent must carry these extras: rowsAnd and rowsPlayer as serialized lists
		// of card rows, andCard and userCard, TIPOLOGIA_CARTE, playerName and andName.
		Bundle b						= getIntent().getExtras();
		ArrayList<ArrayList<Carta>> rowsAnd = (ArrayList<ArrayList<Carta>>) b.getSerializable("rowsAnd");
		Carta andCard					= (Carta) b.getSerializable("andCard");
		ArrayList<ArrayList<Carta>> rowsPlayer = (ArrayList<ArrayList<Carta>>) b.getSerializable("rowsPlayer");
		Carta userCard					= (Carta) b.getSerializable("userCard");
		TIPOLOGIA_CARTE					= b.getString("TIPOLOGIA_CARTE");
		String playerName				= b.getString("playerName");
			TextView show_last_hand_player = (TextView) findViewById(R.id.show_last_hand_player);
			// The name is appended after a space, so it follows whatever label text the layout
			// already gives this TextView.
			show_last_hand_player.append(" "+playerName);
		String andName					= b.getString("andName");
			TextView show_last_hand_and = (TextView) findViewById(R.id.show_last_hand_and);
			show_last_hand_and.append(" "+andName);
		
			keep_on = (ImageButton) findViewById(R.id.keep_on);
			
			keep_on.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Bundle b = new Bundle();
					Intent resultIntent = new Intent();
					// The result bundle is empty, so the caller learns only that the user
					// dismissed the screen with RESULT_OK.
					resultIntent.putExtras(b);
					setResult(RESULT_OK, resultIntent);
					finish();
				}
			});
		
		// CARDS AND
		ArrayList <RowSceltaCombinazione> rawsAnd			= new ArrayList<RowSceltaCombinazione>();
		// If this side has no rows (null or empty list), one row is still added holding only the
		// played card, so the list is never empty; the adapter then hides the plus sign because
		// that row has no table cards.
		if (rowsAnd != null && rowsAnd.size() > 0) {
			for (ArrayList<Carta> riga : rowsAnd){
				RowSceltaCombinazione rsc = new RowSceltaCombinazione();
				rsc.setTableCards(riga);
				// Every row for this side gets the same andCard, so three rows show andCard three
				// times, each beside a different combination of table cards.
				rsc.setUserCard(andCard);
				rawsAnd.add(rsc);
				
			}
		} else {
			RowSceltaCombinazione rsc = new RowSceltaCombinazione();
			rsc.setUserCard(andCard);
			rawsAnd.add(rsc);
		}			
		
		cardslistAnd						= (ListView) findViewById(R.id.cardslistAnd);
		// The layout id only feeds the ArrayAdapter constructor; getView inflates
		// lista_choose_cards itself.
		listaAdapterAnd						= new ListaScelteAdapter(cardslistAnd.getContext(), R.layout.lista_choose_cards, rawsAnd);
		cardslistAnd.setAdapter(listaAdapterAnd);
		
		// CARDS PLAYER
		ArrayList <RowSceltaCombinazione> rawsPlayer;
		
		// Builds the player's rows the same way as the "And" rows above, pairing every row with
		// userCard and falling back to a single row with no table cards.
		if (rowsPlayer != null && rowsPlayer.size() > 0) {
			rawsPlayer = new ArrayList<RowSceltaCombinazione>();
			for (ArrayList<Carta> riga : rowsPlayer){
				RowSceltaCombinazione rsc = new RowSceltaCombinazione();
				rsc.setTableCards(riga);
				rsc.setUserCard(userCard);
				rawsPlayer.add(rsc);
			}
		} else {
			rawsPlayer = new ArrayList<RowSceltaCombinazione>();
			RowSceltaCombinazione rsc = new RowSceltaCombinazione();
			rsc.setUserCard(userCard);
			rawsPlayer.add(rsc);
		}
		
		cardslistPlayer						= (ListView) findViewById(R.id.cardslistPlayer);
		listaAdapterPlayer					= new ListaScelteAdapter(cardslistPlayer.getContext(), R.layout.lista_choose_cards, rawsPlayer);		
		cardslistPlayer.setAdapter(listaAdapterPlayer);

    }
    
    @Override
    protected void onPause() {
    	Log.v(TAG, "onPause");
        super.onPause();
    }
    
    @Override
    protected void onResume() {
    	Log.v(TAG, "onResume");
        super.onResume();
    }
  
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        // Only the first back event (repeat count 0) is consumed, so one back press does not close
        // the screen; repeated events from a held key go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) { 
            return true; 
        } 
         
        return super.onKeyDown(keyCode, event); 
    }
	
	/**
	 * Draws one RowSceltaCombinazione per list row: the played card in the userCard image and up
	 * to six table cards in card1 to card6, joined by a plus sign.
	 */
	private class ListaScelteAdapter extends ArrayAdapter<RowSceltaCombinazione> implements View.OnClickListener{

		private ArrayList<RowSceltaCombinazione> items;	
		private ArrayList<String> selectedItems 	= new ArrayList<String>();
		
		public ListaScelteAdapter(Context context, int textViewResourceId, ArrayList<RowSceltaCombinazione> items) {
				super(context, textViewResourceId, items);
				this.items = items;
		}
		 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.v(TAG,"getView");
			// Recycled rows keep the images of the row they last showed, so the six table slots
			// are cleared and the plus sign made visible again before filling. Without that, a
			// one-card row reusing a four-card view would still show three old cards.
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.lista_choose_cards, null);
			}
			RowSceltaCombinazione riga = items.get(position);			
			for (int slot : new int[] {R.id.card1, R.id.card2, R.id.card3, R.id.card4, R.id.card5, R.id.card6})
				((ImageView)v.findViewById(slot)).setImageDrawable(null);
			v.findViewById(R.id.plus_sign).setVisibility(View.VISIBLE);
			if (riga != null) {
					if (riga.getUserCard() != null) {
						ImageView uc;
						uc						= (ImageView)v.findViewById(R.id.userCard);
						// The drawable name is the prefix, an underscore and the card's getCarta()
						// value: prefix P and value C give "P_C". getIdentifier returns 0 when no
						// drawable has that name.
						String cardName			= TIPOLOGIA_CARTE+"_"+riga.getUserCard().getCarta();
						int img_id				= getResources().getIdentifier(cardName, "drawable", getPackageName());
						uc.setImageResource(img_id);
					}
					
					// Table cards fill the slots by position, index 0 into card1 up to index 5
					// into card6; a row with more than six cards shows only the first six.
					if (riga.getTableCards() != null && riga.getTableCards().size() > 0) {
						int rigaSize			= riga.getTableCards().size();
						for (int i = 0; i < rigaSize; i++) {
							Carta carta;
							carta = riga.getTableCards().get(i);
							if (i == 0) {
								ImageView card;
								card				= (ImageView)v.findViewById(R.id.card1);
								String cardName		= TIPOLOGIA_CARTE+"_"+carta.getCarta();
								int img_id			= getResources().getIdentifier(cardName, "drawable", getPackageName());
								card.setImageResource(img_id);
							} else if (i == 1) {
								ImageView card;
								card				= (ImageView)v.findViewById(R.id.card2);
								String cardName		= TIPOLOGIA_CARTE+"_"+carta.getCarta();
								int img_id			= getResources().getIdentifier(cardName, "drawable", getPackageName());
								card.setImageResource(img_id);
							} else if (i == 2) {
								ImageView card;
								card				= (ImageView)v.findViewById(R.id.card3);
								String cardName		= TIPOLOGIA_CARTE+"_"+carta.getCarta();
								int img_id			= getResources().getIdentifier(cardName, "drawable", getPackageName());
								card.setImageResource(img_id);
							} else if (i == 3) {
								ImageView card;
								card				= (ImageView)v.findViewById(R.id.card4);
								String cardName		= TIPOLOGIA_CARTE+"_"+carta.getCarta();
								int img_id			= getResources().getIdentifier(cardName, "drawable", getPackageName());
								card.setImageResource(img_id);
							} else if (i == 4) {
								ImageView card;
								card				= (ImageView)v.findViewById(R.id.card5);
								String cardName		= TIPOLOGIA_CARTE+"_"+carta.getCarta();
								int img_id			= getResources().getIdentifier(cardName, "drawable", getPackageName());
								card.setImageResource(img_id);
							} else if (i == 5) {
								ImageView card;
								card				= (ImageView)v.findViewById(R.id.card6);
								String cardName		= TIPOLOGIA_CARTE+"_"+carta.getCarta();
								int img_id			= getResources().getIdentifier(cardName, "drawable", getPackageName());
								card.setImageResource(img_id);
							}
						}
					} else {
						// A row with no table cards shows only the played card, so the plus sign
						// is hidden.
						TextView plus_sign;
						plus_sign				= (TextView)v.findViewById(R.id.plus_sign);
						
						plus_sign.setVisibility(View.INVISIBLE);
					}			
			}
			return v;
		}
		
		public void onClick(View arg0) {
			// nothing to do here so far...
		}
		
	}
}
