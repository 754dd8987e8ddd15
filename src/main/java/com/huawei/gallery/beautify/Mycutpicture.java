package com.huawei.gallery.beautify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.Display;
import android.view.View;

/**
 * The crop view: the picture at "path" fitted to the display, with the crop box drawn over it. The
 * box is in view pixels; its setters are lower-case since View's setLeft/setRight/setTop/setBottom
 * move the view itself.
 */
public class Mycutpicture extends View {

	private String path;
	private Display display;
	private Paint paint;
	private Bitmap bmp;
	private Bitmap outBmp;
	private int left, right, top, bottom;

	public Mycutpicture(Context context) {
		super(context);
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setDisplay(Display display) {
		this.display = display;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	public int getleft() {
		return left;
	}

	public void setleft(int left) {
		this.left = left;
	}

	public int getright() {
		return right;
	}

	public void setright(int right) {
		this.right = right;
	}

	public int gettop() {
		return top;
	}

	public void settop(int top) {
		this.top = top;
	}

	public int getbottom() {
		return bottom;
	}

	public void setbottom(int bottom) {
		this.bottom = bottom;
	}

	/** The box is drawn the same while an edge is dragged. */
	public void setCreat(boolean creat) {
	}

	/** State 1 cuts at once the part of the picture under the box, which getOutBmp then returns. */
	public void setCutState(int state) {
		if (state != 1 || bmp == null) {
			return;
		}
		float scale = getScale();
		int x0 = Math.max(0, (int) (left / scale));
		int y0 = Math.max(0, (int) (top / scale));
		int x1 = Math.min(bmp.getWidth(), (int) (right / scale));
		int y1 = Math.min(bmp.getHeight(), (int) (bottom / scale));
		outBmp = (x1 > x0 && y1 > y0) ? Bitmap.createBitmap(bmp, x0, y0, x1 - x0, y1 - y0) : null;
	}

	public Bitmap getOutBmp() {
		return outBmp;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		bmp = BitmapFactory.decodeFile(path);
	}

	/** The picture keeps its aspect ratio and fills the display's width or height. */
	private float getScale() {
		return Math.min((float) display.getWidth() / bmp.getWidth(),
				(float) display.getHeight() / bmp.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bmp == null) {
			return;
		}
		float scale = getScale();
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		canvas.drawBitmap(bmp, matrix, null);
		canvas.drawRect(left, top, right, bottom, paint);
	}
}
