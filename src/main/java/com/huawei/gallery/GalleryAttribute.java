/*
 * Lets the user rename an album and change its description, seeded from the "name" and
 * "description" intent extras, with a thumbnail taken from the cloud cache database. On confirm
 * the text is checked, this activity finishes, and the change is sent as a
 * SetAlbumAttributeRequest through the Gallery activity held in the static
 * m_contextUsedinGalleryAttribute. That static must hold a Gallery before confirm is pressed,
 * since it is cast to Gallery for the progress dialog, the account preferences and the reply
 * handler. Cancel only finishes with a result extra.
 */
package com.huawei.gallery;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import com.huawei.cloud.CloudCache;
import com.huawei.gallery.datasource.service.DataSourceProvider;
import com.huawei.gallery.datasource.service.DataSourceServiceImpl;
import com.huawei.gallery.fusion.FusionCode;
import com.huawei.gallery.logic.request.SetAlbumAttributeRequest;
import com.huawei.gallery.provider.CloudGalleryConstants;
import com.huawei.gallery.utils.DeviceInfoUtils;
import com.huawei.gallery.utils.Util;

import java.util.ArrayList;

public class GalleryAttribute extends Activity implements View.OnClickListener {
    private String mName;
    private String mDesc;
    /**
     * Static, so they refer to the views of the most recently created instance and can be reached
     * from other classes.
     */
    public static EditText albumName;
    public static EditText albumDesc;
    private Button confrim;
    private Button cancel;
    private ImageView imageAlbum;
    /**
     * Keeps the full incoming name, which may contain '/' parts, to identify the album in the
     * request, while the edit box shows only the last part.
     */
    private String originalPath;

    /**
     * Must hold a Gallery activity: confirm casts it and uses it for the dialog, preferences, site
     * id and the request's handler.
     */
    public static Context m_contextUsedinGalleryAttribute;

    // Show the album's image from the cloud cache.
    private void SetImage() {
        imageAlbum = (ImageView) findViewById(R.id.imageAlbum);
        // The trailing slash keeps the LIKE prefix inside this folder: "Trips" matches
        // "Trips/a.jpg" but not "Trips2/a.jpg".
        String albumpath = mName + "/";

        // find the net path of a photo of the album whose thumbnail is cached, from DB.
        ContentResolver cr = this.getContentResolver();
        Uri url = CloudGalleryConstants.CloudAlbumCacheDBItem.CONTENT_URI;
        String[] projection = {
            CloudGalleryConstants.CloudAlbumCacheDBItem.FILEPATH
        };
        String selection = CloudGalleryConstants.CloudAlbumCacheDBItem.ACCOUNTNAME + "=? AND "
                + CloudGalleryConstants.CloudAlbumCacheDBItem.FILEPATH + " LIKE(?)";
        String[] selectionArgs = {
                Gallery.strAccountName, albumpath + "%"
        };
        // No sort order is given, so the first row returned is whichever the provider yields
        // first.
        Cursor c = cr.query(url, projection, selection, selectionArgs, null);
        ArrayList<String> list = new ArrayList<String>();
        list.ensureCapacity(4);
        // Checking c inside the loop also covers a null cursor, which leaves the list empty.
        while (null != c && c.moveToNext()) {
            String path = c.getString(c
                    .getColumnIndexOrThrow(CloudGalleryConstants.CloudAlbumCacheDBItem.FILEPATH));
            list.add(path);
        }
        if (null != c) {
            c.close();
        }
        // An empty string marks "no cached photo" and picks the default image below.
        String netPath = "";
        if (list.size() != 0) {
            netPath = list.get(0);
        }

        // get bitmap from path.
        Bitmap bitmap = null;
        if (netPath.equals("")) {
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.default_image);
        } else {
            bitmap = CloudCache.loadThumbnailFromCache(GalleryAttribute.this,
                    netPath, Gallery.strAccountName);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.default_image);
            }
        }
        Log.d("GalleryAttribute", "netPath===>" + netPath);
        imageAlbum.setImageBitmap(bitmap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        new App(this);
        Intent intent = getIntent();
        mName = intent.getStringExtra("name");
        Log.d("GalleryAttribute", "mName===>" + mName);
        originalPath = mName;
        mDesc = intent.getStringExtra("description");
        setContentView(R.layout.gallery_attribute);

        // Must follow setContentView, since SetImage looks up its view in the layout.
        SetImage();
        albumName = (EditText) findViewById(R.id.newAlbum);
        if (mName != null) {
            // Only the last path part is shown: "root/Trips" puts "Trips" in the box, and a name
            // with no '/' is shown whole.
            int position = mName.lastIndexOf("/");
            if (position == -1) {
                albumName.setText(mName);
            } else {
                albumName.setText(mName.substring(position + 1));
            }
        }
        albumDesc = (EditText) findViewById(R.id.description);
        // An empty or missing description leaves the field as the layout defines it.
        if (mDesc != null && !"".equals(mDesc)) {
            albumDesc.setText(mDesc);
        }
        confrim = (Button) findViewById(R.id.confrim);
        confrim.setOnClickListener(this);
        cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Apply the albumName and alubmDesc of the album which will
            // be selected for modification.
            case R.id.confrim:
                String albumNameText = albumName.getText().toString();
                // Checks run in order, empty first and then illegal characters; each failure shows
                // a toast and breaks with the activity left open for correction.
                if (TextUtils.isEmpty(albumNameText)) {
                    App.get(GalleryAttribute.this).showToast(
                                getResources().getString(R.string.input_album_name_tip),
                                Toast.LENGTH_SHORT);
                    break;
                }
                if(Util.containIllegalChar(albumNameText)) {
                    App.get(GalleryAttribute.this).showToast(
                                getResources().getString(R.string.album_name_invalide),
                                Toast.LENGTH_SHORT);
                    break;
                }
                String albumDescText = albumDesc.getText().toString();
                Log.i("ml", "GalleryAttribute--->onClick--->albumNameText="
                        + albumNameText + "<---->alubmDescText="
                        + albumDescText);

                // Confirm is disabled and the activity finished before the request, so the rest
                // runs on the Gallery context, whose dialog stays up while the change is made.
                confrim.setClickable(false);
                GalleryAttribute.this.finish();

                ((Gallery) m_contextUsedinGalleryAttribute).ShowDialog(m_contextUsedinGalleryAttribute
                        .getResources().getString(R.string.modifing));
                
                // credentials of the logged-in user
                final SharedPreferences sp = m_contextUsedinGalleryAttribute
                        .getSharedPreferences(Constant.ACCOUNT, Context.MODE_PRIVATE);
                final String mToken = sp.getString("authtoken", null);
                final String mAccountType = sp.getString("accountType", null);
                // The service is set up with the stored token, account type and device model
                // before the request; a key missing from the preferences gives null.
                DataSourceServiceImpl.getInstance(GalleryAttribute.this, mToken, mAccountType, Util.getDeviceModel());
                Log.d("SET", "originalPath===>" + originalPath);
                final int siteId = DeviceInfoUtils
                        .getSiteId(m_contextUsedinGalleryAttribute);
                // Sends the original path plus the new name and description to the site's host
                // with "/albumattr/setattr" appended; the Gallery's handler is passed in for the
                // reply.
                SetAlbumAttributeRequest attReq = new SetAlbumAttributeRequest(
                        (((Gallery) m_contextUsedinGalleryAttribute)
                                .GetUserHandler()),
                        originalPath, albumNameText, albumDescText,
                        m_contextUsedinGalleryAttribute,
                        DataSourceProvider
                                .combineAppServerHostName(siteId)
                                + "/albumattr/setattr");
                attReq.setFusionCode(FusionCode.SET_ATTRIBUTE);
                Log.d("YZ", "FusionCode=====520");

                // No result is read here, and the method returns at once after the send.
                attReq.getJSONResponse();
                break;

            case R.id.cancel:
                // Cancel reports RESULT_OK with result=cancel in place of RESULT_CANCELED, so
                // callers must read the extra to tell it apart.
                Intent intent = new Intent();
                intent.putExtra("result", "cancel");
                setResult(Activity.RESULT_OK, intent);
                GalleryAttribute.this.finish();
                break;

            default:
                break;
        }
    }

    /**
     * Writes into the static fields, which is the latest instance's views.
     */
    private void modified(String newName, String newDesc) {
        albumName.setText(newName);
        albumDesc.setText(newDesc);
    }
}
