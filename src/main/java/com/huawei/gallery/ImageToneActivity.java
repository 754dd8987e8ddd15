/*
 * Lets the user adjust the brightness, contrast and saturation of one image with three sliders,
 * then save the result and share the saved file. Each slider change packs the current positions of
 * all three sliders, as offsets from 128, into a Bundle for the CustomView, sets an action type
 * and redraws the view. Saving writes the view's output bitmap and records the returned path in
 * sharePath. Sharing needs that path: it resolves the path to a URI and shows a popup list of apps
 * from the static Gallery.shareLists. The popup is kept in popwin and in Beautify.popwin, and is
 * closed on save, reset, the back key and pause.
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

public class ImageToneActivity extends Activity 
{
	/**
	 * The three sliders are read together on every change, so each update sends all three values
	 * and not only the one that moved.
	 */
	private SeekBar seekBar_Contrast;
	private SeekBar seekBar_Bright;
	private SeekBar seekBar_Saturation;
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
	 * Path of the last successful save; saveChangeTone clears it first, so a failed save blocks
	 * sharing until a later save succeeds.
	 */
	private String sharePath;
	/**
	 * Taken from the "name" extra and passed to FileUtils.saveImage as the name for the saved
	 * file.
	 */
	private String fileName;
	  

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_tone);

        //get file name from outside
        fileName = getIntent().getStringExtra("name");
        //get display 
        final Display display = getWindowManager().getDefaultDisplay(); 
        // Built in TONE mode from the "path" extra and added to the layout container; every slider
        // listener below writes to this one view.
        cv = new CustomView(this, ImageDecorateEnum.TONE, display, 
        			  getIntent().getStringExtra("path"));

        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.linarLayout_tone);	
        linearLayout.addView(cv);

        new App(this);
    
        seekBar_Contrast = (SeekBar)findViewById(R.id.seekBar_contrast);
        seekBar_Bright = (SeekBar)findViewById(R.id.seekBar_bright);
        seekBar_Saturation = (SeekBar)findViewById(R.id.seekBar_saturation);
                
        // set listen on contrast
        seekBar_Contrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
    
        	public void onStopTrackingTouch(SeekBar s)
        	{
        	}
        
        	public void onStartTrackingTouch(SeekBar s)
        	{
        	}
        
        	// Example: contrast at 200 with the other two at 128 sends contrast 72 and 0 for
        	// bright and saturation. actionType is set before setBundle and the redraw, so the
        	// next draw sees both the new type and the new offsets.
        	public void onProgressChanged(SeekBar s, int progress, boolean fromUser)
        	{
        		Log.i("hello", "onProgressChanged==>"+progress);
        		cv.actionType = ImageDecorateEnum.CHANGE_CONTRAST;
        		// getBundle takes bright, contrast, saturation in that order, so the moved
        		// contrast value goes in the middle argument.
        		cv.setBundle(getBundle(seekBar_Bright.getProgress(), 
        				progress, seekBar_Saturation.getProgress()));
				// Invalidating the view's own drawing rectangle asks for its whole visible area to
				// be redrawn on a later draw pass.
				Rect dirty = new Rect();
				cv.getDrawingRect(dirty);
				cv.invalidate(dirty);
        	}
        
        });
        
        // set listen on bright
        seekBar_Bright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
    
        	public void onStopTrackingTouch(SeekBar s)
        	{
        	}
        
        	public void onStartTrackingTouch(SeekBar s)
        	{
        	}
        
        	public void onProgressChanged(SeekBar s, int progress, boolean fromUser)
        	{
        		cv.actionType = ImageDecorateEnum.CHANGE_BRIGHT;
				// Here the moved brightness value is the first argument; the other two come from
				// their sliders.
				cv.setBundle(getBundle(progress, seekBar_Contrast.getProgress(), 						
						seekBar_Saturation.getProgress()));
        		Rect dirty = new Rect();
				cv.getDrawingRect(dirty);
        		cv.invalidate(dirty);
        	}
        
        });
        
        // set listen on Saturation
        seekBar_Saturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
    
        	public void onStopTrackingTouch(SeekBar s)
        	{
        	}
        
        	public void onStartTrackingTouch(SeekBar s)
        	{
        	}
        
        	public void onProgressChanged(SeekBar s, int progress, boolean fromUser)
        	{
        		// The constant is used as it is spelled in ImageDecorateEnum.
        		cv.actionType = ImageDecorateEnum.CHANGE_STATURATION;
        		cv.setBundle(getBundle(seekBar_Bright.getProgress(), 
        				seekBar_Contrast.getProgress(), progress));
        		// postInvalidate queues the redraw rather than marking a rectangle directly; in
        		// both forms the view draws later with the bundle set above.
        		cv.postInvalidate();
        	}
        });
        shareLayout = (LinearLayout)findViewById(R.id.bottom_share_layout);
        saveLayout = (LinearLayout)findViewById(R.id.bottom_save_layout);
        resetLayout = (LinearLayout)findViewById(R.id.bottom_reset_layout);
        	// Any open share popup is closed first, then the image is written synchronously on the
        	// UI thread.
        	saveLayout.setOnClickListener(new View.OnClickListener(){
        		public void onClick(View v) {
					 if (popwin != null && popwin.isShowing()) {
				        	popwin.dismiss();
				     }
        			saveChangeTone();
        		}
        	});
        	shareLayout.setOnClickListener(new View.OnClickListener() {
		
			// A click while the popup is showing only closes it; a click while it is closed builds
			// and shows a new one.
			public void onClick(View v) { 
				   if (popwin != null && popwin.isShowing()) {
				        	popwin.dismiss();
				   } else {
				    	final Resources res = ImageToneActivity.this.getResources();
				    	res.getString(R.string.get_share_content);
				    	Log.d("wkq", "sharePath===>" + sharePath);
				    	
				    	// sharePath is null before the first save and after a failed one, so the
				    	// user is told to save first.
				    	if (sharePath == null) {
				    		Toast.makeText(ImageToneActivity.this, 
				    			res.getString(R.string.failed_save_first), Toast.LENGTH_SHORT).show();
				    		return;
				    	}
		            
				    	// Util.queryUri turns the saved file path into a URI string; null means
				    	// none was found and sharing stops with a toast.
				    	final String uri = Util.queryUri(ImageToneActivity.this, sharePath);
		
				    		if (uri == null) {
				    			Toast.makeText(ImageToneActivity.this, 
							res.getString(R.string.share_failed_try_later), Toast.LENGTH_SHORT).show();
				    			return;
				    	
				    		} else {
				    			Log.d("tanyuelin", 
							" ImageToneActivity Gallery size===>" + Gallery.shareLists.size() + "\r\n");
				             
				    			// The app list is static on Gallery and is filled only when empty,
				    			// so later shares reuse the entries found for the first URI.
				    			if (Gallery.shareLists.isEmpty()) {
				    				Util.getShareApps(ImageToneActivity.this, uri, Gallery.shareLists);
				    			}
		            
				    			final LinearLayout linearLayout = new LinearLayout(ImageToneActivity.this);
				    			final ListView listview = new ListView(ImageToneActivity.this);
		            
				    			linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
					    		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				    			linearLayout.setBackgroundDrawable(getResources().getDrawable(
					    		R.drawable.popup_menu_left)); 
				
				    			// Any finger-up on the popup's container closes it, and returning
				    			// true consumes every touch on the container.
				    			linearLayout.setOnTouchListener(new View.OnTouchListener(){
		
						public boolean onTouch(View v, MotionEvent event) {
							if(event.getAction() == MotionEvent.ACTION_UP){
								if(popwin.isOutsideTouchable()){
									popwin.dismiss();
								}
							}
							return true;
						}
					});
				
				    			listview.setAdapter(new ShareAdapter(ImageToneActivity.this, 
					    			Gallery.shareLists, uri));
				    			listview.setFocusableInTouchMode(true);
					    		// position indexes Gallery.shareLists, the same list the adapter
					    		// shows, so the clicked row maps to its ResolveInfo.
					    		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    
					    			public void onItemClick(AdapterView<?> parent, View view,
			                                    int position, long id) 
					    			{
		
					    				Log.d("wkq", "uri===>" + uri);
					    				Log.d("wkq", "shareLists.get(position)===>" + 
						    			String.valueOf(Gallery.shareLists.get(position)));
		
		                			// An ACTION_SEND intent with the URI as EXTRA_STREAM and read
		                			// permission granted, so the chosen app may open the image;
		                			// the "cloud" extra is the string "true".
		                			final String mimeType = "image/*";
					    				final Intent intent = new Intent();
					    				intent.setAction(Intent.ACTION_SEND);
					    				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri) );
					    				intent.putExtra("cloud", "true");
					    				intent.setType(mimeType);
					    				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		    
					    				// Sends the intent straight to the picked app, then closes
					    				// the popup.
					    				startResolvedActivity(
					    					intent, Gallery.shareLists.get(position));
					    				
					    				popwin.dismiss();
		
					    			}
		        
					    			});
			            
					    		// Back closes the popup; returning true consumes every key the
					    		// list receives, including keys other than back.
					    		listview.setOnKeyListener(new View.OnKeyListener(){
		
							public boolean onKey(View v, int keyCode, KeyEvent event) {
								if(keyCode == KeyEvent.KEYCODE_BACK){
									popwin.dismiss();
								}
								return true;
							}
						});
				
					    		linearLayout.addView(listview);
					    		// 280 pixels wide and as tall as the list needs; it is also stored
					    		// in Beautify.popwin so that class holds the same popup.
					    		popwin = new PopupWindow(linearLayout, 280, ViewGroup.LayoutParams.WRAP_CONTENT);
					    		Beautify.popwin = popwin;
					    		// Focusable lets the list receive key events such as back;
					    		// outside-touchable lets a touch outside the popup close it.
					    		popwin.setFocusable(true);
					    		popwin.setOutsideTouchable(true);
		        
					    		// Anchored to the bottom-left of the window, 45 pixels above the
					    		// bottom edge.
					    		popwin.showAtLocation(v, Gravity.LEFT|Gravity.BOTTOM, 0, 45);
				    		}
				   }
				}
		});
        	resetLayout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if (popwin != null && popwin.isShowing()) {
					popwin.dismiss();
	        		}
				// 128 is the neutral position because getOffset(128) is 0. Each setProgress that
				// changes a value fires that slider's listener, so the view redraws once per
				// slider moved back.
				seekBar_Contrast.setProgress(128);
				seekBar_Bright.setProgress(128);
				seekBar_Saturation.setProgress(128);
			}
		});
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

	/**
	 * Copies the intent and sets its component to the chosen activity from the ResolveInfo, so the
	 * system shows no chooser; if that activity cannot be started, a toast reports that sharing
	 * failed.
	 */
	private void startResolvedActivity(
			Intent intent, ResolveInfo pinfo) 
	{
        Intent resolvedIntent = new Intent(intent);
        final ActivityInfo ai = pinfo.activityInfo;
                        
        Log.i("wkq", "ai.applicationInfo.packageName===>" + ai.applicationInfo.packageName);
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
     * Turns a slider position into a signed offset around 128: 0 gives -128, 128 gives 0, 200
     * gives 72.
     */
    protected int getOffset(int progress){
  	  return progress - 128;	   
    }

   /*
	* getBundle(int bright, int contrast, int staturation)
	*
	* packs the slider offsets for the custom view
	*/
	protected Bundle getBundle(int bright, int contrast, int staturation) 
	{
		// Keys keep their spelling, including "staturation"; whatever reads this bundle must use
		// the same keys.
		Bundle bundle = new Bundle();
		bundle.putInt("bright", getOffset(bright));
		bundle.putInt("contrast", getOffset(contrast));
		bundle.putInt("staturation", getOffset(staturation));
				
		return bundle; 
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
    

   /*
	* saveChangeTone()
	*
	* the function is used to save picture
	*
	*/
    
	protected void saveChangeTone()
	{
        	// On success a broadcast to AutoUpload carries save_image_to followed by the path; on
        	// a null result it carries save_failed. Exceptions are printed and shown as save_failed
        	// in a toast, and leave sharePath null.
        	sharePath = null;
        	try {
        		final FileUtils fileUtils = new FileUtils(this);
        		// The bitmap is taken from the view at the time of the click; saveImage returns
        		// the saved file path, or null.
        		sharePath = fileUtils.saveImage(
        			cv.getOutBmp(), fileName);
        		if ( sharePath != null ) {
        			Intent intent = new Intent();
        			// The broadcast is addressed by class name, so only the AutoUpload component
        			// of this package receives it.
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
