/*
 * Lets the user shift the red, green and blue levels of one image with three sliders, then save
 * the result and share the saved file. Each slider change packs the current positions of all three
 * sliders, as offsets from 128, into a Bundle for a CustomView in COLOR mode and redraws it.
 * Saving writes the view's output bitmap and records the path in sharePath. Sharing needs that
 * path: it resolves the path to a URI and shows a popup list of apps from the static
 * Gallery.shareLists. The popup is kept in popwin and in Beautify.popwin, and is closed on save,
 * reset, the back key and pause.
 */
package com.huawei.gallery;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Toast;

import com.huawei.app.App;
import com.huawei.gallery.beautify.CustomView;
import com.huawei.gallery.beautify.FileUtils;
import com.huawei.gallery.beautify.ImageDecorateEnum;
import com.huawei.gallery.beautify.ShareAdapter;
import com.huawei.gallery.utils.Util;

import java.io.FileNotFoundException;
import java.io.IOException;

public class MatchColorActivity extends Activity
{
	/**
	 * The red, green and blue sliders are read together on every change, so each update carries
	 * all three offsets.
	 */
	private SeekBar seekBarR;
	private SeekBar seekBarG;
	private SeekBar seekBarB;
	private CustomView cv;
	private LinearLayout shareLayout;
	private LinearLayout saveLayout;
	private LinearLayout resetLayout;
	/**
	 * Share popup; null until the first share list is shown, and replaced by a new one each time a
	 * share click finds no popup showing.
	 */
	private PopupWindow popwin;
	/**
	 * Path of the last successful save; saveChangeColor clears it first, so a failed save blocks
	 * sharing until a later save succeeds.
	 */
	private String sharePath ;
	private String fileName; 
	

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matchcolor);

		new App(this);
		fileName = getIntent().getStringExtra("name"); // beautify image name
		//new view for picture adjust
    	final Display display = getWindowManager().getDefaultDisplay(); 
    	cv = new CustomView(this, ImageDecorateEnum.COLOR, display, getIntent().getStringExtra("path")); //only view for process picture
    	LinearLayout linearLayout = (LinearLayout)findViewById(R.id.linarLayout_color);	
   		linearLayout.addView(cv);
    
   		seekBarR = (SeekBar)findViewById(R.id.seekBar_R);
   		seekBarG = (SeekBar)findViewById(R.id.seekBar_G);
   		seekBarB = (SeekBar)findViewById(R.id.seekBar_B);
            
           
    	seekBarR.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

    		public void onStopTrackingTouch(SeekBar s)
    		{
    		}

    		public void onStartTrackingTouch(SeekBar s)
    		{
    		}

    		// Example: red at 180 with green and blue at 128 sends ROffset 52, GOffset 0, BOffset
    		// 0. No action type is set here; the bundle alone carries the change.
    		public void onProgressChanged(SeekBar s, int progress, boolean fromUser)
    		{
    			cv.setBundle(getBundle(progress, seekBarG.getProgress(), seekBarB.getProgress()));
				Rect dirty = new Rect();
				cv.getDrawingRect(dirty);
				// Invalidating the view's own drawing rectangle asks for its whole visible area to
				// be redrawn on a later draw pass.
				cv.invalidate(dirty);
    										
    		}

    	});

        // G
    	seekBarG.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

    		public void onStopTrackingTouch(SeekBar s)
    		{
    		}

    		public void onStartTrackingTouch(SeekBar s)
    		{
    		}

    		public void onProgressChanged(SeekBar s, int progress, boolean fromUser)
    		{
    			cv.setBundle(getBundle(seekBarR.getProgress(), progress, seekBarB.getProgress()));
    			// postInvalidate queues the redraw; the view then draws with the bundle set just
    			// above.
    			cv.postInvalidate();
    		}

    	});

        // B
    	seekBarB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

    		public void onStopTrackingTouch(SeekBar s)
    		{
    		}

    		public void onStartTrackingTouch(SeekBar s)
    		{
    		}

    		public void onProgressChanged(SeekBar s, int progress, boolean fromUser)
    		{
    			cv.setBundle(getBundle(seekBarR.getProgress(), seekBarG.getProgress(), progress));
    			cv.postInvalidate();
    		}

    	});
        
        shareLayout = (LinearLayout)findViewById(R.id.bottom_share_layout);
        saveLayout = (LinearLayout)findViewById(R.id.bottom_save_layout);
        resetLayout = (LinearLayout)findViewById(R.id.bottom_reset_layout);

        	// Any open share popup is closed first, then the image is written synchronously on the
        	// UI thread.
        	saveLayout.setOnClickListener(new View.OnClickListener(){

    		public void onClick(View view) {
					 if (popwin != null && popwin.isShowing()) {
				        	popwin.dismiss();
				     }
    			saveChangeColor();
    		}
    	});
        	shareLayout.setOnClickListener(new View.OnClickListener() {

    		public void onClick(View view) {
    			   // A click while the popup is showing only closes it; a click while it is closed
    			   // builds and shows a new one.
    			   if (popwin != null && popwin.isShowing()) {
    				        	popwin.dismiss();
    				   } else {
			    final Resources res = MatchColorActivity.this.getResources();
			    res.getString(R.string.get_share_content);
			    Log.d("wkq", "sharePath===>" + sharePath);
			    
			    // sharePath is null before the first save and after a failed one, so the user is
			    // told to save first.
			    if (sharePath == null) {
			    	
			    	Toast.makeText(MatchColorActivity.this, 
			    		res.getString(R.string.failed_save_first), Toast.LENGTH_SHORT).show();
			    	return;
			    }
		            
			    // Util.queryUri turns the saved file path into a URI string; null means none was
			    // found and sharing stops with a toast.
			    final String uri = Util.queryUri(MatchColorActivity.this, sharePath);
					if (uri == null) {
						Toast.makeText(MatchColorActivity.this, 
			    		res.getString(R.string.share_failed_try_later), Toast.LENGTH_SHORT).show();
			    	return;
			    		
			    } else {
			    	
			    	// The app list is static on Gallery and is filled only when empty, so it is
			    	// shared with the tone screen and reused across shares.
			    	if (Gallery.shareLists.isEmpty()) {
			    		Util.getShareApps(MatchColorActivity.this, uri, Gallery.shareLists);
			    	}
            
			    	final LinearLayout linearLayout = new LinearLayout(MatchColorActivity.this);
			    	final ListView listview =  new ListView(MatchColorActivity.this);
            
			    	linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			    	linearLayout.setBackgroundDrawable(getResources().getDrawable(
	    		R.drawable.popup_menu_left)); 
			    	/**
			    	 * add OnTouchListener to dismiss the pop dialog when it is touched
			    	 */
			    	linearLayout.setOnTouchListener(new View.OnTouchListener(){

						public boolean onTouch(View view, MotionEvent event) {
							if(event.getAction() == MotionEvent.ACTION_UP){
								if(popwin.isOutsideTouchable()){
									popwin.dismiss();
								}
							}
							return true;
						}
	    		});
				
			    	listview.setAdapter(new ShareAdapter(MatchColorActivity.this, Gallery.shareLists, uri));
			    	listview.setFocusableInTouchMode(true);
			    	// position indexes Gallery.shareLists, the same list the adapter shows, so the
			    	// clicked row maps to its ResolveInfo.
			    	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    					public void onItemClick(AdapterView<?> parent, View view,
	                                    int position, long id) {
    						Log.d("wkq", "uri===>" + uri);
			    			Log.d("wkq", "shareLists.get(position)===>" +
			    			String.valueOf(Gallery.shareLists.get(position)));

                			// An ACTION_SEND intent with the URI as EXTRA_STREAM and read
                			// permission granted, so the chosen app may open the image; the
                			// "cloud" extra is the string "true".
                			final String mimeType = "image/*";
			    			final Intent intent = new Intent();
			    			intent.setAction(Intent.ACTION_SEND);
			    			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri) );
			    			intent.setType(mimeType);
			    			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			    			intent.putExtra("cloud", "true");

			    			startResolvedActivity(
			    				intent, Gallery.shareLists.get(position));
			    			popwin.dismiss();
    					}
				    });
				
			    	// Back closes the popup; returning true consumes every key the list receives,
			    	// including keys other than back.
			    	listview.setOnKeyListener(new View.OnKeyListener(){

						public boolean onKey(View view, int keyCode, KeyEvent event) {
							if(keyCode == KeyEvent.KEYCODE_BACK){
								popwin.dismiss();
							}
							return true;
						}
					});
				
			    	linearLayout.addView(listview);
			    	// 300 pixels wide and as tall as the list needs; also stored in
			    	// Beautify.popwin so that class holds the same popup.
			    	popwin = new PopupWindow(linearLayout, 300, ViewGroup.LayoutParams.WRAP_CONTENT);
			    	Beautify.popwin = popwin;
			    	// Focusable lets the list receive key events such as back; outside-touchable
			    	// lets a touch outside the popup close it.
			    	popwin.setFocusable(true);
			    	popwin.setOutsideTouchable(true);
			    	// Anchored to the bottom-left of the window, 45 pixels above the bottom edge.
			    	popwin.showAtLocation(view, Gravity.LEFT|Gravity.BOTTOM, 0, 45);
				   }
				}
			}
		});
        	resetLayout.setOnClickListener(new View.OnClickListener(){

    		public void onClick(View view) {
    			if (popwin != null && popwin.isShowing()) {
    				popwin.dismiss();
				}
    			// 128 is the neutral position because getOffset(128) is 0. Each setProgress that
    			// changes a value fires that slider's listener, so the view redraws with the reset
    			// offsets.
    			seekBarR.setProgress(128);
    			seekBarG.setProgress(128);
    			seekBarB.setProgress(128);
    		}
    	});
    }

	/**
	 * Copies the intent and targets the chosen activity directly, so no chooser appears; if that
	 * component no longer exists, share_failed_try_later is shown.
	 */
	private void startResolvedActivity(
			Intent intent, ResolveInfo pinfo) 
	{
		Intent resolvedIntent = new Intent(intent);
		final ActivityInfo ai = pinfo.activityInfo;
                    
		Log.i("wkq", 
				"ai.applicationInfo.packageName===>" + ai.applicationInfo.packageName);
		Log.i("wkq", "ai.name===>" + ai.name);
    
		resolvedIntent.setComponent(new ComponentName(
								ai.applicationInfo.packageName, ai.name));
    
		try {
			startActivity(resolvedIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getResources().getString(R.string.share_failed_try_later), Toast.LENGTH_SHORT).show();
		}
	}

  	/**
  	 * Turns a slider position into a signed offset around 128: 0 gives -128, 128 gives 0, 180
  	 * gives 52.
  	 */
  	protected int getOffset(int progress){
  		return progress - 128;	   
  	}

	@Override
	protected void onPause()
	{
		// Closes a showing popup so it does not stay on screen after the activity leaves the
		// foreground.
		if (popwin != null && popwin.isShowing()) {
			popwin.dismiss();
    	}
		super.onPause();
	}

	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		 // Closes the popup on back whether or not it is showing, then lets Activity handle the
		 // key as usual.
		 if (keycode == KeyEvent.KEYCODE_BACK && popwin != null) {
			 popwin.dismiss();
		 }
		 return super.onKeyDown(keycode, event);
	}
   /*
	* getBundle
	*
	* packs the RGB offsets for the custom view
	* 
	*/
	protected Bundle getBundle(int red, int green, int blue) 
	{
		// Offsets go under "ROffset", "GOffset" and "BOffset"; whatever reads this bundle must use
		// the same keys.
		Bundle bundle = new Bundle();
		bundle.putInt("ROffset", getOffset(red));
		bundle.putInt("GOffset", getOffset(green));
		bundle.putInt("BOffset", getOffset(blue));
		    
		return bundle; 
	}

  	/*
  	* saveChangeColor()
  	*
  	* the function is to save the changed color image
  	* 
  	*/
	protected void saveChangeColor() 
	{
		// Broadcasts the outcome to AutoUpload under "errorstring"; a thrown exception is printed
		// and shown as save_failed in a toast, and leaves sharePath null.
		sharePath = null;
		try {
			final FileUtils fileUtils = new FileUtils(MatchColorActivity.this);
			// The bitmap is taken from the view at the time of the click; saveImage returns the
			// saved file path, or null.
			sharePath = fileUtils.saveImage(cv.getOutBmp(),
		                    fileName);
			if ( sharePath != null ) {

    				Intent intent = new Intent();
    				// The broadcast is addressed by class name, so only the AutoUpload component
    				// of this package receives it; on success the message is save_image_to
    				// followed by the path.
    				intent.setAction("com.huawei.android.error.notify");
    				intent.setClassName("com.huawei.gallery", "com.huawei.gallery.AutoUpload");
    				intent.putExtra("errorstring", getResources().getString(R.string.save_image_to) + sharePath);
    				sendBroadcast(intent);
			} else {
	
			    	Intent intent = new Intent();
    				intent.setAction("com.huawei.android.error.notify");
    				intent.setClassName("com.huawei.gallery", "com.huawei.gallery.AutoUpload");
    				intent.putExtra("errorstring", getResources().getString(R.string.save_failed));
				sendBroadcast(intent);
				} 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
		}
    }
}
