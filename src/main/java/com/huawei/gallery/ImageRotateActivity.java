/*
 * Shows the shared source bitmap in MybeautifyView.bmp rotated by a running angle. The user can
 * save that rotation to a file and share the saved file with an app picked from a popup list. Each
 * rotate button adds its step to the angle field through changeAngle. setRoateImage then builds a
 * rotated, screen-fitted copy in a new ImageView that replaces the previous one. saveRotate writes
 * a rotated copy under fileName and records the result in sharePath, so sharing works only after a
 * successful save.
 */
package com.huawei.gallery;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.huawei.app.App;
import com.huawei.gallery.beautify.CustomView;
import com.huawei.gallery.beautify.FileUtils;
import com.huawei.gallery.beautify.MybeautifyView;
import com.huawei.gallery.beautify.ShareAdapter;
import com.huawei.gallery.utils.Util;

public class ImageRotateActivity extends Activity{

	/**
	 * display and scaleHeight feed setMatrix, where the usable height is the display height times
	 * scaleHeight.
	 */
	private Display display;
	private float scaleHeight;
	
	private LinearLayout linearLayout,shareLayout,saveLayout,resetLayout;
	private Matrix matrix;
	/**
	 * Counter for the ids given to each generated ImageView; 0 means no image has been added yet.
	 */
	private int id = 0;
	/**
	 * Running rotation in degrees, kept below 360 by changeAngle but allowed to go negative: one
	 * left turn from 0 gives -90.
	 */
	private int angle;
	/**
	 * Share popup, null until the share list is first shown; the other buttons, onPause and back
	 * all dismiss it.
	 */
	private PopupWindow popwin;
	private String fileName;
	/**
	 * Path returned by the last save; null until a save succeeds, and while null the share button
	 * only shows a toast.
	 */
	private String sharePath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_rotate);
		linearLayout = (LinearLayout)findViewById(R.id.layout_image);
		// Name from the "name" extra, later handed to FileUtils.saveImage.
		fileName = getIntent().getStringExtra("name");
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opts.inSampleSize = 2;
		} catch (OutOfMemoryError  e) {
		}
		display = getWindowManager().getDefaultDisplay();
		// Set before setRoateImage(0) because setMatrix reads display and scaleHeight.
		scaleHeight = CustomView.getScale(display);
		setRoateImage(0);
		new App(this);
		ImageButton turnLeftButton = (ImageButton)findViewById(R.id.imgBtn1);
		turnLeftButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setRoateImage(-90);
			}
		});
		
		ImageButton turnRightButton = (ImageButton)findViewById(R.id.imgBtn2);
		turnRightButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setRoateImage(90);
			}
		});
		
		ImageButton turnHalfButton = (ImageButton)findViewById(R.id.imgBtn3);
		turnHalfButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setRoateImage(180);
			}
		});
		
		ImageButton turnThreeQuartersButton = (ImageButton)findViewById(R.id.imgBtn4);
		turnThreeQuartersButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setRoateImage(270);
			}
		});
	
		shareLayout = (LinearLayout)findViewById(R.id.bottom_share_layout);
		saveLayout = (LinearLayout)findViewById(R.id.bottom_save_layout);
		resetLayout = (LinearLayout)findViewById(R.id.bottom_reset_layout);
		
		saveLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(popwin!=null&&popwin.isShowing()){
					popwin.dismiss();
				}
				saveRotate();
			}
		});
		
		shareLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A second tap on share while the popup is open only closes it.
				if(popwin!=null&&popwin.isShowing()){
					popwin.dismiss();
				}else {
					Resources res = getResources();
					String contentStr = res.getString(R.string.get_share_content);
					Log.d("RotateLog", "sharePath===>"+sharePath);
					if (sharePath== null) {
						Toast.makeText(ImageRotateActivity.this, res.getString(R.string.failed_save_first), Toast.LENGTH_SHORT).show();
					}else{
						final String uri = Util.queryUri(ImageRotateActivity.this, sharePath);
						if (uri == null) {
							Toast.makeText(ImageRotateActivity.this, res.getString(R.string.share_failed_try_later), Toast.LENGTH_SHORT).show();
						}else{
							Log.d("ShareLog", " ImageRotateActivity Gallery size===>"+Gallery.shareLists.size()+"\r\n");
							// Gallery.shareLists is a static list shared with other screens. It is
							// filled by Util.getShareApps only when empty, so later taps reuse the
							// same entries.
							if(Gallery.shareLists.isEmpty()){
								Util.getShareApps(ImageRotateActivity.this, uri, Gallery.shareLists);
							}

							LinearLayout layout = new LinearLayout(ImageRotateActivity.this);  
							final ListView listview = new ListView(ImageRotateActivity.this);  
							layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
							layout.setBackgroundDrawable(ImageRotateActivity.this.getResources().getDrawable(R.drawable.popup_menu_left));
							layout.setOnTouchListener(new OnTouchListener() {

								@Override
								public boolean onTouch(View v, MotionEvent event) {
									// Any touch-up on the popup background closes it, since
									// outside touches are enabled below; returning true consumes
									// every touch.
									if (event.getAction() == MotionEvent.ACTION_UP && popwin.isOutsideTouchable()) {       				 
										popwin.dismiss();      				                
									}  
									return true;
								}
							});  
							listview.setAdapter(new ShareAdapter(ImageRotateActivity.this,Gallery.shareLists,uri));  
							listview.setFocusableInTouchMode(true);  
							listview.setOnItemClickListener(new  OnItemClickListener(){

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Log.d("RotateLog", "uri===>"+uri);
									Log.d("RotateLog", "shareLists.get(position)===>"+Gallery.shareLists.get(position));
									Intent intent = new Intent();

									String mimeType = "image/*";
									intent.setAction(Intent.ACTION_SEND);
									// The stream is the URI string from Util.queryUri, sent with a
									// read grant so the target app can open the saved image.
									intent.putExtra(Intent.EXTRA_STREAM,Uri.parse(uri));
									intent.setType(mimeType);
									intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

									// position indexes Gallery.shareLists, the same list the
									// ShareAdapter displays.
									startResolvedActivity(intent, Gallery.shareLists.get(position));

									popwin.dismiss();									
								}  
							});  

							listview.setOnKeyListener(new View.OnKeyListener() {
								public boolean onKey(View v, int keyCode, KeyEvent event) {
									if(keyCode == KeyEvent.KEYCODE_BACK){
										popwin.dismiss();
									}
									// Returns true for every key, so no key event goes past the
									// list while it has focus.
									return true;
								}
							});
							layout.addView(listview);


							// Fixed 280-pixel width, anchored at the bottom-left of the window and
							// raised 45 pixels.
							popwin = new PopupWindow(layout,280,LayoutParams.WRAP_CONTENT);
							popwin.setFocusable(true);
							popwin.setOutsideTouchable(true);
							popwin.showAtLocation(v,

									Gravity.BOTTOM|Gravity.LEFT,  

									0, 

									45);  
						}
					
					}
				}
			}						
		});
		
		resetLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(popwin!=null&&popwin.isShowing()){
					popwin.dismiss();
				}
				// Reset clears the running angle first, so adding 0 redraws the unrotated image.
				angle = 0;
				setRoateImage(0);
			}
		});
	
	}
	
	@Override
	protected void onPause() {
		if(popwin!=null&&popwin.isShowing()){
			popwin.dismiss();
		}
		super.onPause();
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		if((keycode == KeyEvent.KEYCODE_BACK) && popwin!=null){
			popwin.dismiss();
		}
		return super.onKeyDown(keycode, event);
	}
	
	private void startResolvedActivity(Intent intent,ResolveInfo info){
		// Copies the send intent and pins it to the chosen activity's package and class, so it
		// goes straight to that app with no chooser; a missing activity shows a toast instead.
		Intent share = new Intent(intent);
		ActivityInfo ai = info.activityInfo;
		Log.i("RotateLog", "ai.applicationInfo.packageName===>"+ai.applicationInfo.packageName);
		Log.i("RotateLog", "ai.name===>"+ai.name);
		share.setComponent(new ComponentName(
				ai.applicationInfo.packageName, ai.name));
		try {
			startActivity(share);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getResources().getString(R.string.share_failed_try_later), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Rotates the source bitmap by the current angle without scaling and saves it through
	 * FileUtils.saveImage. Each outcome (no source, save exception, saved path or null path) sends
	 * an explicit broadcast to the AutoUpload class with a message string rather than showing it
	 * here.
	 */
	protected void saveRotate() {
		String errorStr = null;
		try{
			FileUtils fileUtils = new FileUtils(this);
			// Rotation only, so the saved file keeps full resolution, unlike the screen-fitted
			// copy in setRoateImage.
			Matrix matrix = new Matrix();
			matrix.setRotate(angle);
			if(MybeautifyView.bmp==null){
				errorStr = getResources().getString(R.string.save_failed);
				Intent intent = new Intent();
				intent.setAction("com.huawei.android.error.notify");
				intent.setClassName("com.huawei.gallery", "com.huawei.gallery.AutoUpload");
				intent.putExtra("errorstring", errorStr);
				this.sendBroadcast(intent);
				return;
			}
			try {
				sharePath = fileUtils.saveImage(Bitmap.createBitmap(MybeautifyView.bmp, 0, 0, MybeautifyView.bmp.getWidth(), 
				MybeautifyView.bmp.getHeight(), matrix,true),fileName);
			} catch (Exception e) {
				sharePath = null; // no earlier file is shared after a failed save
				errorStr = getResources().getString(R.string.save_failed);
				Intent intent = new Intent();
				intent.setAction("com.huawei.android.error.notify");
				intent.setClassName("com.huawei.gallery", "com.huawei.gallery.AutoUpload");
				intent.putExtra("errorstring", errorStr);
				this.sendBroadcast(intent);
				return;
			}
			// A null return from saveImage also leaves sharePath null, so sharing stays blocked.
			if (sharePath!=null) {
				errorStr = getResources().getString(R.string.save_image_to)+sharePath;
			}else{
				errorStr = getResources().getString(R.string.save_failed);
			}
			Intent intent = new Intent();
			intent.setAction("com.huawei.android.error.notify");
			intent.setClassName("com.huawei.gallery", "com.huawei.gallery.AutoUpload");
			intent.putExtra("errorstring", errorStr);
			this.sendBroadcast(intent);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * The parameter is a step that shadows the field; everything after changeAngle reads the
	 * updated this.angle.
	 */
	protected void setRoateImage(int angle){
		ImageView img = new ImageView(this);
		img.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));		
		matrix = new Matrix();
		changeAngle(angle);
		if(MybeautifyView.bmp != null){
			int imgWidth=0,imgHeight=0;		
			// At 90 or 270 the rotated width and height swap. Java's % keeps the sign, so -90 %
			// 180 is -90 and also takes the swap branch.
			if(this.angle % 180 == 0){
				imgWidth = MybeautifyView.bmp.getWidth();
				imgHeight = MybeautifyView.bmp.getHeight();
			}
			else{
				imgWidth = MybeautifyView.bmp.getHeight();
				imgHeight = MybeautifyView.bmp.getWidth();
			}
			
			// setRotate replaces the matrix with the rotation, and setMatrix post-scales it, so
			// the scale applies to the already rotated size.
			matrix.setRotate(this.angle);
			setMatrix(matrix,imgWidth,imgHeight,img);

			try {
				if(!MybeautifyView.bmp.isRecycled()){
					img.setImageBitmap(Bitmap.createBitmap(MybeautifyView.bmp, 0, 0, MybeautifyView.bmp.getWidth(), 
							MybeautifyView.bmp.getHeight(), matrix,true));
				}
			} catch (OutOfMemoryError e) {
				// On out-of-memory the previous image view stays in place and id is not advanced.
				return;
			}

			// replace the previously shown image view, tracked by its generated id
			if(id != 0){				
	            linearLayout.removeView(findViewById(id));
			}
			// Ids run 1, 2, 3 and so on, one per drawn image.
			id++;
			img.setId(id);
			linearLayout.addView(img);	
	    }
	}
	// scales the matrix so the image fits the display area, padding vertically when it is shorter
	protected void setMatrix(Matrix _matrix,int imgWidth,int imgHeight,ImageView img) {  
		float scaleX,scaleY;
		// Example: a 480x800 display with scaleHeight 0.75 gives screenHeight 600. A 1000x500
		// image gives scaleX 0.48 and scaleY 1.2. As scaleX is not larger, both become 0.48, the
		// scaled height 240 leaves 360, and the top padding is 180.
		int screenHeight = (int)(display.getHeight()*scaleHeight);
		scaleX = (float)display.getWidth() / imgWidth;  
		scaleY = (float)screenHeight / imgHeight;              
		// When height is the limit, both axes take the height scale and no padding is set.
		if( scaleX > scaleY) {  
			scaleX = scaleY ;   
		} else {  
			scaleY = scaleX;  
			int addHeight = (int)(screenHeight - scaleY * imgHeight);  	
			if(addHeight > 0){
				int padding = addHeight / 2;    
				img.setPadding(0,padding,0, 0 );
			}			
		}
		_matrix.postScale(scaleX, scaleY); 
	}
	protected void getBitmap(int angle, Bitmap rotateOld) {
		Matrix matrix = new Matrix();
		matrix.setRotate(angle);
		if(MybeautifyView.bmp==null){
			return;
		}
		try
		{
			Bitmap.createBitmap(MybeautifyView.bmp, 0, 0, MybeautifyView.bmp.getWidth(),
					MybeautifyView.bmp.getHeight(), matrix, true);
		}
		catch(Exception ex)
		{
			
		}
	}
	protected void changeAngle(int angle){
		// Wraps only once at 360: 270 plus 180 gives 450, reduced to 90. Negative sums are left
		// unchanged.
		this.angle += angle;
		if(this.angle >= 360){
			this.angle -= 360;
		}
	}
	
}
