/*
 * Lets the player get packs of stars either through in-app billing or by spending gems, with every
 * buy button first checking that the stored star count plus the pack size stays within 15.
 * onCreate wires the close button and eight buy buttons and starts billing setup. A successful
 * setup queries the four pack SKUs, and the inventory listener writes store prices onto the
 * buttons and consumes any pack still held. A store purchase runs purchaseListener, then a payload
 * check, then consumeAsync, and finally consumeListener, which adds the pack's stars through
 * CounterPrefs. onDestroy disposes the helper and sets the field to null, and the async listeners
 * check that field before doing any work.
 */
package com.miderel.jumpyword;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.miderel.jumpyword.data.CounterPrefs;
import com.miderel.jumpyword.billing.BillingHelper;
import com.miderel.jumpyword.billing.BillingResult;
import com.miderel.jumpyword.billing.Inventory;
import com.miderel.jumpyword.billing.Purchase;
import com.miderel.jumpyword.sound.SoundPlayer;
import com.miderel.jumpyword.view.ButtonAutoBackgroundRobotoSlabBold;
import com.miderel.jumpyword.view.LinearLayoutButton;
import com.miderel.jumpyword.view.TextViewRobotoSlabBold;
import com.miderel.jumpyword.view.TextViewRobotoSlabLight;

import java.util.Arrays;

public class StarsPacksDialogActivity extends AppCompatActivity {
	
	/**
	 * These SKUs are sent with the inventory query. The same strings are hard-coded in the buy
	 * buttons, the consume switch and the inventory listener, so renaming one means changing it
	 * everywhere.
	 */
	private String[] packSkus = {"stars_pack_1", "stars_pack_2", "stars_pack_3", "stars_pack_4"};
	
	/**
	 * Store buy buttons; once the inventory query returns, their text is replaced with the store's
	 * price strings.
	 */
	private ButtonAutoBackgroundRobotoSlabBold starsPack1Button;
	private ButtonAutoBackgroundRobotoSlabBold starsPack2Button;
	private ButtonAutoBackgroundRobotoSlabBold starsPack3Button;	
	private ButtonAutoBackgroundRobotoSlabBold starsPack4Button;
	
	private SoundPlayer soundPlayer;
	 
	/**
	 * This field is null after onDestroy, and each billing callback checks it so that results
	 * arriving after disposal are dropped.
	 */
	private BillingHelper billingHelper;
	
	/**
	 * Stars granted by each pack, used both for the star-limit check and for crediting after a
	 * store or gem purchase.
	 */
	private int pack1Stars = 1;
	private int pack2Stars = 3;
	private int pack3Stars = 5;
	private int pack4Stars = 10;
	/**
	 * Gem cost of each pack. Only the gem buttons read these fields; store prices come from the
	 * inventory instead.
	 */
	private int pack1Price = 20;
	private int pack2Price = 50;
	private int pack3Price = 70;
	private int pack4Price = 130;
	
    @Override
    protected void onCreate(Bundle savedInstanceState){
    	//must be called before set content
    	super.onCreate(savedInstanceState);
    	supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    			 
    	setContentView(R.layout.dlg_ninja_stars);
    	
    	// Builds a player if none exists and otherwise resumes it; every click handler and dialog
    	// below plays sounds through this field.
    	if(soundPlayer == null) soundPlayer = new SoundPlayer(this);
		else soundPlayer.resume();
    	
    	// Close plays the click sound and ends the activity without touching any counter.
    	AppCompatImageButton close = (AppCompatImageButton)findViewById(R.id.close);
    	close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				soundPlayer.playClick();
				finish();
			}
    	});
    	
    	starsPack1Button = (ButtonAutoBackgroundRobotoSlabBold) this.findViewById(R.id.starsPack1);
    	starsPack2Button = (ButtonAutoBackgroundRobotoSlabBold) this.findViewById(R.id.starsPack2);
    	starsPack3Button = (ButtonAutoBackgroundRobotoSlabBold) this.findViewById(R.id.starsPack3);
    	starsPack4Button = (ButtonAutoBackgroundRobotoSlabBold) this.findViewById(R.id.starsPack4);
    	// Gem-purchase buttons for the same four packs, kept local because only their listeners
    	// below use them.
    	LinearLayoutButton pack1Coin = (LinearLayoutButton) this.findViewById(R.id.pack1Coin);
    	LinearLayoutButton pack2Coin = (LinearLayoutButton) this.findViewById(R.id.pack2Coin);
    	LinearLayoutButton pack3Coin = (LinearLayoutButton) this.findViewById(R.id.pack3Coin);
    	LinearLayoutButton pack4Coin = (LinearLayoutButton) this.findViewById(R.id.pack4Coin);
    	
		// Setup runs asynchronously and nothing here waits for it, so the buttons can be clicked
		// before setup reports back.
		billingHelper = new BillingHelper(this, "BASE64_ENCODED_PUBLIC_KEY_PLACEHOLDER");
		
		//debug logging off
		billingHelper.enableDebugLogging(false);
		
		billingHelper.startSetup(new BillingHelper.SetupFinishedListener() {
			
			public void onIabSetupFinished(BillingResult result) {
				
				// On failure, inventory is never queried. Response 3 selects the login message;
				// any other failure appends the result text to the setup-problem message.
				if (!result.isSuccess()) {
					//Oh noes, there was a problem.
					if(result.getResponse() == 3) showError(getString(R.string.error_premium_login));
					else showError(getString(R.string.error_premium_setup_problem) + result);
					return;
				}
				
				//Have we been disposed of in the meantime? If so, quit.
				if(billingHelper == null) return;
				
				//IAB is hopefully fully set up!
				Log.d("WN", "Setup successful. Querying inventory.");
				try{
					// Asks for the four pack SKUs so inventoryListener can read their prices and
					// any purchases still held.
					billingHelper.queryInventoryAsync(true, Arrays.asList(packSkus), null, inventoryListener);
				}
				catch(BillingHelper.IabException e){
					showError(getString(R.string.error_premium_inventory_async_progress));
				}
			}
		});
		
		// Store buy for pack 1. The star limit is checked first, so a purchase that would push the
		// count past 15 never reaches billing. Any exception from launching the flow is shown as
		// an error with its message.
		starsPack1Button.setOnClickListener(new View.OnClickListener() {
						
			public void onClick(View v) {
				soundPlayer.playClick();
				if(exceedsStarLimit(pack1Stars)){
					
					showStarsExceededDialog();
					
					return;
				}
				
				try{
					// This payload literal must match the one in verifyPurchase, or every
					// completed purchase fails verification and is never consumed. 11459 is the
					// request code that comes back through onActivityResult.
					billingHelper.launchPurchaseFlow(
							StarsPacksDialogActivity.this,
							"stars_pack_1",
							11459,
							purchaseListener,
							"safdsggklxc0xdf7w7eradjapqzk");
				}
				catch(Exception e){
					showError(getString(R.string.error_premium_some_error) + e.getMessage());
				}
			}
		});
		
		// Same flow as pack 1, using pack2Stars and SKU stars_pack_2.
		starsPack2Button.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				soundPlayer.playClick();
				if(exceedsStarLimit(pack2Stars)){
					
					showStarsExceededDialog();
					
					return;
				}
				
				try{
					billingHelper.launchPurchaseFlow(
							StarsPacksDialogActivity.this,
							"stars_pack_2",
							11459,
							purchaseListener,
							"safdsggklxc0xdf7w7eradjapqzk");
				}
				catch(Exception e){
					showError(getString(R.string.error_premium_some_error) + e.getMessage());
				}
			}
		});
		
		// Same flow, using pack3Stars and SKU stars_pack_3.
		starsPack3Button.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				soundPlayer.playClick();
				if(exceedsStarLimit(pack3Stars)){
					
					showStarsExceededDialog();
					
					return;
				}
				
				try{
					billingHelper.launchPurchaseFlow(
							StarsPacksDialogActivity.this,
							"stars_pack_3",
							11459,
							purchaseListener,
							"safdsggklxc0xdf7w7eradjapqzk");
				}
				catch(Exception e){
					showError(getString(R.string.error_premium_some_error) + e.getMessage());
				}
			}
		});
		
		// Same flow, using pack4Stars and SKU stars_pack_4.
		starsPack4Button.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				soundPlayer.playClick();
				if(exceedsStarLimit(pack4Stars)){
					
					showStarsExceededDialog();
					
					return;
				}
				
				try{
					billingHelper.launchPurchaseFlow(
							StarsPacksDialogActivity.this,
							"stars_pack_4",
							11459,
							purchaseListener,
							"safdsggklxc0xdf7w7eradjapqzk");
				}
				catch(Exception e){
					showError(getString(R.string.error_premium_some_error) + e.getMessage());
				}
			}
		});
		
		// Gem buy for pack 1. Gems are checked before the star limit, so a player short on both
		// sees only the not-enough dialog. Example with 60 gems and 12 stars: 60 is not below 20
		// and 12 + 1 = 13 is within 15, so 1 star is added and 20 gems are removed, leaving 40.
		pack1Coin.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				soundPlayer.playClick();
				
				if(CounterPrefs.getInstance(StarsPacksDialogActivity.this).getGems() < pack1Price){
					
					showNotEnoughCoinsDialog();
					
					return;
				}
				
				if(exceedsStarLimit(pack1Stars)){
					
					showStarsExceededDialog();
					
					return;
				}
				
				// Stars are credited before gems are subtracted, both through CounterPrefs, with
				// no billing call involved.
				CounterPrefs.getInstance(StarsPacksDialogActivity.this).addCoins(pack1Stars);
				
				CounterPrefs.getInstance(StarsPacksDialogActivity.this).subtractGems(pack1Price);
				
				showBoughtDialog(pack1Stars);
			}
		});
		
		// Example: with 60 gems, 60 is not below 50, so the buy goes on; with 40 gems the
		// not-enough dialog appears instead.
		pack2Coin.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				soundPlayer.playClick();
				
				if(CounterPrefs.getInstance(StarsPacksDialogActivity.this).getGems() < pack2Price){
					
					
					showNotEnoughCoinsDialog();
					
					return;
				}
				
				if(exceedsStarLimit(pack2Stars)){
					
					showStarsExceededDialog();
					
					return;
				}
				
				CounterPrefs.getInstance(StarsPacksDialogActivity.this).addCoins(pack2Stars);
				
				CounterPrefs.getInstance(StarsPacksDialogActivity.this).subtractGems(pack2Price);
				
				showBoughtDialog(pack2Stars);
			}
		});
		
		// Same checks as the other gem buttons, using pack3Price (70) and pack3Stars.
		pack3Coin.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				soundPlayer.playClick();
				
				if(CounterPrefs.getInstance(StarsPacksDialogActivity.this).getGems() < pack3Price){
					
					showNotEnoughCoinsDialog();
					
					return;
				}
				
				if(exceedsStarLimit(pack3Stars)){
					
					showStarsExceededDialog();
					
					return;
				}
				
				CounterPrefs.getInstance(StarsPacksDialogActivity.this).addCoins(pack3Stars);
				
				CounterPrefs.getInstance(StarsPacksDialogActivity.this).subtractGems(pack3Price);
				
				showBoughtDialog(pack3Stars);
			}
		});
		
		// Same checks, using pack4Price (130) and pack4Stars (10). Pack 4 passes the limit only
		// while the current count is 5 or less.
		pack4Coin.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				soundPlayer.playClick();
				
				if(CounterPrefs.getInstance(StarsPacksDialogActivity.this).getGems() < pack4Price){
					
					showNotEnoughCoinsDialog();
					
					return;
				}
				
				if(exceedsStarLimit(pack4Stars)){
					
					showStarsExceededDialog();
					
					return;
				}
				
				CounterPrefs.getInstance(StarsPacksDialogActivity.this).addCoins(pack4Stars);
				
				CounterPrefs.getInstance(StarsPacksDialogActivity.this).subtractGems(pack4Price);
				
				showBoughtDialog(pack4Stars);
			}
		});
    }
    
    @Override
	public void onDestroy(){
    	// Disposing and then nulling the field makes pending listeners stop at their null checks.
    	// If dispose throws, the assignment is skipped and the field keeps its value.
    	super.onDestroy();
    	
    	Log.d("WN", "Destroying helper.");
		if(billingHelper != null){
			try{billingHelper.dispose(); billingHelper = null;}
			catch(Exception e){};
		}
    }
    
    /**
     * Definition of the consume listener
     */
    BillingHelper.ConsumeFinishedListener consumeListener = new BillingHelper.ConsumeFinishedListener() {
		
		// Runs after consumeAsync, called from either the purchase listener or the inventory
		// listener. Only a successful consume credits stars, and the switch matches just the four
		// pack SKUs, so any other SKU adds nothing. The star limit is not rechecked here.
		// Exceptions are swallowed, so a failure here shows nothing to the player.
		public void onConsumeFinished(Purchase purchase, BillingResult result) {
			try{
				//if purchase was ok
				if(result.isSuccess()){
					
					//give user coins here
					switch(purchase.getSku()){
					
					case "stars_pack_1":
						CounterPrefs.getInstance(StarsPacksDialogActivity.this).addCoins(pack1Stars);
						// The bought dialog finishes the activity when its OK button is pressed.
						showBoughtDialog (pack1Stars);
						break;
					case "stars_pack_2":
						CounterPrefs.getInstance(StarsPacksDialogActivity.this).addCoins(pack2Stars);
						showBoughtDialog (pack2Stars);
						break;
					case "stars_pack_3":
						CounterPrefs.getInstance(StarsPacksDialogActivity.this).addCoins(pack3Stars);
						showBoughtDialog (pack3Stars);
						break;
					case "stars_pack_4":
						CounterPrefs.getInstance(StarsPacksDialogActivity.this).addCoins(pack4Stars);
						showBoughtDialog (pack4Stars);
						break;
					}
					
				}
			}
			catch(Exception e){}
		}
	};
	
	/**
     * Definition of the purchase listener
     */
    BillingHelper.PurchaseFinishedListener purchaseListener = new BillingHelper.PurchaseFinishedListener() {
		
    	// Steps run in order: the disposal check, then the failure check, then payload
    	// verification. Only a verified purchase of a known pack goes on to consumeAsync, and
    	// stars are added only later, in consumeListener.
    	public void onIabPurchaseFinished(BillingResult result, Purchase purchase) {
		    
			Log.d("WN", "Purchase finished: " + result + ", purchase: " + purchase);
			
			//If we were disposed of in the meantime, quit.
			if(billingHelper == null) return;
			
			if(result.isFailure()) {
				
				// Response -1005 selects the user-canceled message; any other failure appends the
				// result text to the purchase-problem message.
				if(result.getResponse() == -1005){
					
					showError(getString(R.string.error_premium_user_canceled));
				}
				else {
					
					showError(getString(R.string.error_premium_purchase_problem) + result);
				}
			    
			    return;
			}
			else if (!verifyPurchase(purchase)) {
				
				showError(getString(R.string.error_premium_purchase_authentication));
			    
			    return;
			}
			
			Log.d("WN", "Purchase successful.");
			// If the SKU matches none of the four packs, the verified purchase is left unconsumed
			// and nothing is credited.
			if(purchase.getSku().equals("stars_pack_1") || 
				purchase.getSku().equals("stars_pack_2") || 
				purchase.getSku().equals("stars_pack_3") || 
				purchase.getSku().equals("stars_pack_4")) try {
				
				//item is consumable
				//give oneshot
				billingHelper.consumeAsync(purchase, consumeListener);
				
			} catch (BillingHelper.IabException e1) {
				
				// A consume that cannot start is reported with the exception's message only,
				// without the generic error prefix.
				showAlert(e1.getMessage());
			}
		}
	};
    
    /**
     * Definition of the inventory listener
     */
    BillingHelper.InventoryFinishedListener inventoryListener = new BillingHelper.InventoryFinishedListener() {
		
		// Runs once setup has succeeded. It first updates the price labels, then consumes every
		// pack the inventory still holds, so consumeListener credits those stars when this screen
		// opens.
		public void onInventoryFinished(BillingResult result, Inventory inventory) {
			Log.d("WN", "Query inventory finished.");
			
			//Have we been disposed of in the meantime? If so, quit.
			if(billingHelper == null) return;
			
			if(result.isFailure()) {
				
			    showError(getString(R.string.error_premium_inventory_async_progress) + result);
			    return;
			}
			
			Log.d("WN", "Query inventory was successful.");
			
			//Do we have items
			
			Purchase stars_pack_1 = inventory.getPurchase("stars_pack_1");
			Purchase stars_pack_2 = inventory.getPurchase("stars_pack_2");
			Purchase stars_pack_3 = inventory.getPurchase("stars_pack_3");
			Purchase stars_pack_4 = inventory.getPurchase("stars_pack_4");
			
			//update button text with correct info
			try{
				// These locals shadow the int price fields, so the gem costs stay unchanged. If
				// getSkuDetails returns null, the resulting NullPointerException is caught, and
				// the later labels keep their layout text; consumption below still runs.
				String pack1Price = inventory.getSkuDetails("stars_pack_1").getPrice();
				String pack2Price = inventory.getSkuDetails("stars_pack_2").getPrice();
				String pack3Price = inventory.getSkuDetails("stars_pack_3").getPrice();
				String pack4Price = inventory.getSkuDetails("stars_pack_4").getPrice();
				// A null or empty price leaves the button's existing text in place.
				if(pack1Price != null && !pack1Price.equals("")) starsPack1Button.setText(pack1Price);
				if(pack2Price != null && !pack2Price.equals("")) starsPack2Button.setText(pack2Price);
				if(pack3Price != null && !pack3Price.equals("")) starsPack3Button.setText(pack3Price);
				if(pack4Price != null && !pack4Price.equals("")) starsPack4Button.setText(pack4Price);
			}
			catch(Exception e){}
			
			// These flags are only logged. The consumption below depends only on the purchase
			// being non-null, not on verification.
			boolean hasStars_pack_1 = (stars_pack_1 != null && verifyPurchase(stars_pack_1));
			boolean hasStars_pack_2 = (stars_pack_2 != null && verifyPurchase(stars_pack_2));
			boolean hasStars_pack_3 = (stars_pack_3 != null && verifyPurchase(stars_pack_3));
			boolean hasStars_pack_4 = (stars_pack_4 != null && verifyPurchase(stars_pack_4));
			
			Log.d("WN", "Has pack 1? " + (hasStars_pack_1 ? "YES" : "NO"));
			Log.d("WN", "Has pack 2? " + (hasStars_pack_2 ? "YES" : "NO"));
			Log.d("WN", "Has pack 3? " + (hasStars_pack_3 ? "YES" : "NO"));
			Log.d("WN", "Has pack 4? " + (hasStars_pack_4 ? "YES" : "NO"));
			
			// Any pack found in the inventory is consumed here, and consumeListener then adds its
			// stars.
			if(stars_pack_1 != null){
				
				Log.e("P1_STATUS", String.valueOf(stars_pack_1.getPurchaseState()));
				try{
					// Exceptions are discarded so that one failing pack does not stop the
					// consumption of the others.
					billingHelper.consumeAsync(inventory.getPurchase("stars_pack_1"), consumeListener);
				}
				catch(Exception e){}
			}
			
			if(stars_pack_2 != null){
				
				Log.e("P2_STATUS", String.valueOf(stars_pack_2.getPurchaseState()));
				try{
					billingHelper.consumeAsync(inventory.getPurchase("stars_pack_2"), consumeListener);
				}
				catch(Exception e){}
			}
			
			if(stars_pack_3 != null){
				
				Log.e("P3_STATUS", String.valueOf(stars_pack_3.getPurchaseState()));
				try{
					billingHelper.consumeAsync(inventory.getPurchase("stars_pack_3"), consumeListener);
				}
				catch(Exception e){}
			}
			
			if(stars_pack_4 != null){
				
				Log.e("P4_STATUS", String.valueOf(stars_pack_4.getPurchaseState()));
				try{
					billingHelper.consumeAsync(inventory.getPurchase("stars_pack_4"), consumeListener);
				}
				catch(Exception e){}
			}
		}
	};
	
	/**
	 * Formats the granted amount into the message. OK cancels the dialog and then finishes the
	 * activity, which closes the store screen.
	 */
	private void showBoughtDialog(int amount){
		
		final Dialog dialog = new Dialog(this, R.style.AppDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dlg_ok);
		
		TextViewRobotoSlabBold dlgTitle;
		dlgTitle = (TextViewRobotoSlabBold) dialog.findViewById(R.id.dlgTitle);
		
		TextViewRobotoSlabLight dlgText;
		dlgText = (TextViewRobotoSlabLight) dialog.findViewById(R.id.dlgText);
		
		ButtonAutoBackgroundRobotoSlabBold okBtn;
		okBtn = (ButtonAutoBackgroundRobotoSlabBold) dialog.findViewById(R.id.okBtn);
		
		dlgTitle.setText(getString(R.string.magic_bought_title));
		dlgText.setText(getString(R.string.magic_bought_msg, amount));
		
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				soundPlayer.playClick();
				
				dialog.cancel();
				
				finish();
			}
		});

		dialog.show();
	}
	
	/**
	 * OK only dismisses this dialog, leaving the store open for another choice.
	 */
	private void showNotEnoughCoinsDialog(){
		
		final Dialog dialog = new Dialog(this, R.style.AppDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dlg_ok);
		
		TextViewRobotoSlabBold dlgTitle;
		dlgTitle = (TextViewRobotoSlabBold) dialog.findViewById(R.id.dlgTitle);
		
		TextViewRobotoSlabLight dlgText;
		dlgText = (TextViewRobotoSlabLight) dialog.findViewById(R.id.dlgText);
		
		ButtonAutoBackgroundRobotoSlabBold okBtn;
		okBtn = (ButtonAutoBackgroundRobotoSlabBold) dialog.findViewById(R.id.okBtn);
		
		dlgTitle.setText(getString(R.string.not_enough_coins_title));
		dlgText.setText(getString(R.string.not_enough_coins_msg));
		
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				soundPlayer.playClick();
				
				dialog.cancel();
			}
		});

		dialog.show();
	}
	
	/**
	 * The message is formatted with the current star count from getCoins, not with the pack size.
	 */
	private void showStarsExceededDialog(){
		
		final Dialog dialog = new Dialog(this, R.style.AppDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dlg_ok);
		
		TextViewRobotoSlabBold dlgTitle;
		dlgTitle = (TextViewRobotoSlabBold) dialog.findViewById(R.id.dlgTitle);
		
		TextViewRobotoSlabLight dlgText;
		dlgText = (TextViewRobotoSlabLight) dialog.findViewById(R.id.dlgText);
		
		ButtonAutoBackgroundRobotoSlabBold okBtn;
		okBtn = (ButtonAutoBackgroundRobotoSlabBold) dialog.findViewById(R.id.okBtn);
		
		dlgTitle.setText(getString(R.string.stars_exceeded_title));
		dlgText.setText(getString(R.string.stars_exceeded_msg, CounterPrefs.getInstance(StarsPacksDialogActivity.this).getCoins()));
		
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				soundPlayer.playClick();
				
				dialog.cancel();
			}
		});

		dialog.show();
	}
	
	/**
	 * Logs the error, then shows it in an alert, prefixed with the generic error string.
	 */
	void showError(String err){
		
		Log.e("WN", "**** IAP Error: " + err);
		showAlert(getString(R.string.error_premium_error) + err);
	}
	
	/**
	 * Returns true only when the payload equals the literal passed to launchPurchaseFlow. A null
	 * payload yields false, because equals is called on the literal.
	 */
	boolean verifyPurchase(Purchase purchase){
		
		String payload = purchase.getDeveloperPayload();
		
		return "safdsggklxc0xdf7w7eradjapqzk".equals(payload);
	}
	
	/**
	 * The positive button has no listener, so it only dismisses the alert.
	 */
	void showAlert(String message){
        
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton(getString(R.string.ok), null);
		
		Log.d("WN", "Showing alert dialog: " + message);
		alertDialog.create().show();
	}
	
	/**
	 * Example: 12 stars plus pack 3's 5 gives 17, which is over 15, so this returns true. 10 plus
	 * 5 gives 15, which returns false, so reaching exactly 15 is allowed.
	 */
	public boolean exceedsStarLimit(int starAmount){
		return CounterPrefs.getInstance(StarsPacksDialogActivity.this).getCoins() + starAmount > 15;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity; every item still falls through to the superclass result.
        switch (item.getItemId()) {
        case android.R.id.home:
        	finish();
        	break;
        }

        return super.onOptionsItemSelected(item);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// handleActivityResult reports whether the request belonged to billing, and results it
		// does not claim are passed to the superclass again.
		super.onActivityResult(requestCode, resultCode, data);

		//Pass on the activity result to the helper for handling
		if (billingHelper != null && !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled by the helper, pass it on
			super.onActivityResult(requestCode, resultCode, data);
		}	
	}
}
