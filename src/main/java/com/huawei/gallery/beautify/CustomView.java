/*
 * Shows the image that MybeautifyView decoded into its static bmp, fitted to the display, and once
 * a bundle is set, redraws it through PI routines chosen by tabType and actionType. Each attach
 * runs OnInit, which copies the shared bitmap's pixels into Src and prepares a same-sized Dst and
 * outBmp. Each draw then writes Src, or the PI output in Dst, into outBmp, which getOutBmp hands
 * out. MybeautifyView must therefore have decoded its image before this view attaches.
 */
package com.huawei.gallery.beautify;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import com.huawei.PI.PI;
import com.huawei.gallery.R;

import java.nio.ByteBuffer;

public class CustomView extends View {

	/**
	 * Matched in onDraw against ImageDecorateEnum.TONE and COLOR; any other value runs no PI
	 * routine.
	 */
	private int tabType = -1;
	/**
	 * Picks the routine in changeImageTone, matched against the CHANGE_ constants of
	 * ImageDecorateEnum.
	 */
	public int actionType = -1;

	private Matrix matrix;

	private Bitmap outBmp;

	public String imagePath;
	/**
	 * Null means the image is drawn unchanged; otherwise it supplies the integer settings the
	 * change methods read.
	 */
	private Bundle bundle = null;
	private int srcWidth;
	private int srcHeight;

	private ByteBuffer Src = null;
	private ByteBuffer Dst = null;
	private Display display;
	
	private Context mContext ;
	

	public CustomView(Context context, int tabType, Display display,
			String imagePath) {
		super(context);
		this.imagePath = imagePath;
		this.display = display;
		this.tabType = tabType ;
		this.mContext= context ;
	}

	public Bitmap getOutBmp() {
		return outBmp;
	}

	public void setOutBmp(Bitmap outBmp) {
		this.outBmp = outBmp;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	private void OnInit() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inSampleSize = 2;
		outBmp = null;
		Src = null;
		Dst = null;
		if (MybeautifyView.bmp != null) {
			srcWidth = MybeautifyView.bmp.getWidth();
			srcHeight = MybeautifyView.bmp.getHeight();
			try {
				// Four bytes per ARGB_8888 pixel, so a 400 x 300 bitmap needs 480000 bytes. The
				// copy leaves the position at the end, which is why onDraw rewinds.
				Src = ByteBuffer.allocateDirect(srcWidth * 4 * srcHeight);
				if (Src != null) {
					if (MybeautifyView.bmp != null) {
						MybeautifyView.bmp.copyPixelsToBuffer(Src);
					}
				}

				Dst = ByteBuffer.allocateDirect(srcWidth * 4 * srcHeight);
				// outBmp was set to null at the top, so a fresh bitmap of the source size is made
				// on each init.
				if(outBmp == null){
					Log.i("CustomView","createBitmap\r\n");
					outBmp = Bitmap.createBitmap(srcWidth, srcHeight,Bitmap. Config.ARGB_8888);
				}				
				
				if(outBmp == null){
					Log.i("CustomView","outBmp null\r\n");
					outBmp = MybeautifyView.bmp;					
				}
			} catch (OutOfMemoryError e) {
				Intent intent = new Intent();
	        	Toast.makeText(mContext, mContext.getResources().getString(R.string.no_memory_for_big_image), 
	        			Toast.LENGTH_LONG).show();
				intent.setAction(MybeautifyView.destroy_tab);
				mContext.sendBroadcast(intent);
			}
		} else{
			Intent intent = new Intent();
			Toast.makeText(mContext, mContext.getResources().getString(R.string.no_memory_for_big_image), 
					Toast.LENGTH_LONG).show();
			intent.setAction(MybeautifyView.destroy_tab);
			mContext.sendBroadcast(intent);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		OnInit();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		Log.i("CusttomView","onDetachedFromWindow\r\n");
		// Only outBmp is recycled; the shared bitmap is recycled by MybeautifyView on its own
		// detach.
		if (outBmp != null) {
			outBmp.recycle();
			outBmp = null;
		}
		// clear only resets position and limit; it neither zeroes nor frees the buffer.
		if (Src != null) {
			Src.clear();
		}

		if (Dst != null) {
			Dst.clear();
		}

		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if ((srcWidth > 0) && (srcHeight > 0)) {
			if (bundle == null) {
				// getMatrix resets and reuses this field, so it is created before getMatrix runs.
				matrix = new Matrix();
				if(MybeautifyView.bmp != null){
					canvas.drawBitmap(MybeautifyView.bmp,  getMatrix(srcWidth, srcHeight), null);
				}		
				if ((outBmp != null) && (Src != null)) {
					Src.rewind(); // outBmp, which a save writes, holds the unchanged image too
					outBmp.copyPixelsFromBuffer(Src);
				}
			} else {
				// A tabType matching neither case leaves Dst as it was, all zero bytes if nothing
				// has written it since allocation.
				switch (tabType) {
				case ImageDecorateEnum.TONE:
					this.changeImageTone(Dst, Src, srcWidth, srcHeight);
					break;
				case ImageDecorateEnum.COLOR:
					this.changeImageColor(Dst, Src, srcWidth, srcHeight);
					break;
				}

				if ((outBmp != null) && (Dst != null)) {
					Dst.rewind(); // each copy moves the position on
					outBmp.copyPixelsFromBuffer(Dst);
					canvas.drawBitmap(outBmp,  getMatrix(srcWidth, srcHeight), null);					
				} else{
					super.onDraw(canvas);
				}

			}
		} else {
			super.onDraw(canvas);
		}
	}

	/**
	 * Called only with a non-null bundle; a missing key reads as 0 through getInt, and an
	 * unmatched actionType leaves Dst untouched.
	 */
	protected void changeImageTone(Object Dst, Object Src, int Width, int Height) {
		switch (actionType) {
		case ImageDecorateEnum.CHANGE_STATURATION:
			PI.ChangeSaturation(Dst, Src, Width, Height,
					bundle.getInt("staturation"));
			break;
		case ImageDecorateEnum.CHANGE_BRIGHT:
			PI.ChangeBright(Dst, Src, Width, Height, bundle.getInt("bright"));
			break;
		case ImageDecorateEnum.CHANGE_CONTRAST:
			PI.ChangeContrast(Dst, Src, Width, Height,
					bundle.getInt("contrast"));
			break;
		}		
	}

	protected void changeImageColor(Object Dst, Object Src, int Width, int Height) {
		PI.ChangeRGB(Dst, Src, Width, Height, bundle.getInt("ROffset"),
				bundle.getInt("GOffset"), bundle.getInt("BOffset"));
	}

	/**
	 * Widths 240, 480 and 320 have a factor; any other width takes that of the largest of them not
	 * above it, and a width under 240 that of 240.
	 */
	public static float getScale(Display display) {
		float screenScale = 0.0f;
		int mobileWidth = display.getWidth();
		if (mobileWidth < 320) {
			screenScale = 0.5f;
		} else if (mobileWidth >= 480) {
			screenScale = 0.6f;
		} else {
			screenScale = 0.56f;
		}
		return screenScale;
	}

	protected Matrix getMatrix(int iwidth,int iheight) {

		matrix.reset();
		int newWidth ;
		int newHeight; 
		int space;
		
		float tranX = 0;
		float tranY = 0;
		
		float scaleWidth;
		float scaleHeight;

		// The image area is a share of the display height: 800 pixels at factor 0.6 gives 480.
		int mobileHeight = (int) (display.getHeight() * getScale(display));
		
		scaleWidth =  display.getWidth() / (float)iwidth;
		scaleHeight =  mobileHeight  / (float)iheight;
		
		// Fit the image into the layout area and center it along the free axis
		if(scaleWidth > scaleHeight ){
			scaleWidth = scaleHeight ;			
			newWidth = (int) (iwidth * scaleWidth);
			space = display.getWidth() - newWidth ;
			if(space > 0){
				tranX = space / 2 ;
			}			
		}
		else{
			// With that 480 x 480 area and a 400 x 300 image, scaleWidth 1.2 is below scaleHeight
			// 1.6, so both become 1.2. The height becomes 360, and the 120 spare pixels give tranY
			// 60. The integer halving drops an odd pixel.
			scaleHeight = scaleWidth ; 
			newHeight = (int) (iheight * scaleHeight);	
			space = mobileHeight - newHeight ;
			if(space > 0){
				tranY  = space / 2 ;
			}		
		}
				
		// The translation is added after the scale, so tranX and tranY are in display pixels.
		matrix.postScale(scaleWidth, scaleHeight);

		matrix.postTranslate(tranX, tranY);
		return matrix;
	}

}
