/*
 * Shows an editor screen for the image whose path and name arrive as intent extras, drawn by a
 * MybeautifyView placed in the layout, with a nine-item gallery below it whose tapped index is
 * passed to that view. A bottom menu saves the view's output bitmap, shares the last saved file
 * through a popup list of apps, or resets the view. The share step depends on sharePath, which
 * only a successful save sets, so save must come before share. The single popwin field is shared
 * by the share button, the other menu buttons, onPause and the back key, each of which closes it
 * when it is open.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.huawei.app.App;
import com.huawei.gallery.beautify.FileUtils;
import com.huawei.gallery.beautify.My_Image_Adapter;
import com.huawei.gallery.beautify.MybeautifyView;
import com.huawei.gallery.beautify.ShareAdapter;
import com.huawei.gallery.utils.Util;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Fram extends Activity{
    
    private LinearLayout shareLayout, saveLayout, resetLayout;
    /**
     * path and name come from the launching intent; sharePath stays null until saveMix gets a path
     * back from FileUtils.
     */
    private String path, name, sharePath;


    private ImageView mImageView;
    private android.widget.Gallery mgallery;
    
    private MybeautifyView beautifyView;

    /**
     * The gallery adapter must report exactly this many items, or the editor disables itself in
     * onCreate.
     */
    private final int iItemsCount = 9;
    private Display display;

    /**
     * Action of the broadcast sent when the gallery item count does not match iItemsCount.
     */
    public static String destroy_tab = "DESTROY_TABHOST";
    static{
    	// Loaded once when the class is initialised, before any instance exists; if the library
    	// cannot be found, class loading fails with UnsatisfiedLinkError.
    	System.loadLibrary("PImage");
        
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame);
        path = getIntent().getStringExtra("path");
        Log.d("ml", "path="+path);
        name = getIntent().getStringExtra("name");
         
		// Fetched before the view is built so that setDisplay can receive it.
		display=getMobileSize();
		new App(this);
        LinearLayout ll=(LinearLayout)findViewById(R.id.framLLinearLayout);
        beautifyView = new MybeautifyView(this);
        beautifyView.setDisplay(display);
        beautifyView.setPath(path);//每次都更新路径
        ll.addView(beautifyView);
        
        mgallery = (android.widget.Gallery)findViewById(R.id.my_gallery);
		mgallery.setAdapter(new My_Image_Adapter(this));   //设置图片列表
		
        int count = mgallery.getCount();
        
        // On a count mismatch no click listeners are installed, so taps on the gallery and the
        // menu do nothing; the activity is not finished here, and only the broadcast goes out.
        if (iItemsCount != count) {
        	Intent intent = new Intent();
        	Toast.makeText(this, getResources().getString(R.string.no_memory_for_big_image),
        			Toast.LENGTH_LONG).show();
        	intent.setAction(destroy_tab);
        	sendBroadcast(intent);
        } else {
        mgallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
        		System.out.println(position);
        		// Hands the tapped index to the view and redraws its whole visible drawing
        		// rectangle so the choice shows at once.
        		beautifyView.setPosition(position);
        		 Rect r = new Rect();
        		 beautifyView.getDrawingRect(r);
        		 beautifyView.invalidate(r);
        	}});
        
        
      /*底部菜单*/
      this.shareLayout = (LinearLayout) findViewById(R.id.bottom_share_layout);
      this.saveLayout = (LinearLayout) findViewById(R.id.bottom_save_layout);
      this.resetLayout = (LinearLayout) findViewById(R.id.bottom_reset_layout);

      saveLayout.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
          	// Every menu action first closes an open share popup so it does not stay over the
          	// changed picture.
          	if (popwin != null && popwin.isShowing()) {
          		popwin.dismiss();
          	}
		saveMix();
          }
      });

      shareLayout.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) 
          {	  	  
			  
        	  // The share button toggles: a tap while the popup is showing only closes it.
        	  if(popwin != null && popwin.isShowing())
        	  {
        		  popwin.dismiss();
        	  }
        	  else
        	  {
    			  Resources res = getResources();			  
        		  res.getString(R.string.get_share_content);
        		  
        		  Log.d("zyh", "sharePath===>"+ sharePath);
        		  // Because saveMix clears sharePath first, a null here means no save has
        		  // succeeded.
        		  if(sharePath != null)
        		  {
	        		  final String uri = Util.queryUri(Fram.this, sharePath);
	        		  // A null URI for the saved path aborts sharing with a toast.
	        		  if(uri == null)
	        		  {
	    				  Toast.makeText(Fram.this, res.getString(R.string.share_failed_try_later), Toast.LENGTH_SHORT).show();
	    				  return;
	        		  }
	        		  
	        		  Log.d("ShareDebug", " Fram Gallery size===>"+ Gallery.shareLists.size() +"\r\n");
	    			  // Gallery.shareLists is static, so it is filled once and then reused for
	    			  // later shares and by other screens.
	    			  if(Gallery.shareLists.isEmpty())
	    			  {
	    				  Util.getShareApps(Fram.this, uri, Gallery.shareLists);
	    			  }
	    			  
                      LinearLayout layout = new LinearLayout(Fram.this);
                      ListView listview = new ListView(Fram.this);
                      listview.setFocusableInTouchMode(true);
                      layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    	    		  layout.setBackgroundDrawable(Fram.this.getResources().getDrawable(R.drawable.popup_menu_left));    	    
    	    		  
    	    		  layout.setOnTouchListener(new View.OnTouchListener() {
    						public boolean onTouch(View v, MotionEvent event) {
    							// Since outside touches are enabled, any finger lift on the
    							// popup's background closes it; returning true consumes every
    							// touch.
    							if(event.getAction() == MotionEvent.ACTION_UP)
    							{
    							    if(popwin.isOutsideTouchable())
    	    						{
    							        popwin.dismiss();
    	    						}
    							}
    							return true;
    						}
    	    		  });
    	    		  
                      listview.setAdapter(new ShareAdapter(Fram.this, Gallery.shareLists, uri));
  			          listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	  				        public void onItemClick(AdapterView<?> parent, View view,
	  							int position, long id) 
	  				        {
	  				        	Log.d("zyh", "uri===>"+ uri);
	  				        	Log.d("zyh", "shareLists.get(position)===>"+ Gallery.shareLists.get(position));
	  				        	// Each tap builds a fresh SEND intent for the image URI and grants
	  				        	// read access so the chosen app can open it.
	  				        	Intent intent = new Intent();
	                                String mimeType = "image/*";
		    	    			    intent.setAction(Intent.ACTION_SEND);
		    	    			    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
		    	    			    intent.putExtra("cloud", "true");
		    	    			    intent.setType(mimeType);
		    	    			    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startResolvedActivity(intent, Gallery.shareLists.get(position));
	  				        	popwin.dismiss();
	  			        }});
	    				  // Back closes the popup; returning true also swallows every other key
	    				  // while the list has focus.
	    				  listview.setOnKeyListener(new android.view.View.OnKeyListener() {
	    					public boolean onKey(View v, int keyCode, KeyEvent event) {
	    						if(keyCode == KeyEvent.KEYCODE_BACK)
	    						{
	    							popwin.dismiss();
	    						}
	    						return true;
	    					}
	  				      });
	    				  layout.addView(listview);
	    				  // A new 280-pixel-wide popup is built on each opening, and
	    				  // Beautify.popwin is pointed at it as well.
	    				  popwin = new PopupWindow(layout, 280, WindowManager.LayoutParams.WRAP_CONTENT);
	    				  Beautify.popwin = popwin;
	  				      popwin.setFocusable(true);
	  				      popwin.setOutsideTouchable(true);
	  				      // Anchored to the bottom-left corner, raised 45 pixels from the bottom
	  				      // edge.
	  				      popwin.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT, 0, 45);      		   			  
 	        		  
	        		}
        		  
        		  else
        		  {
        			  Toast.makeText(Fram.this, res.getString(R.string.failed_save_first), Toast.LENGTH_SHORT).show();
        		  }  
        		  
        	  }}
          });

          resetLayout.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
            	if (popwin != null && popwin.isShowing()) {
            		popwin.dismiss();
            	}
            	resetMix();
              }
          });

        }
    }

    @Override
	protected void onPause() {
    super.onPause();
    // Closing here keeps the popup from outliving the visible activity.
    if (popwin != null && popwin.isShowing()) {
    	popwin.dismiss();
    }
    
	}


	@Override
	public void onDestroy() {
	
		super.onDestroy();
		
		
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back closes the popup but still reaches the default handling, so the activity handles
		// the key too.
		if(keyCode == KeyEvent.KEYCODE_BACK && popwin != null)
		{
			popwin.dismiss();
		}

		return super.onKeyDown(keyCode, event);
	}
    
    private PopupWindow popwin;
    /**
     * Copies the intent and fixes its component to the package and activity in the resolve info,
     * so the chosen app opens directly with no chooser; if it is gone, a toast is shown instead of
     * a crash.
     */
    private void startResolvedActivity(Intent intent, ResolveInfo r) {
    	Intent share = new Intent(intent);
    	ActivityInfo ai = r.activityInfo;
    	Log.i("zyh", "ai.applicationInfo.packageName===>"+ ai.applicationInfo.packageName);
    	Log.i("zyh", "ai.name===>"+ ai.name);
    	share.setComponent(new ComponentName(ai.applicationInfo.packageName, ai.name));
    	try {
    		startActivity(share);
    	} catch (ActivityNotFoundException e) {
    		Toast.makeText(this, getResources().getString(R.string.share_failed_try_later), Toast.LENGTH_SHORT).show();
    	}
    }
    
    /**
     * Writes the view's output bitmap under the name extra and reports the result through a
     * broadcast; exceptions produce a toast instead.
     */
    private void saveMix() {
    	System.out.println("saveMix");
    	sharePath = null; // a save that throws leaves no earlier file to share
    	try {
    		FileUtils fu = new FileUtils(this);
					sharePath=fu.saveImage(beautifyView.getOutBmp(), name);
    			
    		  String errorString;
				// A null return means the save failed without throwing, so the failure text is
				// sent.
				if(sharePath!=null)
					errorString = getResources().getString(R.string.save_image_to)+sharePath;
				else
					errorString = getResources().getString(R.string.save_failed);
				Intent intent = new Intent();				
				intent.setAction("com.huawei.android.error.notify");							
				// Setting the class name limits delivery to that one component.
				intent.setClassName("com.huawei.gallery", "com.huawei.gallery.AutoUpload");
				intent.putExtra("errorstring", errorString);
				sendBroadcast(intent);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
		}
    }
    
    /**
     * Both picture and position go back to -1, and postInvalidate asks for a redraw that can also
     * be requested off the UI thread.
     */
    private void resetMix() {
    	beautifyView.setPicture(-1);
    	beautifyView.setPosition(-1);
    	beautifyView.postInvalidate();
    }
  private Display getMobileSize() {
        return getWindowManager().getDefaultDisplay();
	}

}
