/*
 * Collects a name and description for a new album and checks the name against
 * CloudDataTmp.mMediaSets and Util.containIllegalChar. On confirm it closes itself, has the
 * Gallery held in the static m_context show a progress dialog, and reads the auth token and
 * account type from the account preferences. It then sets up DataSourceServiceImpl and sends a
 * GetNewAlbumRequest to the site's "/album/addalbum" URL, handing it the Gallery's user handler.
 * Cancel returns to the caller with RESULT_OK and the extra "result" set to "cancel".
 */
package com.huawei.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.huawei.app.App;
import com.huawei.app.Constant;
import com.huawei.cloud.CloudDataTmp;
import com.huawei.gallery.datasource.service.DataSourceProvider;
import com.huawei.gallery.datasource.service.DataSourceServiceImpl;
import com.huawei.gallery.fusion.FusionCode;
import com.huawei.gallery.logic.request.GetNewAlbumRequest;
import com.huawei.gallery.utils.DeviceInfoUtils;
import com.huawei.gallery.utils.Util;

public class CreateAblumActivity extends Activity implements View.OnClickListener{
	/**
	 * Shared static context that the confirm path casts to Gallery, so it must hold a Gallery
	 * instance before confirm is pressed.
	 */
	public static Context m_context = null;  
	private ImageView imageAlbum;
	private EditText newAlbum;
	private EditText description;
	private Button confrim;
	private Button cancel;
    private App mApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mApp=new App(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newgallery);
		
		imageAlbum=(ImageView)findViewById(R.id.imageAlbum);
		newAlbum=(EditText)findViewById(R.id.newAlbum);
		confrim=(Button)findViewById(R.id.confrim);
		confrim.setOnClickListener(this);
		cancel=(Button)findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		description=(EditText)findViewById(R.id.description);
		description.setEms(8);
		
		Bitmap bmp=BitmapFactory.decodeResource(
				this.getResources(), R.drawable.default_image);
		
		imageAlbum.setImageBitmap(bmp);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.confrim:			
			String input_name=newAlbum.getText().toString();
			String descriptionText=description.getText().toString();
			
			// The duplicate check runs before the empty and illegal-character checks and uses
			// exact, case-sensitive equals, so "Trip" blocks "Trip" but not "trip"; when
			// mMediaSets is null no duplicate check is done.
			if(CloudDataTmp.mMediaSets!=null){
				for(int i=0;i<CloudDataTmp.mMediaSets.size();i++){
					if (CloudDataTmp.mMediaSets.get(i).mName.equals(input_name)){
						mApp.showToast(getResources().getString(R.string.album_name_exist), Toast.LENGTH_SHORT);
						return;
					}
				}
			}
			
			if (TextUtils.isEmpty(input_name)) {
				mApp.showToast(
						getString(R.string.input_album_name), Toast.LENGTH_SHORT);

				newAlbum.requestFocus();
				break;
				
			} else if (Util.containIllegalChar(input_name)) {

				mApp.showToast(getResources()
						.getString(R.string.wrong_name), Toast.LENGTH_SHORT);

				newAlbum.requestFocus();
				// The rejected name is cleared so the user retypes it rather than editing it.
				newAlbum.setText("");  
				break;				
			}			
			
			else  { 					
				Log.d("YZ", "name===>"+input_name+"\r\n");
				Log.d("YZ", "descriptionText===>"+descriptionText+"\r\n");		
				// Making confirm unclickable keeps a second tap from starting another request
				// while the activity is finishing.
				confrim.setClickable(false);
				finish();
				String strdata = CreateAblumActivity.m_context.getResources().getString(
						R.string.creating_album);		
				((Gallery)(CreateAblumActivity.m_context)).ShowDialog(strdata);				
				 					
				SharedPreferences preferences = CreateAblumActivity.m_context
						.getSharedPreferences(Constant.ACCOUNT, MODE_PRIVATE);
				// Either value is null if it was never stored and is passed on as is.
				String authToken = preferences.getString("authtoken", null);
				String accountType=preferences.getString("accountType", null);
				DataSourceServiceImpl.getInstance(CreateAblumActivity.this,authToken,
						accountType, Util.getDeviceModel());
				Log.i("YZ", "Strdate=======>"+strdata);
				
				GetNewAlbumRequest req=null;
				// The server host depends on the device's site id, and the album path is appended
				// to it.
				int siteId=DeviceInfoUtils.getSiteId(CreateAblumActivity.m_context);
				String strServerUrl=DataSourceProvider.combineAppServerHostName(siteId)+
						"/album/addalbum";
				req=new GetNewAlbumRequest(((Gallery)(m_context)).GetUserHandler(),input_name,descriptionText,
				CreateAblumActivity.m_context,
						strServerUrl,
						CreateAblumActivity.this
						);
				req.setFusionCode(FusionCode.GET_NEWALBUM);
				req.getJSONResponse();
				
				
			  }
			break;
		case R.id.cancel:
			back(new Intent(), "result", "cancel");
			break;
		default:
			break;
		}
	}

/**
 * Stores result under the extra key name, sets RESULT_OK and finishes, so the caller sees
 * RESULT_OK even for a cancel and must read the extra to tell them apart.
 */
public void back(Intent i, String name, String result) {
		i.putExtra(name, result);
		setResult(RESULT_OK, i);
		finish();
	}
	
}
