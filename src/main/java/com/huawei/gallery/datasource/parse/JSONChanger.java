/*
 * Turns JSON response strings from the gallery server into model objects: photo and album lists,
 * share results, storage figures, thumbnail lists and auth info, with one public method per
 * response shape. Every conversion method follows the same path. isJSONFormat rejects anything not
 * wrapped in braces with ServerException, and then the returnCode field is read, with a missing
 * field treated as State_ServiceBusy. Busy and authentication codes become ServerException or
 * AuthenticateExcetion, and only after that are payload arrays or fields copied into new objects.
 * Any JSONException from parsing or from a typed getter is rethrown as DataSourceException
 * carrying EXPTION_Service. The only shared state is the lazily created instance handed out by
 * getInstance.
 */
package com.huawei.gallery.datasource.parse;

import com.huawei.gallery.datasource.utils.GDLog;
import com.huawei.gallery.exceptions.AuthenticateExcetion;
import com.huawei.gallery.exceptions.DataSourceException;
import com.huawei.gallery.exceptions.ServerException;
import com.huawei.gallery.pojos.Album;
import com.huawei.gallery.pojos.AuthInfo;
import com.huawei.gallery.pojos.BreviaryInfo;
import com.huawei.gallery.pojos.ListHolder;
import com.huawei.gallery.pojos.MailLinkInfo;
import com.huawei.gallery.pojos.Photo;
import com.huawei.gallery.pojos.PhotoOrAlbumInfo;
import com.huawei.gallery.pojos.ShareInfo;
import com.huawei.gallery.pojos.StateInfo;
import com.huawei.gallery.pojos.StoreInfo;
import com.huawei.gallery.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances have no fields of their own, so the single instance from getInstance is only a shared
 * access point to the conversion methods.
 */
public class JSONChanger {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static JSONChanger                    jsonChanger          = null;

    /**
     * Compared case-insensitively against returnCode in most methods; it decides whether the
     * payload is parsed at all.
     */
    private static String                         State_OK             = "0";

    /**
     * Also substituted when a response has no returnCode at all, so such a response is reported as
     * ServerException rather than parsed.
     */
    private static String                         State_ServiceBusy    = "1";

    /**
     * Every conversion method maps this code to AuthenticateExcetion before touching the payload.
     */
    private static String                         State_AuthenticateFail       = "3";

    /**
     * Message for every DataSourceException raised on a JSONException or a missing mandatory list,
     * so callers cannot tell from the message which key was at fault.
     */
    public static String                          EXPTION_Service      = "Data is not JSON Format,Something worng with service!";
    /**
     * Checked only by changeJSON2ShareInfo and changeJSON2ShareInfoList, which map it to
     * AuthenticateExcetion, and by changeJSON2AuthInfo, which maps it to a DataSourceException
     * without a message.
     */
    private static String State_InterfacesAuthenticateFail = "4";
    /**
     * Entry name dropped from the listing in changeJSON2PhotoOrAlbumListInfo; the comparison
     * ignores case.
     */
    private static String RECYCLEBIN             = "Recyclebin";

    /**
     * Protected rather than private, so subclasses in the package tree can still construct
     * instances outside getInstance.
     */
    protected JSONChanger() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static JSONChanger getInstance() {

        if (jsonChanger == null) {
            jsonChanger = new JSONChanger();
        }
        return jsonChanger;
    }

    /**
     * Parses a folder listing from ChildList into PhotoOrAlbumInfo entries. Only State_OK fills
     * responseData. "9005" returns the holder without setting responseData, and any other
     * unrecognised code raises DataSourceException. With State_OK, a ChildList with three entries,
     * one of them named "RecycleBin", gives a list of two.
     */
    public ListHolder<PhotoOrAlbumInfo> changeJSON2PhotoOrAlbumListInfo(String json) throws DataSourceException,
	    ServerException, AuthenticateExcetion {
	GDLog.i("ChangeJSON2PhotoOrAlbumListInfo JSON ===>" + json);
	// Checked before parsing, so null or a non-object body such as plain text raises
	// ServerException instead of a JSONException.
	if (!isJSONFormat(json)) {
	    throw new ServerException("No JSON Data Received !");
	}

	ListHolder<PhotoOrAlbumInfo> mListHolder = new ListHolder<PhotoOrAlbumInfo>();

	// The loop reads this table by position (0 Type, 1 Name, 5 IsShare, 6 CreateTime, 9 IsHidden
	// and so on), so reordering the entries would put values into the wrong fields.
	String[] jsonKeys = new String[] { JSONKeys.AlbumOrPhotoKeys.Type, JSONKeys.AlbumOrPhotoKeys.Name,
		JSONKeys.AlbumOrPhotoKeys.Size, JSONKeys.AlbumOrPhotoKeys.Url, JSONKeys.AlbumOrPhotoKeys.Md5,
		JSONKeys.AlbumOrPhotoKeys.IsShare, JSONKeys.AlbumOrPhotoKeys.CreateTime,
		JSONKeys.AlbumOrPhotoKeys.ModifyTime, JSONKeys.AlbumOrPhotoKeys.AccessTime,
		JSONKeys.AlbumOrPhotoKeys.IsHidden, };
	try {
	    JSONObject jsonObject = new JSONObject(json);
	    String returnCode = "";
	    // Without this default a response lacking returnCode would fall to the final else and
	    // raise DataSourceException instead of ServerException.
	    if (jsonObject.has(JSONKeys.ReturnCode)) {
		returnCode = jsonObject.getString(JSONKeys.ReturnCode);
	    } else {
		returnCode = State_ServiceBusy;
	    }
	    // Busy and authentication codes are tested first, so they never reach the payload branch
	    // even if ChildList is present.
	    if (State_ServiceBusy.equalsIgnoreCase(returnCode)) {
		throw new ServerException("No JSON Data Received !");
	    } else if (State_AuthenticateFail.equalsIgnoreCase(returnCode)) {
		throw new AuthenticateExcetion();
	    } else if (State_OK.equalsIgnoreCase(returnCode)) {
		// getJSONArray throws JSONException when ChildList is absent, which the catch below turns
		// into DataSourceException.
		JSONArray jsonArrayList = jsonObject.getJSONArray(JSONKeys.ChildList);
		ArrayList<PhotoOrAlbumInfo> list = new ArrayList<PhotoOrAlbumInfo>();
		for (int i = 0; i < jsonArrayList.length(); i++) {
		    PhotoOrAlbumInfo mPhotoOrAlbumInfo = new PhotoOrAlbumInfo();
		    // fileCount is read by a literal key, not through the key table, and is left unset
		    // when the entry lacks it.
		    if (jsonArrayList.getJSONObject(i).has("fileCount")) {
		        mPhotoOrAlbumInfo.fileCount = jsonArrayList.getJSONObject(i).getString("fileCount");
		    }
		    if (jsonArrayList.getJSONObject(i).has(jsonKeys[0])) {
			mPhotoOrAlbumInfo.type = jsonArrayList.getJSONObject(i).getString(jsonKeys[0]);
		    }

		    if (jsonArrayList.getJSONObject(i).has(jsonKeys[1])) {
			mPhotoOrAlbumInfo.name = jsonArrayList.getJSONObject(i).getString(jsonKeys[1]);
			// The entry is discarded before list.add even though fileCount and type were already
			// filled, so the result can be shorter than the JSON array.
			if(RECYCLEBIN.equalsIgnoreCase(mPhotoOrAlbumInfo.name)) {
			    continue;
			}
		    } 

		    if (jsonArrayList.getJSONObject(i).has(jsonKeys[2])) {
			mPhotoOrAlbumInfo.size = jsonArrayList.getJSONObject(i).getString(jsonKeys[2]);
		    }

		    if (jsonArrayList.getJSONObject(i).has(jsonKeys[3])) {
			mPhotoOrAlbumInfo.url = jsonArrayList.getJSONObject(i).getString(jsonKeys[3]);
		    }

		    if (jsonArrayList.getJSONObject(i).has(jsonKeys[4])) {
			mPhotoOrAlbumInfo.md5 = jsonArrayList.getJSONObject(i).getString(jsonKeys[4]);
		    }

		    if (jsonArrayList.getJSONObject(i).has(jsonKeys[6])) {
			mPhotoOrAlbumInfo.createTime = jsonArrayList.getJSONObject(i).getString(jsonKeys[6]);
		    }

		    if (jsonArrayList.getJSONObject(i).has(jsonKeys[7])) {
			mPhotoOrAlbumInfo.modifyTime = jsonArrayList.getJSONObject(i).getString(jsonKeys[7]);
		    }

		    if (jsonArrayList.getJSONObject(i).has(jsonKeys[8])) {
			mPhotoOrAlbumInfo.accessTime = jsonArrayList.getJSONObject(i).getString(jsonKeys[8]);
		    }

		    if (jsonArrayList.getJSONObject(i).has(jsonKeys[5])) {
			mPhotoOrAlbumInfo.isShare = jsonArrayList.getJSONObject(i).getString(jsonKeys[5]);
		    }

		    if (jsonArrayList.getJSONObject(i).has(jsonKeys[9])) {
			mPhotoOrAlbumInfo.isHidden = jsonArrayList.getJSONObject(i).getString(jsonKeys[9]);
		    }

		    // location_x goes into latitude and location_y into longitude; an absent key gives an
		    // empty string, whereas changeJSON2Photo uses null for the same case.
		    mPhotoOrAlbumInfo.latitude = jsonArrayList.getJSONObject(i).has("location_x") ? jsonArrayList
			    .getJSONObject(i).getString("location_x") : "";
		    mPhotoOrAlbumInfo.longitude = jsonArrayList.getJSONObject(i).has("location_y") ? jsonArrayList
			    .getJSONObject(i).getString("location_y") : "";

		    list.add(mPhotoOrAlbumInfo);
		}
		mListHolder.responseData = list;
	    } else if("9005".equals(returnCode)) {
	        return mListHolder;
	    } else {
		// Reached for any returnCode other than "0", "1", "3" and "9005"; all of them become
		// DataSourceException.
		GDLog.e("changeJSON2UpdataInfo: JSON String has no [returnCode]");
		throw new DataSourceException(EXPTION_Service);
	    }

	} catch (JSONException e) {
	    // Each method ends with this same catch, so a malformed field anywhere in the payload
	    // fails the whole call rather than skipping one entry.
	    e.printStackTrace();
	    System.gc();
	    throw new DataSourceException(EXPTION_Service);
	}
	return mListHolder;
    }
    
    /**
     * Builds Photo entries for one folder. Unlike changeJSON2PhotoOrAlbumListInfo, every
     * returnCode other than busy and authentication is accepted, and a missing ChildList yields an
     * empty list. Entries whose name fails Util.checkImage are dropped. Each kept entry gets a
     * local path made from rootPath, a slash and its name.
     */
    public ListHolder<Photo> changeJSON2Photo(String json, String rootPath)
	    throws DataSourceException, ServerException,
	    AuthenticateExcetion {
	GDLog.i("ChangeJSON2Photo JSON ===>" + json);
	if (!isJSONFormat(json)) {
	    throw new ServerException("No JSON Data Received !");
	}

	ListHolder<Photo> mListHolder = new ListHolder<Photo>();

	String[] jsonKeys = new String[] { JSONKeys.AlbumOrPhotoKeys.Type,
		JSONKeys.AlbumOrPhotoKeys.Name, JSONKeys.AlbumOrPhotoKeys.Size,
		JSONKeys.AlbumOrPhotoKeys.Url, JSONKeys.AlbumOrPhotoKeys.Md5,
		JSONKeys.AlbumOrPhotoKeys.IsShare,
		JSONKeys.AlbumOrPhotoKeys.CreateTime,
		JSONKeys.AlbumOrPhotoKeys.ModifyTime,
		JSONKeys.AlbumOrPhotoKeys.AccessTime, };
	try {
	    JSONObject jsonObject = new JSONObject(json);
	    String returnCode = "";
	    if (jsonObject.has(JSONKeys.ReturnCode)) {
		returnCode = jsonObject.getString(JSONKeys.ReturnCode);
	    } else {
		returnCode = State_ServiceBusy;
	    }
	    System.out.println("ReturnCode ==>" + returnCode);
	    if (State_ServiceBusy.equalsIgnoreCase(returnCode)) {
		throw new ServerException("No JSON Data Received !");
	    } else if (State_AuthenticateFail.equalsIgnoreCase(returnCode)) {
		throw new AuthenticateExcetion();
	    } else{
		JSONArray jsonArrayList = null;
		// Falling back to an empty array makes a response without ChildList return an empty list
		// instead of raising DataSourceException.
		if (jsonObject.has(JSONKeys.ChildList)){
		    jsonArrayList = jsonObject
			.getJSONArray(JSONKeys.ChildList);
		} else{
		    jsonArrayList = new JSONArray();
		}
		ArrayList<Photo> list = new ArrayList<Photo>();
		for (int i = 0; i < jsonArrayList.length(); i++) {
		    Photo photo = new Photo();
		    // The name defaults to the empty string before the image check, so an entry without a
		    // name is tested as "".
		    photo.name = jsonArrayList.getJSONObject(i).has("name") ? jsonArrayList
			    .getJSONObject(i).getString("name") : "";
		    if(!Util.checkImage(photo.name)){
		        continue;
		    }
		    // For example, rootPath "/Camera" and name "a.jpg" give "/Camera/a.jpg"; a rootPath
		    // already ending in a slash yields a double slash.
		    photo.path = rootPath + "/" + photo.name;
		    photo.url = jsonArrayList.getJSONObject(i).has("url") ? jsonArrayList
			    .getJSONObject(i).getString("url") : "";
		    // size defaults to "0" rather than "" so callers get a number-shaped string when the
		    // key is missing.
		    photo.size = jsonArrayList.getJSONObject(i).has("size") ? jsonArrayList
			    .getJSONObject(i).getString("size") : "0";
		    photo.createTime = jsonArrayList.getJSONObject(i).has("createTime") ? jsonArrayList
			    .getJSONObject(i).getString("createTime") : "";
		    photo.modifyTime = jsonArrayList.getJSONObject(i).has(
			    "modifyTime") ? jsonArrayList.getJSONObject(i)
			    .getString("modifyTime") : "";
		    photo.accessTime = jsonArrayList.getJSONObject(i).has(
			    "accessTime") ? jsonArrayList.getJSONObject(i)
			    .getString("accessTime") : "";

		    // Coordinates stay null when absent, so callers must null-check before using them.
		    photo.latitude = jsonArrayList.getJSONObject(i).has(
			    "location_x") ? jsonArrayList.getJSONObject(i)
			    .getString("location_x") : null;

		    photo.longitude = jsonArrayList.getJSONObject(i).has(
			    "location_y") ? jsonArrayList.getJSONObject(i)
			    .getString("location_y") : null;
		    
		    list.add(photo);
		}
		mListHolder.responseData = list;
	    }

	} catch (JSONException e) {
	    e.printStackTrace();
	    System.gc();
	    throw new DataSourceException(EXPTION_Service);
	}
	return mListHolder;
    }

    /**
     * Merges the results of a create request into one list. SuccessList entries come first with
     * state true, then FailList entries with state false. For example, success [a] and fail [b]
     * give [a(true), b(false)]. SuccessList is optional, but a missing FailList raises
     * DataSourceException even when successes were parsed. That exception is not a JSONException,
     * so it leaves the catch untouched and reaches the caller as thrown.
     */
    public ListHolder<PhotoOrAlbumInfo> changeJSON2PhotoOrAlbumCreateInfo(String json) throws DataSourceException,
	    ServerException, AuthenticateExcetion {
	GDLog.i("JSON ===>" + json);
	ListHolder<PhotoOrAlbumInfo> mListHolder = new ListHolder<PhotoOrAlbumInfo>();
	if (!isJSONFormat(json)) {
	    throw new ServerException("No JSON Data Received !");
	}

	try {
	    JSONObject jsonObject = new JSONObject(json);
	    // Index 0 is the name key and index 1 the type key from AlbumOrPhotoInfoKeys; both loops
	    // below rely on that order.
	    String[] jsonKeys = new String[] { JSONKeys.AlbumOrPhotoInfoKeys.Name, JSONKeys.AlbumOrPhotoInfoKeys.Type, };
	    ArrayList<PhotoOrAlbumInfo> list = new ArrayList<PhotoOrAlbumInfo>();
	    String returnCode = "";

	    if (jsonObject.has(JSONKeys.ReturnCode)) {
		returnCode = jsonObject.getString(JSONKeys.ReturnCode);
	    } else {
		returnCode = State_ServiceBusy;
	    }
	    System.out.println("ReturnCode ==>" + returnCode);
	    if (State_ServiceBusy.equalsIgnoreCase(returnCode)) {
		throw new ServerException("No JSON Data Received !");
	    } else if (State_AuthenticateFail.equalsIgnoreCase(returnCode)) {
		throw new AuthenticateExcetion();
	    } else if (State_ServiceBusy.equalsIgnoreCase(returnCode)) {
		throw new ServerException("No JSON Data Received !");
	    } else if (State_AuthenticateFail.equalsIgnoreCase(returnCode)) {
		throw new AuthenticateExcetion();
	    }
	    // Any returnCode other than "1" and "3", including non-zero ones, reaches the list
	    // parsing.
	    if (jsonObject.has(JSONKeys.SuccessList)) {
		System.out.println("===>SuccessList");
		JSONArray jsonArrayList = jsonObject.getJSONArray(JSONKeys.SuccessList);
		for (int i = 0; i < jsonArrayList.length(); i++) {
		    PhotoOrAlbumInfo mPhotoOrAlbumInfo = new PhotoOrAlbumInfo();
		    // state marks which list the entry came from, since both kinds end up in the same
		    // result list.
		    mPhotoOrAlbumInfo.state = true;
		    if (jsonArrayList.getJSONObject(i).has(jsonKeys[0])) {
			mPhotoOrAlbumInfo.name = jsonArrayList.getJSONObject(i).getString(jsonKeys[0]);
		    }

		    if (jsonArrayList.getJSONObject(i).has(jsonKeys[1])) {
			mPhotoOrAlbumInfo.type = jsonArrayList.getJSONObject(i).getString(jsonKeys[1]);
		    }
		    list.add(mPhotoOrAlbumInfo);
		}
	    }
	    // FailList is mandatory here even if empty; the server must send at least an empty array.
	    if (!jsonObject.has(JSONKeys.FailList)) {
		throw new DataSourceException(EXPTION_Service);
	    }
	    System.out.println("===>FailList");
	    JSONArray jsonArrayListFail = jsonObject.getJSONArray(JSONKeys.FailList);
	    for (int i = 0; i < jsonArrayListFail.length(); i++) {
		PhotoOrAlbumInfo mPhotoOrAlbumInfo = new PhotoOrAlbumInfo();
		mPhotoOrAlbumInfo.state = false;

		if (jsonArrayListFail.getJSONObject(i).has(jsonKeys[0])) {
		    mPhotoOrAlbumInfo.name = jsonArrayListFail.getJSONObject(i).getString(jsonKeys[0]);
		}

		if (jsonArrayListFail.getJSONObject(i).has(jsonKeys[1])) {
		    mPhotoOrAlbumInfo.type = jsonArrayListFail.getJSONObject(i).getString(jsonKeys[1]);
		}
		list.add(mPhotoOrAlbumInfo);
	    }
	    mListHolder.responseData = list;
	    mListHolder.responseData = list;
	} catch (JSONException e) {
	    e.printStackTrace();
	    System.gc();
	    throw new DataSourceException(EXPTION_Service);
	}

	return mListHolder;
    }

    /**
     * Reduces a batch response to a single StateInfo. state is TRUE when SuccessList has any
     * entry, and FALSE when SuccessList is empty and FailList has entries. When both are empty or
     * missing, state keeps StateInfo's default. For example, success [] and fail [{errMsg:"x"}]
     * give state FALSE and tips "x".
     */
    public StateInfo changeJSON2State(String json) throws DataSourceException, ServerException, AuthenticateExcetion {
	GDLog.i("ChangeJSON2State JSON ===>" + json);
	StateInfo mStateInfo = new StateInfo();
	if (!isJSONFormat(json)) {
	    throw new ServerException("No JSON Data Received !");
	}

	try {
	    JSONObject jsonObject = new JSONObject(json);
	    String[] jsonKeys = new String[] { JSONKeys.AlbumOrPhotoInfoKeys.Name, JSONKeys.AlbumOrPhotoInfoKeys.Type, };
	    ArrayList<PhotoOrAlbumInfo> list = new ArrayList<PhotoOrAlbumInfo>();
	    JSONArray jsonFailArrayList = new JSONArray();
	    String returnCode = "";

	    if (jsonObject.has(JSONKeys.ReturnCode)) {
		returnCode = jsonObject.getString(JSONKeys.ReturnCode);
	    } else {
		returnCode = State_ServiceBusy;
	    }

	    // choose return code
	    System.out.println("ReturnCode ==>" + returnCode);
	    if (State_ServiceBusy.equalsIgnoreCase(returnCode)) {
		throw new ServerException("No JSON Data Received !");
	    } else if (State_AuthenticateFail.equalsIgnoreCase(returnCode)) {
		throw new AuthenticateExcetion();
	    } else{
		JSONArray jsonArrayList = null;
		if (jsonObject.has(JSONKeys.SuccessList)){
		    jsonArrayList = jsonObject
			.getJSONArray(JSONKeys.SuccessList);
		}else{
		    jsonArrayList = new JSONArray();
		}
		// A single success is enough for TRUE, even if FailList also has entries.
		if (jsonArrayList.length() > 0) {
		    mStateInfo.state = Boolean.TRUE;
		} else {
		    // the fail list is only consulted when nothing succeeded
		    if (jsonObject.has(JSONKeys.FailList)) {
			jsonFailArrayList = jsonObject.getJSONArray(JSONKeys.FailList);
		    }else{
			jsonFailArrayList = new JSONArray();
		    }
		    if (jsonFailArrayList.length() > 0) {

			mStateInfo.state = Boolean.FALSE;
			// Only the first failure's errMsg becomes tips; later failures are ignored, and a
			// missing errMsg gives "".
			mStateInfo.tips = jsonFailArrayList.getJSONObject(0).has("errMsg") ? jsonFailArrayList.getJSONObject(0)
				.getString("errMsg") : "";
		    }
		}
	    }

	} catch (JSONException e) {
	    e.printStackTrace();
	    System.gc();
	    throw new DataSourceException(EXPTION_Service);
	}
	return mStateInfo;
    }

    /**
     * Gives a ShareInfo whose state reports whether returnCode equals State_OK; other codes that
     * are neither busy nor authentication give state false instead of an exception.
     */
    public ShareInfo changeJSON2SNSShareInfo(String json) throws DataSourceException, ServerException,
	    AuthenticateExcetion {
	GDLog.i("JSON ===>" + json);
	if (!isJSONFormat(json)) {
	    throw new ServerException("No JSON Data Received !");
	}
	ShareInfo share = new ShareInfo();
	try {
	    JSONObject jsonObject = new JSONObject(json);
	    String returnCode = "";

	    if (jsonObject.has(JSONKeys.ReturnCode)) {
		returnCode = jsonObject.getString(JSONKeys.ReturnCode);
	    } else {
		returnCode = State_ServiceBusy;
	    }
	    System.out.println("ReturnCode ==>" + returnCode);
	    if (State_ServiceBusy.equalsIgnoreCase(returnCode)) {
		throw new ServerException("No JSON Data Received !");
	    } else if (State_AuthenticateFail.equalsIgnoreCase(returnCode)) {
		throw new AuthenticateExcetion();
	    } else if (!jsonObject.has(JSONKeys.ReturnCode)) {
		GDLog.e("changeJSON2UpdataInfo: JSON String has no [returnCode]");
		throw new DataSourceException(EXPTION_Service);
	    } else {

		// The payload is not read; only the code decides the flag.
		if (State_OK.equalsIgnoreCase(returnCode)) {
		    share.state = true;
		} else {
		    share.state = false;
		}
	    }
	} catch (JSONException e) {
	    e.printStackTrace();
	    System.gc();
	    throw new DataSourceException(EXPTION_Service);
	}
	return share;
    }

    /**
     * Same merge as changeJSON2PhotoOrAlbumCreateInfo, but each entry carries the Email value in
     * mail. Successes come first with state true and failures after with state false, and FailList
     * is mandatory.
     */
    public ListHolder<ShareInfo> changeJSON2MailShareInfo(String json) throws DataSourceException, ServerException,
	    AuthenticateExcetion {
	GDLog.i("JSON ===>" + json);
	ListHolder<ShareInfo> mListHolder = new ListHolder<ShareInfo>();
	ArrayList<ShareInfo> list = new ArrayList<ShareInfo>();
	if (!isJSONFormat(json)) {
	    throw new ServerException("No JSON Data Received !");
	}
	try {
	    JSONObject jsonObject = new JSONObject(json);
	    // Single-key table; index 0 is the email key used by both loops.
	    String[] jsonKeys = new String[] { JSONKeys.ShareInfoKeys.Email, };
	    String returnCode = "";
	    if (jsonObject.has(JSONKeys.ReturnCode)) {
		returnCode = jsonObject.getString(JSONKeys.ReturnCode);
	    } else {
		returnCode = State_ServiceBusy;
	    }

	    System.out.println("ReturnCode ==>" + returnCode);
	    if (State_ServiceBusy.equalsIgnoreCase(returnCode)) {
		throw new ServerException("No JSON Data Received !");
	    } else if (State_AuthenticateFail.equalsIgnoreCase(returnCode)) {
		throw new AuthenticateExcetion();
	    }
	    if (jsonObject.has(JSONKeys.SuccessList)) {
		JSONArray jsonArrayList = jsonObject.getJSONArray(JSONKeys.SuccessList);
		for (int i = 0; i < jsonArrayList.length(); i++) {
		    ShareInfo mShareInfo = new ShareInfo();
		    mShareInfo.state = true;
		    if (jsonArrayList.getJSONObject(i).has(jsonKeys[0])) {
			mShareInfo.mail = jsonArrayList.getJSONObject(i).getString(jsonKeys[0]);
		    }
		    list.add(mShareInfo);
		}
	    }
	    // A response without FailList raises DataSourceException, which propagates as thrown
	    // because it is not a JSONException.
	    if (!jsonObject.has(JSONKeys.FailList)) {
		throw new DataSourceException(EXPTION_Service);
	    }
	    JSONArray jsonArrayListFail = jsonObject.getJSONArray(JSONKeys.FailList);
	    for (int i = 0; i < jsonArrayListFail.length(); i++) {
		ShareInfo mShareInfo = new ShareInfo();
		mShareInfo.state = false;

		if (jsonArrayListFail.getJSONObject(i).has(jsonKeys[0])) {
		    mShareInfo.mail = jsonArrayListFail.getJSONObject(i).getString(jsonKeys[0]);
		}

		list.add(mShareInfo);
	    }
	    mListHolder.responseData = list;
	    mListHolder.responseData = list;

	} catch (JSONException e) {
	    e.printStackTrace();
	    System.gc();
	    throw new DataSourceException(EXPTION_Service);
	}

	return mListHolder;
    }

    /**
     * Parses link entries from List into MailLinkInfo, reading type, name, breviaryUrl and url
     * when present. Only State_OK is accepted. If List is absent, responseData is left unset
     * rather than given an empty list.
     */
    public ListHolder<MailLinkInfo> changeJSON2MailLinkInfo(String json) throws DataSourceException, ServerException,
	    AuthenticateExcetion {
	GDLog.i("JSON ===>" + json);
	ListHolder<MailLinkInfo> mListHolder = new ListHolder<MailLinkInfo>();
	ArrayList<MailLinkInfo> list = new ArrayList<MailLinkInfo>();
	if (!isJSONFormat(json)) {
	    throw new ServerException("No JSON Data Received !");
	}
	try {
	    JSONObject jsonObject = new JSONObject(json);
	    String returnCode = "";
	    if (jsonObject.has(JSONKeys.ReturnCode)) {
		returnCode = jsonObject.getString(JSONKeys.ReturnCode);
	    } else {
		returnCode = State_ServiceBusy;
	    }

	    System.out.println("ReturnCode ==>" + returnCode);
	    if (State_ServiceBusy.equalsIgnoreCase(returnCode)) {
		throw new ServerException("No JSON Data Received !");
	    } else if (State_AuthenticateFail.equalsIgnoreCase(returnCode)) {
		throw new AuthenticateExcetion();
	    } else if (!jsonObject.has(JSONKeys.ReturnCode)) {
		GDLog.e("changeJSON2BreviaryInfo: JSON String has no [returnCode]");
		throw new DataSourceException(EXPTION_Service);
	    } else if (State_OK.equalsIgnoreCase(returnCode)) {
		if (jsonObject.has(JSONKeys.List)) {
		    JSONArray jsonArrayList = jsonObject.getJSONArray(JSONKeys.List);

		    // Positional keys: 0 type, 1 name, 2 BreviaryUrl, 3 Url from MailLinkKeys.
		    String[] jsonKeys = new String[] { JSONKeys.MailLinkKeys.Type, JSONKeys.MailLinkKeys.Name,
			    JSONKeys.MailLinkKeys.BreviaryUrl, JSONKeys.MailLinkKeys.Url, };
		    for (int i = 0; i < jsonArrayList.length(); i++) {
			MailLinkInfo mMailLinkInfo = new MailLinkInfo();
			if (jsonArrayList.getJSONObject(i).has(jsonKeys[0])) {
			    mMailLinkInfo.type = jsonArrayList.getJSONObject(i).getString(jsonKeys[0]);
			}

			if (jsonArrayList.getJSONObject(i).has(jsonKeys[1])) {
			    mMailLinkInfo.name = jsonArrayList.getJSONObject(i).getString(jsonKeys[1]);
			}

			if (jsonArrayList.getJSONObject(i).has(jsonKeys[2])) {
			    mMailLinkInfo.breviaryUrl = jsonArrayList.getJSONObject(i).getString(jsonKeys[2]);
			}

			if (jsonArrayList.getJSONObject(i).has(jsonKeys[3])) {
			    mMailLinkInfo.url = jsonArrayList.getJSONObject(i).getString(jsonKeys[3]);
			}
			list.add(mMailLinkInfo);
		    }
		    mListHolder.responseData = list;
		}

	    } else {
		// The message embeds returnCode and ReturnDesc; if ReturnDesc is absent, getString throws
		// JSONException and the caller sees the generic EXPTION_Service message instead.
		throw new DataSourceException("changeJSON2MailLinkInfo: returnCode = " + returnCode + ";"
			+ " returnDesc = " + jsonObject.getString(JSONKeys.ReturnDesc));
	    }

	} catch (JSONException e) {
	    e.printStackTrace();
	    System.gc();
	    throw new DataSourceException(EXPTION_Service);
	}

	return mListHolder;
    }

    /**
     * Reads storage totals straight from the top-level object, not from a list. Total, Used and
     * Free are kept as strings, and any absent key leaves that StoreInfo field at its default.
     * Codes other than "0", "1" and "3" raise DataSourceException carrying the server's
     * description.
     */
    public StoreInfo changeJSON2StroeInfo(String json) throws DataSourceException, ServerException, AuthenticateExcetion {
	GDLog.i("JSON ===>" + json);
	if (!isJSONFormat(json)) {
	    throw new ServerException("No JSON Data Received !");
	}
	StoreInfo mStoreInfo = new StoreInfo();
	try {
	    JSONObject jsonObject = new JSONObject(json);
	    String returnCode = "";
	    if (jsonObject.has(JSONKeys.ReturnCode)) {
		returnCode = jsonObject.getString(JSONKeys.ReturnCode);
	    } else {
		returnCode = State_ServiceBusy;
	    }

	    System.out.println("ReturnCode ==>" + returnCode);
	    if (State_ServiceBusy.equalsIgnoreCase(returnCode)) {
		throw new ServerException("No JSON Data Received !");
	    } else if (State_AuthenticateFail.equalsIgnoreCase(returnCode)) {
		throw new AuthenticateExcetion();
	    } else if (!jsonObject.has(JSONKeys.ReturnCode)) {
		GDLog.e("changeJSON2StroeInfo: JSON String has no [returnCode]");
		throw new DataSourceException(EXPTION_Service);
	    } else if (State_OK.equalsIgnoreCase(returnCode)) { 

		// Positional keys: 0 total, 1 used, 2 free.
		String[] jsonKeys = new String[] { JSONKeys.StoreKeys.Total, JSONKeys.StoreKeys.Used,
			JSONKeys.StoreKeys.Free, };
		if (jsonObject.has(jsonKeys[0])) {
		    mStoreInfo.total = jsonObject.getString(jsonKeys[0]);
		}
		if (jsonObject.has(jsonKeys[1])) {
		    mStoreInfo.used = jsonObject.getString(jsonKeys[1]);
		}
		if (jsonObject.has(jsonKeys[2])) {
		    mStoreInfo.free = jsonObject.getString(jsonKeys[2]);
		}

	    } else {
		// Built only after getString succeeds, so a missing ReturnDesc turns this into the generic
		// EXPTION_Service message.
		throw new DataSourceException("changeJSON2StroeInfo: returnCode = " + returnCode + ";"
			+ " returnDesc = " + jsonObject.getString(JSONKeys.ReturnDesc));
	    }
	} catch (JSONException e) {
	    e.printStackTrace();
	    System.gc();
	    throw new DataSourceException(EXPTION_Service);
	}
	return mStoreInfo;
    }

    /**
     * Turns the List array into BreviaryInfo entries holding a thumbnail URL and a path. Only
     * State_OK is parsed, and a missing List leaves responseData unset. Other non-busy,
     * non-authentication codes raise DataSourceException with returnCode and ReturnDesc.
     */
    public ListHolder<BreviaryInfo> changeJSON2BreviaryInfo(String json) throws DataSourceException, ServerException,
	    AuthenticateExcetion {
	GDLog.i("JSON ===>" + json);
	ListHolder<BreviaryInfo> mListHolder = new ListHolder<BreviaryInfo>();
	if (!isJSONFormat(json)) {
	    throw new ServerException("No JSON Data Received !");
	}
	try {
	    JSONObject jsonObject = new JSONObject(json);
	    String returnCode = "";
	    if (jsonObject.has(JSONKeys.ReturnCode)) {
		returnCode = jsonObject.getString(JSONKeys.ReturnCode);
	    } else {
		returnCode = State_ServiceBusy;
	    }

	    System.out.println("ReturnCode ==>" + returnCode);
	    if (State_ServiceBusy.equalsIgnoreCase(returnCode)) {
		throw new ServerException("No JSON Data Received !");
	    } else if (State_AuthenticateFail.equalsIgnoreCase(returnCode)) {
		throw new AuthenticateExcetion();
	    } else if (!jsonObject.has(JSONKeys.ReturnCode)) {
		GDLog.e("changeJSON2BreviaryInfo: JSON String has no [returnCode]");
		throw new DataSourceException(EXPTION_Service);
	    } else if (State_OK.equalsIgnoreCase(returnCode)) {
		if (jsonObject.has(JSONKeys.List)) {
		    // Index 0 is the thumbnail URL key stored in url, and index 1 the path key.
		    String[] jsonKeys = new String[] { JSONKeys.PhotoShortcutKeys.BreviaryUrl,
			    JSONKeys.PhotoShortcutKeys.Path, };
		    JSONArray jsonArrayList = jsonObject.getJSONArray(JSONKeys.List);
		    ArrayList<BreviaryInfo> list = new ArrayList<BreviaryInfo>();
		    for (int i = 0; i < jsonArrayList.length(); i++) {
			BreviaryInfo mBreviaryInfo = new BreviaryInfo();
			if (jsonArrayList.getJSONObject(i).has(jsonKeys[0])) {
			    mBreviaryInfo.url = jsonArrayList.getJSONObject(i).getString(jsonKeys[0]);
			}
			if (jsonArrayList.getJSONObject(i).has(jsonKeys[1])) {
			    mBreviaryInfo.path = jsonArrayList.getJSONObject(i).getString(jsonKeys[1]);
			}
			list.add(mBreviaryInfo);
		    }
		    mListHolder.responseData = list;
		}

	    } else {
		throw new DataSourceException("changeJSON2StroeInfo: returnCode = " + returnCode + ";"
			+ " returnDesc = " + jsonObject.getString(JSONKeys.ReturnDesc));
	    }

	} catch (JSONException e) {
	    e.printStackTrace();
	    System.gc();
	    throw new DataSourceException(EXPTION_Service);
	}

	return mListHolder;
    }

    /**
     * Fills one Album from the first SuccessList entry when returnCode is State_OK. Any other code
     * that is neither busy nor authentication returns an Album with no fields set by this method,
     * with no exception. type defaults to "Directory" and desc is read from galleryDesc.
     */
    public Album changeJSON2AlbumInfo(String json) throws DataSourceException, ServerException, AuthenticateExcetion {
	System.out.println("ChangeJSON2AlbumInfo JSON :\n" + json);
	Album mAlbumInfo = new Album();
	if (!isJSONFormat(json)) {
	    throw new ServerException("No JSON Data Received !");
	}

	try {
	    JSONObject jsonObject = new JSONObject(json);
	    String returnCode = "";

	    if (jsonObject.has(JSONKeys.ReturnCode)) {
		returnCode = jsonObject.getString(JSONKeys.ReturnCode);
	    } else {
		returnCode = State_ServiceBusy;
	    }

	    // choose return code
	    System.out.println("ReturnCode ==>" + returnCode);
	    if (State_ServiceBusy.equalsIgnoreCase(returnCode)) {
		throw new ServerException("No JSON Data Received !");
	    } else if (State_AuthenticateFail.equalsIgnoreCase(returnCode)) {
		throw new AuthenticateExcetion();
	    } else if (State_OK.equalsIgnoreCase(returnCode)) {
		// A missing SuccessList becomes an empty array, so the Album comes back unfilled instead
		// of failing.
		JSONArray jsonArrayList = null;
		if (jsonObject.has(JSONKeys.SuccessList)){
		    jsonArrayList = jsonObject
			.getJSONArray(JSONKeys.SuccessList);
		} else {
		    jsonArrayList = new JSONArray();
		}
		// only the first entry is read
		int i = 0;
		// Since i is fixed at 0, this only checks that the array is non-empty.
		if (i < jsonArrayList.length()) {

		    mAlbumInfo.name = jsonArrayList.getJSONObject(i).has("name") ? jsonArrayList.getJSONObject(i).getString(
			    "name") : "";
		    mAlbumInfo.createTime = jsonArrayList.getJSONObject(i).has("createTime") ? jsonArrayList.getJSONObject(i)
			    .getString("createTime") : "";
		    // "Directory" is the fallback when the server omits type.
		    mAlbumInfo.type = jsonArrayList.getJSONObject(i).has("type") ? jsonArrayList.getJSONObject(i).getString(
			    "type") : "Directory";
		    mAlbumInfo.desc = jsonArrayList.getJSONObject(i).has("galleryDesc") ? jsonArrayList.getJSONObject(i)
			    .getString("galleryDesc") : "";
		}

	    }

	} catch (JSONException e) {
	    e.printStackTrace();
	    System.gc();
	    throw new DataSourceException(EXPTION_Service);
	}

	return mAlbumInfo;
    }

    /**
     * Same flow as changeJSON2AlbumInfo but builds a Photo. It reads name, createTime and type
     * (defaulting to "Directory") and the coordinates from the first SuccessList entry. Absent
     * coordinates become "" here, unlike the null used by changeJSON2Photo.
     */
    public Photo changeJSON2PhotoInfo(String json) throws DataSourceException, ServerException, AuthenticateExcetion {
	System.out.println("ChangeJSON2AlbumInfo JSON :\n" + json);
	Photo mPhotoInfo = new Photo();
	if (!isJSONFormat(json)) {
	    throw new ServerException("No JSON Data Received !");
	}

	try {
	    JSONObject jsonObject = new JSONObject(json);
	    String returnCode = "";

	    if (jsonObject.has(JSONKeys.ReturnCode)) {
		returnCode = jsonObject.getString(JSONKeys.ReturnCode);
	    } else {
		returnCode = State_ServiceBusy;
	    }

	    // choose return code
	    System.out.println("ReturnCode ==>" + returnCode);
	    if (State_ServiceBusy.equalsIgnoreCase(returnCode)) {
		throw new ServerException("No JSON Data Received !");
	    } else if (State_AuthenticateFail.equalsIgnoreCase(returnCode)) {
		throw new AuthenticateExcetion();
	    } else if (State_OK.equalsIgnoreCase(returnCode)) {
		JSONArray jsonArrayList = null;
		if (jsonObject.has(JSONKeys.SuccessList)){
		    jsonArrayList = jsonObject
			.getJSONArray(JSONKeys.SuccessList);
		} else{
		    jsonArrayList = new JSONArray();
		}
		// only the first entry is read
		int i = 0;
		if (i < jsonArrayList.length()) {

		    mPhotoInfo.name = jsonArrayList.getJSONObject(i).has("name") ? jsonArrayList.getJSONObject(i).getString(
			    "name") : "";
		    mPhotoInfo.createTime = jsonArrayList.getJSONObject(i).has("createTime") ? jsonArrayList.getJSONObject(i)
			    .getString("createTime") : "";
		    mPhotoInfo.type = jsonArrayList.getJSONObject(i).has("type") ? jsonArrayList.getJSONObject(i).getString(
			    "type") : "Directory";
		    // location_x maps to latitude and location_y to longitude, matching the list parsers.
		    mPhotoInfo.latitude = jsonArrayList.getJSONObject(i).has("location_x") ? jsonArrayList.getJSONObject(i)
			    .getString("location_x") : "";
		    mPhotoInfo.longitude = jsonArrayList.getJSONObject(i).has("location_y") ? jsonArrayList.getJSONObject(i)
			    .getString("location_y") : "";
		    System.out.println("Latitude ==>" + mPhotoInfo.latitude);

		}

	    }

	} catch (JSONException e) {
	    e.printStackTrace();
	    System.gc();
	    throw new DataSourceException(EXPTION_Service);
	}

	return mPhotoInfo;
    }

    /**
     * Checks only the outer shape: non-null and, after trimming, starting with "{" and ending with
     * "}". For example, " {\"a\":1} " passes, while a top-level array "[...]" or null fails.
     * Malformed content inside the braces still passes and is caught later as JSONException.
     */
    private static boolean isJSONFormat(String str) {
	return str != null && str.trim().startsWith("{") && str.trim().endsWith("}");
    }

    /**
     * Reads one share record from top-level fields: id, title into name, and url, each defaulting
     * to "". "4" is treated like "3" as an authentication failure. Codes other than those and "0"
     * return an empty ShareInfo.
     */
    public ShareInfo changeJSON2ShareInfo(String json) throws DataSourceException, ServerException, AuthenticateExcetion {
	if (!isJSONFormat(json)) {
	    throw new ServerException("No JSON Data Received !");
	}
	ShareInfo share = new ShareInfo();
	try {
	    JSONObject jsonObject = new JSONObject(json);
	    String returnCode = "";

	    if (jsonObject.has(JSONKeys.ReturnCode)) {
		returnCode = jsonObject.getString(JSONKeys.ReturnCode);
	    } else {
		returnCode = State_ServiceBusy;
	    }

	    if (State_ServiceBusy.equalsIgnoreCase(returnCode)) {
		throw new ServerException("No JSON Data Received !");
	    } else if (State_AuthenticateFail.equalsIgnoreCase(returnCode)) {
		throw new AuthenticateExcetion();
	    } else if (State_InterfacesAuthenticateFail.equalsIgnoreCase(returnCode)) {
		throw new AuthenticateExcetion();
	    }else if (State_OK.equals(returnCode)) {

		share.id = jsonObject.has("id") ? jsonObject.getString("id") : "";
		share.name = jsonObject.has("title") ? jsonObject.getString("title") : "";
		share.url = jsonObject.has("url") ? jsonObject.getString("url") : "";
	    }
	} catch (JSONException e) {
	    e.printStackTrace();
	    System.gc();
	    throw new DataSourceException(EXPTION_Service);
	}
	return share;
    }

    /**
     * Lists existing shares from List. It matches success against JSONKeys.ReturnStateOK rather
     * than State_OK, and maps "4" to AuthenticateExcetion. Entries without id are skipped. Other
     * codes raise DataSourceException with returnCode and ReturnDesc.
     */
    public ListHolder<ShareInfo> changeJSON2ShareInfoList(String json) throws DataSourceException, ServerException,
	    AuthenticateExcetion {
	if (!isJSONFormat(json)) {
	    throw new ServerException("No JSON Data Received !");
	}
	ListHolder<ShareInfo> mListHolder = new ListHolder<ShareInfo>();
	try {
	    JSONObject jsonObject = new JSONObject(json);
	    String returnCode = "";

	    if (jsonObject.has(JSONKeys.ReturnCode)) {
		returnCode = jsonObject.getString(JSONKeys.ReturnCode);
	    } else {
		returnCode = State_ServiceBusy;
	    }

	    if (State_ServiceBusy.equalsIgnoreCase(returnCode)) {
		throw new ServerException("No JSON Data Received !");
	    } else if (State_AuthenticateFail.equalsIgnoreCase(returnCode)) {
		throw new AuthenticateExcetion();
	    } else if (State_InterfacesAuthenticateFail.equalsIgnoreCase(returnCode)) {
		throw new AuthenticateExcetion();
	    } else {
		if (jsonObject.has(JSONKeys.ReturnCode)) {
		    if (JSONKeys.ReturnStateOK.equalsIgnoreCase(returnCode)) {

			String[] jsonKeys = new String[] { JSONKeys.ShareInfoListKeys.Name,
				JSONKeys.ShareInfoListKeys.LinkUrl, JSONKeys.ShareInfoListKeys.StartTime,
				JSONKeys.ShareInfoListKeys.EndTime, JSONKeys.ShareInfoListKeys.AccessTimes };
			JSONArray jsonArrayList = null;
			System.out.println("   jsonArrayList test  ==>"
				+ (new JSONArray()).length());
			// A missing List gives an empty array and so an empty result list rather than an
			// exception.
			if(jsonObject.has(JSONKeys.List)) {
			    jsonArrayList = jsonObject.getJSONArray(JSONKeys.List);
			} else {
			    jsonArrayList = new JSONArray();
			}
			ArrayList<ShareInfo> list = new ArrayList<ShareInfo>();
			for (int i = 0; i < jsonArrayList.length(); i++) {
			    ShareInfo share = new ShareInfo();

			    share.id = jsonArrayList.getJSONObject(i).has("id") ? jsonArrayList.getJSONObject(i).getString("id") : null;
			    // Entries lacking id are dropped; for example, three entries where one has no id
			    // give a list of two.
			    if (share.id != null) {
				share.name = jsonArrayList.getJSONObject(i).has("title") ? jsonArrayList.getJSONObject(i)
					.getString("title") : "";
				// The link comes from the literal key "linkurl", not from the key table.
				share.url = jsonArrayList.getJSONObject(i).has("linkurl") ? jsonArrayList.getJSONObject(i)
					.getString("linkurl") : "";

				// The times and access count use positions 2 to 4 of the key table (StartTime,
				// EndTime, AccessTimes) and stay unset when absent.
				if (jsonArrayList.getJSONObject(i).has(jsonKeys[2])) {
				    share.startTime = jsonArrayList.getJSONObject(i).getString(jsonKeys[2]);
				}
				if (jsonArrayList.getJSONObject(i).has(jsonKeys[3])) {
				    share.endTime = jsonArrayList.getJSONObject(i).getString(jsonKeys[3]);
				}
				if (jsonArrayList.getJSONObject(i).has(jsonKeys[4])) {
				    share.accessTimes = jsonArrayList.getJSONObject(i).getString(jsonKeys[4]);
				}
				list.add(share);
			    }
			}
			mListHolder.responseData = list;
		    } else {
			throw new DataSourceException("changeJSON2StroeInfo: returnCode = " + returnCode + ";"
				+ " returnDesc = " + jsonObject.getString(JSONKeys.ReturnDesc));
		    }
		}
	    }
	} catch (JSONException e) {
	    e.printStackTrace();
	    System.gc();
	    throw new DataSourceException(EXPTION_Service);
	}

	return mListHolder;
    }

    /**
     * Reads sid and secret from the top level on State_OK, leaving each null when absent. Unlike
     * the share methods, "4" raises a DataSourceException without a message here. Any other code
     * returns an AuthInfo with nothing filled in.
     */
    public AuthInfo changeJSON2AuthInfo(String json) throws DataSourceException, ServerException, AuthenticateExcetion {

	if (!isJSONFormat(json)) {
	    throw new ServerException("No JSON Data Received !");
	}
	AuthInfo mAuthInfo = new AuthInfo();
	try {
	    JSONObject jsonObject = new JSONObject(json);
	    String returnCode = "";

	    if (jsonObject.has(JSONKeys.ReturnCode)) {
		returnCode = jsonObject.getString(JSONKeys.ReturnCode);
	    } else {
		returnCode = State_ServiceBusy;
	    }

	    if (State_ServiceBusy.equalsIgnoreCase(returnCode)) {
		throw new ServerException("No JSON Data Received !");
	    } else if (State_AuthenticateFail.equalsIgnoreCase(returnCode)) {
	    	throw new AuthenticateExcetion();
	    } else if (State_InterfacesAuthenticateFail.equalsIgnoreCase(returnCode)) {
		// Callers must tell this case apart by exception type, since it carries no EXPTION_Service
		// message.
		throw new DataSourceException();
	    } else if (State_OK.equalsIgnoreCase(returnCode)) {

		mAuthInfo.sid = jsonObject.has("sid") ? jsonObject.getString("sid") : null;

		mAuthInfo.secret = jsonObject.has("secret") ? jsonObject.getString("secret") : null;
	    }
	} catch (JSONException e) {
	    e.printStackTrace();
	    System.gc();
	    throw new DataSourceException(EXPTION_Service);
	}
	return mAuthInfo;
    }

}
