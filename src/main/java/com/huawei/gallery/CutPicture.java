/*
 * Shows the image from the intent's "path" in a Mycutpicture view with a crop rectangle that the
 * user drags or resizes, then saves, shares or resets it. CropTouchListener turns touches into new
 * left, right, top and bottom values on that view. Save writes cropView.getOutBmp() through
 * FileUtils under the intent's "name" and keeps the written path in sharePath. Share needs that
 * path: it resolves it to a URI with Util.queryUri and lists target apps in a PopupWindow. The
 * shared popwin field is dismissed on back, pause, outside touches and before save or reset.
 */
package com.huawei.gallery;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Paint;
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
import android.widget.Toast;

import com.huawei.app.App;
import com.huawei.app.Constant;
import com.huawei.gallery.beautify.FileUtils;
import com.huawei.gallery.beautify.Mycutpicture;
import com.huawei.gallery.beautify.ShareAdapter;
import com.huawei.gallery.utils.Util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class CutPicture extends Activity {
	
	/**
	 * down_x and down_y hold the pointer position the rectangle was last moved to; each move or
	 * release applies only the offset from there.
	 */
	private int down_x;
	private int down_y;
	private int move_x;
	private int move_y;
	private int up_x;
	private int up_y;
	private Mycutpicture cropView;
	private Paint paint;
	private Display display;
	
	private String name;
	private String path;

	private PopupWindow popwin;

	/**
	 * Filled by Util.getShareApps and also backs the share list adapter, so a list position
	 * indexes the same entry in both.
	 */
	private ArrayList<ResolveInfo> shareLists = new ArrayList<ResolveInfo>();
	/**
	 * Null until a save succeeds; share refuses to run while it is null.
	 */
	private String sharePath = null;
	
	private LinearLayout shareLayout;
	private LinearLayout saveLayout;
	private LinearLayout resetLayout;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		display=getMobileSize();

		new App(CutPicture.this);
		setContentView(R.layout.cutpicture);
		// Both extras must be present, since a missing one makes getStringExtra return null and
		// toString throw.
		name=getIntent().getStringExtra("name").toString();
		path=getIntent().getStringExtra("path").toString();
	
		LinearLayout lay=(LinearLayout) findViewById(R.id.cutLinearLayout);
		cropView=new Mycutpicture(this);
		cropView.setPath(path);
		cropView.setDisplay(display);
		
		// Starting bounds come from the screen size; on a 480x800 display left=48, right=120,
		// top=80, bottom=200.
		cropView.setleft(display.getWidth()/10);
		cropView.setright(display.getWidth()/4);
		cropView.settop(display.getHeight()/10);
		cropView.setbottom(display.getHeight()/4);
		
		lay.addView(cropView);
 
		shareLayout = (LinearLayout) findViewById(R.id.bottom_share_layout);
		saveLayout = (LinearLayout) findViewById(R.id.bottom_save_layout);
		resetLayout = (LinearLayout) findViewById(R.id.bottom_reset_layout);

		cropView.setOnTouchListener(new CropTouchListener());
		
		saveLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				if (popwin != null && popwin.isShowing()) {
					popwin.dismiss();
				}
				// The cut state is set and a redraw requested before saveCut reads the output
				// bitmap.
				cropView.setCutState(1);
				cropView.postInvalidate();
				saveCut();
				
			}
		});
		
		shareLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// A tap while the popup shows only closes it, so the share button toggles the
				// list.
				if(popwin != null  &&popwin.isShowing()){
					popwin.dismiss(); 
				}else{
					 Resources resources = getResources();
					 resources.getString(R.string.get_share_content);
					 Log.d("zyh","sharePath===>"+sharePath);
					 if(sharePath==null){
						 Toast.makeText(CutPicture.this, resources.getString(R.string.failed_save_first),
								 Toast.LENGTH_SHORT).show();
						 
					 }else{			  
					     final String uri = Util.queryUri(CutPicture.this, sharePath);
					     if(uri==null){
							 Toast.makeText(CutPicture.this, resources.getString(R.string.share_failed_try_later),
									 Toast.LENGTH_SHORT).show();					    	 
					     }else{
						
					 // getShareApps receives the URI and the shareLists list; the adapter and
					 // click handler below use that same list.
					 Util.getShareApps(CutPicture.this, uri, shareLists);
					 final LinearLayout itemLayout = new LinearLayout(CutPicture.this);
					 ListView listView = new ListView(CutPicture.this);
					 itemLayout.setLayoutParams(new  ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
							 ViewGroup.LayoutParams.FILL_PARENT));
					 itemLayout.setBackgroundDrawable(
								getResources().getDrawable(R.drawable.popup_menu_left));
					 // A release anywhere on the popup's own background dismisses it, because
					 // outside touch is switched on below; the listener consumes every event.
					 itemLayout.setOnTouchListener(new View.OnTouchListener() {
							
							@Override
							public boolean onTouch(View v, MotionEvent event){
								
								if(event.getAction() == MotionEvent.ACTION_UP){
									if(popwin.isOutsideTouchable()) {

										popwin.dismiss();
									}
								}
								return true;
							}
						});

					listView.setAdapter(new ShareAdapter(CutPicture.this, shareLists, uri));
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
	                        Log.d("zyh", "uri===>"+uri);
	                        Log.d("zyh", "shareLists.get(position)===>"+shareLists.get(position));
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_SEND);

							intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
							intent.putExtra("cloud", "true");
							intent.setType("image/*");
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							startResolvedActivity(intent, shareLists.get(position));

							popwin.dismiss();
						}
					});
					itemLayout.addView(listView);
					
					// The popup is 300 px wide and as tall as its list, shown at the bottom-left
					// of the window 45 px up from the bottom.
					popwin =new PopupWindow(itemLayout,300,ViewGroup.LayoutParams.WRAP_CONTENT);
					// Beautify.popwin is set to the same popup as well.
					Beautify.popwin = popwin;
					// Focusable plus outside-touchable lets the popup take key events and be
					// dismissed by touches outside it.
					popwin.setFocusable(true);
					popwin.setOutsideTouchable(true);
					 
					popwin.showAtLocation(view,Gravity.BOTTOM|Gravity.LEFT,0,45);
					     }
					   } 
					}
			}
		});
			
		resetLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				if (popwin != null && popwin.isShowing()) {
					popwin.dismiss();
				}
				
				// Restores the same bounds onCreate set, as in the 480x800 example there.
				cropView.setDisplay(display);
				cropView.setleft(display.getWidth()/10);
				cropView.setright(display.getWidth()/4);
				cropView.settop(display.getHeight()/10);
				cropView.setbottom(display.getHeight()/4);
				cropView.postInvalidate();
			}
		});
		initPaint();
	}
	
	/**
	 * Back closes any popup, then the default handling runs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
    		if (popwin != null){
    		  popwin.dismiss();
    		}  
		}
        return super.onKeyDown(keyCode, msg);		
		}
	
	/**
	 * Copies the intent and sets an explicit component from the chosen ResolveInfo, so the picked
	 * app opens directly with no chooser.
	 */
	private void startResolvedActivity(Intent intent, ResolveInfo ri) {

		Intent share = new Intent(intent);
		ActivityInfo ai = ri.activityInfo;
		Log.i("zyh", "ai.applicationInfo.packageName===>"+ai.applicationInfo.packageName);
		Log.i("zyh", "ai.name===>"+ai.name);
		share.setComponent(new ComponentName(
				ai.applicationInfo.packageName, ai.name));
		startActivity(share);
	}

	protected void onPause() {
		if (popwin != null && popwin.isShowing()) {
			popwin.dismiss();
		}
		super.onPause();
	}
	/**
	 * Touches that reach the activity itself close the popup when it is outside-touchable.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (popwin != null && popwin.isOutsideTouchable()){
			popwin.dismiss(); 
		}
		return super.onTouchEvent(event);
	}
	private void saveCut(){
		System.out.println("saveCut");
		// If saveImage throws, sharePath stays null, as after a failed save.
		sharePath = null;
		try {
			FileUtils fileUtils = new FileUtils(CutPicture.this);
			// A null return is handled like a failure; on success the toast names
			// Constant.DEFAUT_PATH rather than the returned path.
			sharePath = fileUtils.saveImage(cropView.getOutBmp(), name);
			  String toastStr="";
			if(sharePath != null){
				toastStr=getResources().getString(R.string.save_image_to)+Constant.DEFAUT_PATH;
				  }else{
					toastStr=getResources().getString(R.string.save_failed);
				  }
			Toast.makeText(CutPicture.this,  toastStr, Toast.LENGTH_SHORT).show();
		} catch (FileNotFoundException e) {
		e.printStackTrace();
		Toast.makeText(CutPicture.this, getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
		}catch (IOException e) {
		e.printStackTrace();
		Toast.makeText(CutPicture.this, getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
		}
	  }
	
	private Display getMobileSize() {       
	       return getWindowManager().getDefaultDisplay();
	      }
	

	/**
	 * Red 3 px stroke whose alpha ends at 200, since setAlpha overrides the 255 given to setARGB;
	 * the paint is handed to cropView.
	 */
	private void initPaint(){
		
		paint=new Paint();
		paint.setAntiAlias(true);
		paint.setARGB(255, 255, 0, 0);
		paint.setAlpha(200);	
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);	
		cropView.setPaint(paint);
		cropView.postInvalidate();
	  }
	
	/**
	 * The touch point is tested against five zones in turn: inside the rectangle with a 10 px
	 * margin drags it, and a 50 px band outside each edge resizes it. Each zone tests only one
	 * axis, so a touch left of the rectangle at any height counts as the left band. Later zones
	 * compare against bounds already changed by earlier ones in the same event.
	 */
	class CropTouchListener implements View.OnTouchListener{
	
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				System.out.println("ACTION_DOWN");
				
					down_x = (int)event.getX();
					down_y = (int)event.getY();
			}
			// Interior drag: every edge moves by the same offset, so the size is kept; with down
			// at (80,120) and a move to (90,130), left 48 and right 120 become 58 and 130.
			if (down_x < cropView.getright()  - 10 &&
					down_x > cropView.getleft() + 10 &&
					down_y < cropView.getbottom() - 10 &&
					down_y > cropView.gettop() + 10){

				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					move_x = (int)event.getX();
					move_y = (int)event.getY();
						cropView.setleft(cropView.getleft() + (move_x - down_x));
						cropView.setright(cropView.getright() + (move_x - down_x));
						cropView.setbottom(cropView.getbottom() + (move_y - down_y));
						cropView.settop(cropView.gettop() + (move_y - down_y));
										
						// Resetting down to the move point makes the next move apply only the new
						// increment rather than the whole drag.
						down_x=down_x + (move_x - down_x);
						down_y=down_y + (move_y - down_y);
					} 
				
				if (event.getAction() == MotionEvent.ACTION_UP) {
					System.out.println("ACTION_UP");
			
					up_x = (int)event.getX();
					up_y = (int)event.getY();
					
						cropView.setleft(cropView.getleft() + (up_x - down_x));
						cropView.setright(cropView.getright() + (up_x - down_x));
						cropView.setbottom(cropView.getbottom() + (up_y - down_y));
						cropView.settop(cropView.gettop() + (up_y - down_y));
										
						// After release down_x ends at the last move point, so the next
						// ACTION_DOWN sets the start again.
						down_x=down_x + (move_x - down_x);
						down_y=down_y + (move_y - down_y);
				}		
			}
			// Left band, down_x in (left-50, left]: left moves by dx and right by -dx, so the
			// width changes symmetrically; with left 48, right 120, down 40 and a move to 30,
			// dx=-10 gives left 38 and right 130.
			if (down_x <= cropView.getleft()&&
					down_x > cropView.getleft() - 50){
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					move_x = (int)event.getX();
					cropView.setleft(cropView.getleft() + (move_x - down_x));
					cropView.setright(cropView.getright() - (move_x - down_x));
					down_x=down_x + (move_x - down_x);
					
					// setCreat is true during an edge drag and set back to false on release.
					cropView.setCreat(true);
						
				} 
				if (event.getAction() == MotionEvent.ACTION_UP) {
					up_x = (int)event.getX();
					cropView.setleft(cropView.getleft() + (up_x - down_x));
					cropView.setright(cropView.getright() - (up_x - down_x));
					down_x=down_x + (move_x - down_x);
					
					cropView.setCreat(false);					
				}				
			}
			// Right band, down_x in [right, right+50): the mirror of the left band, so dragging
			// right by 10 grows the width by 20.
			if (down_x >= cropView.getright()&&
					down_x < cropView.getright() + 50){
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					move_x = (int)event.getX();
					cropView.setleft(cropView.getleft() - (move_x - down_x));
					cropView.setright(cropView.getright() + (move_x - down_x));
					down_x = down_x + (move_x - down_x);
					cropView.setCreat(true);
				} 
				if (event.getAction() == MotionEvent.ACTION_UP) {
					up_x = (int)event.getX();
					cropView.setleft(cropView.getleft() - (up_x - down_x));
					cropView.setright(cropView.getright() + (up_x - down_x));
					down_x = down_x + (move_x - down_x);
					cropView.setCreat(false);
				}						
			}			
			// Top band, down_y in (top-50, top]: top and bottom move in opposite directions,
			// resizing the height symmetrically.
			if (down_y <= cropView.gettop()&&
					down_y > cropView.gettop() - 50){
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					move_y = (int)event.getY();
					cropView.settop(cropView.gettop() + (move_y - down_y));
					cropView.setbottom(cropView.getbottom() - (move_y - down_y));
					down_y = down_y + (move_y - down_y);
					cropView.setCreat(true);
				} 
				if (event.getAction() == MotionEvent.ACTION_UP) {
					up_y = (int)event.getY();
					cropView.settop(cropView.gettop() + (up_y - down_y));
					cropView.setbottom(cropView.getbottom() - (up_y - down_y));
					down_y = down_y + (move_y - down_y);
					cropView.setCreat(false);
				}						
			}
			
			// Bottom band, down_y in [bottom, bottom+50): the mirror of the top band.
			if (down_y >= cropView.getbottom()&&
					down_y < cropView.getbottom() + 50){
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					move_y = (int)event.getY();
					cropView.settop(cropView.gettop() - (move_y - down_y));
					cropView.setbottom(cropView.getbottom() + (move_y - down_y));
					down_y = down_y + (move_y - down_y);
					cropView.setCreat(true);
				} 
				if (event.getAction() == MotionEvent.ACTION_UP) {
					up_y = (int)event.getY();
					cropView.settop(cropView.gettop() - (up_y - down_y));
					cropView.setbottom(cropView.getbottom() + (up_y - down_y));
					down_y = down_y + (move_y - down_y);
					cropView.setCreat(false);
				}						
			}
			
			// Redraws after every event; returning true consumes ACTION_DOWN so that the later
			// MOVE and UP events keep arriving.
			cropView.postInvalidate();
			
			return true;
		}
	
	}
}
