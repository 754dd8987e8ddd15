/*
 * Decodes the picture at path into the static bmp, shared with CustomView, and draws it stretched
 * across the display width and a share of its height. When position is set, it decodes the frame
 * at that index of FRAMES, passes it with the image pixels to PI.Blend, and draws Dst through
 * outBmp. setPath and setDisplay must come before the view attaches and draws, since OnInit reads
 * path and onDraw reads display. Each failure shows a toast and broadcasts destroy_tab, and
 * detaching recycles the shared bmp too.
 */
package com.huawei.gallery.beautify;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import com.huawei.PI.PI;
import com.huawei.gallery.R;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 自定义View
 * 
 */
public class MybeautifyView extends View {
	/**
	 * Intent action that both views broadcast after a load or memory failure.
	 */
	public static String destroy_tab  = "DESTROY_TABHOST";
	private Display display;
	private Context context;
	/**
	 * Static, so there is one decoded image per process: OnInit sets it, CustomView reads it, and
	 * any instance's attach or detach resets or recycles it.
	 */
	public static Bitmap bmp = null;
	/**
	 * Index into mimageIds of the chosen frame; with picture also -1, onDraw shows the plain
	 * image.
	 */
	private int position = -1;
	private int picture = -1;
    private String path;
    
    /**
     * Images wider or taller than this many pixels are refused in OnInit.
     */
    private final int imax_piex = 800 ;
    
	private Integer[] mimageIds = My_Image_Adapter.FRAMES;
	private Bitmap outBmp = null;

	private ByteBuffer Src = null;
	private ByteBuffer Dst = null;
	/**
	 * Holds the decoded frame's pixels; at four bytes a pixel, its 360000 bytes fit 90000 pixels,
	 * so the halved frame must fit within that.
	 */
	private ByteBuffer Overlay = null;

	private int srcWidth;
	private int srcHeight;
	
	public MybeautifyView(Context context) {
		super(context);
		this.context = context;
	}
	
    public String getPath() {
        return path;
    }
    
    public void setPath(String path) {
        this.path = path;
    }
	
	/**
	 * Overrides View.getDisplay to return the display given to setDisplay.
	 */
	@Override
	public Display getDisplay() {
        return display;
    }
	
	public void setDisplay(Display display) {
        this.display = display;
    }	

    public Bitmap getOutBmp() {
		return outBmp;
	}

	public void setOutBmp(Bitmap outBmp) {
		this.outBmp = outBmp;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPicture() {
		return picture;
	}

	public void setPicture(int picture) {
		this.picture = picture;
	}

	@Override
	protected void onAttachedToWindow() {
		OnInit();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (bmp != null) {
			bmp.recycle();
			bmp = null;
		}

		if (outBmp != null) {
			outBmp.recycle();
			outBmp = null;
		}

		if (Src != null) {
			Src.clear();
		}

		if (Dst != null) {
			Dst.clear();
		}

		if (Overlay != null) {
			Overlay.clear();
		}

		super.onDetachedFromWindow();
	}

	/**
	 * Takes the larger whole ratio of side to target, then lowers it by one for each side that
	 * would end up under target. For 2000 x 1000 and target 700 the ratios are 2 and 1, giving 2;
	 * the width stays at 1000, but the height would drop to 500, so the result is 1. A result of 0
	 * becomes 1.
	 */
	private int computeSampleSize(BitmapFactory.Options options, int target) {
		int w = options.outWidth;
		int h = options.outHeight;
		Log.i("srcW2","bmp options.outWidth = " + options.outWidth +"\r\n" );
		Log.i("srcW2","bmp options.outWidth = " + options.outHeight +"\r\n" );
		
		int candidateW = w / target;
		int candidateH = h / target;
		int candidate = Math.max(candidateW, candidateH);

		if (candidate == 0) {
			return 1;
		}

		if (candidate > 1) {
			if ((w > target) && (w / candidate) < target) {
				candidate -= 1;
			}
		}

		if (candidate > 1) {
			if ((h > target) && (h / candidate) < target) {
				candidate -= 1;
			}
		}
		
		Log.i("srcW2","candidate = " + candidate +"\r\n" );
		
		return candidate;
	}

	private void OnInit() {
		outBmp = null;
		bmp = null;
		Src = null;
		Dst = null;

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		// This first pass reads only the dimensions, so the size check runs without allocating
		// pixels.
		opts.inJustDecodeBounds = true;

		try {
			ParcelFileDescriptor fd = ParcelFileDescriptor
					.open(new File(path),
							ParcelFileDescriptor.MODE_READ_ONLY);
			BitmapFactory.decodeFileDescriptor(
					fd.getFileDescriptor(), null, opts);
			fd.close();
		} catch (IOException e) {
			Intent intent = new Intent();
        	Toast.makeText(context, context.getResources().getString(R.string.no_memory_for_big_image), 
        			Toast.LENGTH_LONG).show();
			intent.setAction(destroy_tab);
			context.sendBroadcast(intent);
			return;	
		}
		
		Log.i("srcW2","decodeFileDescriptor success \r\n");
		
		if ((opts.outHeight > imax_piex) || (opts.outWidth > imax_piex)) {
			Intent intent = new Intent();
        	Toast.makeText(context, context.getResources().getString(R.string.no_memory_for_big_image), 
        			Toast.LENGTH_LONG).show();
			intent.setAction(destroy_tab);
			context.sendBroadcast(intent);
			return;
		}
		
		// The check above limits both sides to 800, so each ratio to 700 is 0 or 1 and this always
		// yields 1: the image is decoded at full size.
		opts.inSampleSize = computeSampleSize(opts, 700);
		opts.inJustDecodeBounds = false;
		opts.inDither = false;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

		try {
			bmp = BitmapFactory.decodeFile(path, opts);						
		} catch (OutOfMemoryError e) {
			Intent intent = new Intent();
        	Toast.makeText(context, context.getResources().getString(R.string.no_memory_for_big_image), 
        			Toast.LENGTH_LONG).show();
			intent.setAction(destroy_tab);
			context.sendBroadcast(intent);
			return;
		}
		Log.i("srcW2","BitmapFactory.decodeFile success \r\n");
		
		// decodeFile returns null when the data cannot be decoded, and that case gets its own
		// message.
		if (bmp == null) {
			Intent intent = new Intent();
        	Toast.makeText(context, context.getResources().getString(R.string.can_not_get_image), 
        			Toast.LENGTH_LONG).show();
			intent.setAction(destroy_tab);
			context.sendBroadcast(intent);
			return ;
		}

		if (bmp != null) {
			srcWidth = bmp.getWidth();
			srcHeight = bmp.getHeight();
			Log.i("srcW2","bmp srcWidth = " + srcWidth +"\r\n" );
			Log.i("srcW2","bmp srcHeight = " + srcHeight +"\r\n" );
		} 

		try {
			// The copy leaves Src's position at its end, hence the rewinds in onDraw.
			Src = ByteBuffer.allocateDirect(srcWidth * 4 * srcHeight);
			if (bmp != null && Src != null) {
				bmp.copyPixelsToBuffer(Src);
			}

			Dst = ByteBuffer.allocateDirect(srcWidth * 4 * srcHeight);
			Overlay = ByteBuffer.allocateDirect(360000);
			if (outBmp == null) {
				outBmp = Bitmap.createBitmap(srcWidth, srcHeight,
						Bitmap.Config.ARGB_8888);
			}
		} catch (OutOfMemoryError e) {
			// Frees the decoded image before reporting, so CustomView later finds no shared
			// bitmap.
			if (bmp != null) {
				bmp.recycle();
				bmp = null;
			}
			System.gc();
			
			Intent intent = new Intent();
        	Toast.makeText(context, context.getResources().getString(R.string.no_memory_for_big_image), 
        			Toast.LENGTH_LONG).show();
			intent.setAction(destroy_tab);
			context.sendBroadcast(intent);
			return ;
		}
		
		Log.i("srcW2","ByteBuffer.allocateDirect success \r\n");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		System.out.println("!!===========");
		
		int mobileWidth = display.getWidth();
		int mobileHeight = display.getHeight();

		System.out.println(mobileWidth);
		System.out.println(mobileHeight);
		
		float srceenScale = 0.0f;
		float scaleW2 = 1.0f; 
		// These factors differ from CustomView.getScale for widths 240 and 320. Other widths take
		// the factor of the largest of these widths not above them, a width under 240 that of 240.
		if (mobileWidth < 320) {
			srceenScale = 0.4f;
		} else if (mobileWidth >= 480) {
			srceenScale = 0.6f;
		} else {
			srceenScale = 0.5f;
		}
	
		
		
		if ((picture == -1) && (position == -1)) {
			int newWidth = display.getWidth();
			int newHeight = display.getHeight();
			
			// The two axes scale independently, so the aspect ratio is not kept. A 700 x 500 image
			// on a 480 x 800 display gets 480/700, about 0.686, across and 480/500 = 0.96 down.
			float scaleWidth = (newWidth * scaleW2 ) / srcWidth;
			float scaleHeight = (newHeight * srceenScale ) / srcHeight;

			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			matrix.postTranslate(0, 0);
			
			if(bmp != null){
				canvas.drawBitmap(bmp, matrix, null);
			}
			if ((outBmp != null) && (Src != null)) {
				Src.rewind(); // outBmp, which a save writes, holds the plain image too
				outBmp.copyPixelsFromBuffer(Src);
			}
		} else {

			int overlayWidth = 0;
			int overlayHeight = 0;

			int dstW = 0;
			int dstH = 0;
			Bitmap overlayBmp;

			dstW = srcWidth;
			dstH = srcHeight;

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// The frame resource is decoded again, at half width and half height, on every draw.
			options.inSampleSize = 2;
			try {
				overlayBmp = BitmapFactory.decodeResource(getResources(),
						mimageIds[position].intValue(), options);
				// An undecodable frame ends this draw with nothing drawn.
				if (overlayBmp == null) {
					return;
				}
			} catch (OutOfMemoryError e) {
				Intent intent = new Intent();
	        	Toast.makeText(context, context.getResources().getString(R.string.no_memory_for_big_image), 
	        			Toast.LENGTH_LONG).show();
				intent.setAction(destroy_tab);
				context.sendBroadcast(intent);
				return ;
			}

			overlayWidth = overlayBmp.getWidth();
			overlayHeight = overlayBmp.getHeight();
			
			Log.i("srcW2","srcW2 = " + overlayWidth +"\r\n" );
			Log.i("srcH2","srcH2 = " + overlayHeight +"\r\n" );

			try {
				if(Overlay == null){
					return ;
				}
				
				// clear moves the position back to 0, so the copy fills the buffer from its start;
				// earlier bytes are not erased.
				Overlay.clear();
				overlayBmp.copyPixelsToBuffer(Overlay);
				// The pixels now live in Overlay, so the overlay bitmap is freed at once.
				overlayBmp.recycle();

				if ((Dst != null) && (Src != null)) {
					// Dst and Src are passed with the main image size, Overlay with the overlay size.
					PI.Blend(Dst, Src, dstW, dstH, Overlay, overlayWidth, overlayHeight);
				}

				Overlay.clear();								
			} catch (OutOfMemoryError e) {
				Intent intent = new Intent();
	        	Toast.makeText(context, context.getResources().getString(R.string.no_memory_for_big_image), 
	        			Toast.LENGTH_LONG).show();
				intent.setAction(destroy_tab);
				context.sendBroadcast(intent);
				return ;
			}

			if ((outBmp != null) && (Dst != null)) {
				Dst.rewind(); // each copy moves the position on
				outBmp.copyPixelsFromBuffer(Dst);
				int newWidth = display.getWidth();
				int newHeight = display.getHeight();
				if (outBmp != null) {
					// Same stretch as the plain branch, taken from outBmp, which has the image's
					// size.
					float scaleWidth = (newWidth * scaleW2 ) / outBmp.getWidth();
					float scaleHeight = (newHeight * srceenScale ) / outBmp.getHeight();

					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					matrix.postTranslate(0, 0);
					canvas.drawBitmap(outBmp, matrix, null);
				} else {
					super.onDraw(canvas);
				}

			}
		}
	}

}
