/*
 * Declares the album service's calls as one interface; each answers with a parsed holder
 * (ListHolder, StateInfo, Album, Photo, ShareInfo, StoreInfo or AuthInfo) or nothing, and most
 * declare NetworkException, ServerException, DataSourceException and AuthenticateExcetion, so a
 * caller must catch or pass on each of them.
 */
package com.huawei.gallery.datasource;

import android.content.Context;

import com.huawei.comm.upload.pojos.FileInfo;
import com.huawei.gallery.exceptions.AuthenticateExcetion;
import com.huawei.gallery.exceptions.DataSourceException;
import com.huawei.gallery.exceptions.IllegalAgumentException;
import com.huawei.gallery.exceptions.NetworkException;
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

import java.util.ArrayList;

/**
 * The calls of the album service, answered in the calling thread.
 */
public interface DataSourceService {

    /**
     * Takes a Context and declares no checked exceptions, so the boolean is the implementation's
     * only way to answer.
     */
    boolean hasAccountInfo(Context context);

    /**
     * Returns nothing and declares no checked exceptions, so a failure can reach the caller only
     * as an unchecked exception.
     */
    void getAccountInfo();

    /**
     * This and getAlbumList are the only calls with a token argument, and the two share
     * parameters, return type and exceptions; the caller picks between them by name alone.
     */
    ListHolder<PhotoOrAlbumInfo> getAlbumOrPhotoList(String token, String path, String type, String fields)
            throws IllegalAgumentException, NetworkException, DataSourceException, ServerException,
            AuthenticateExcetion;

    ListHolder<PhotoOrAlbumInfo> getAlbumList(String token, String path, String type, String fields)
            throws IllegalAgumentException, NetworkException, DataSourceException, ServerException,
            AuthenticateExcetion;

    /**
     * Unlike the two calls above, answers with Photo entries rather than PhotoOrAlbumInfo and
     * takes only a path.
     */
    ListHolder<Photo> getPhotoList(String path) throws IllegalAgumentException, NetworkException,
            DataSourceException, ServerException, AuthenticateExcetion;

    /**
     * Answers with a ListHolder, not the StateInfo of createAlbums; the three location values are
     * strings, so any number formatting is the caller's.
     */
    ListHolder<PhotoOrAlbumInfo> createAlbumOrPhoto(String path, String desc, String location_x,
            String location_y, String location_z) throws IllegalAgumentException, DataSourceException,
            NetworkException, ServerException, AuthenticateExcetion;

    StateInfo createAlbums(String path, String desc) throws IllegalAgumentException, DataSourceException,
            NetworkException, ServerException, AuthenticateExcetion;

    /**
     * removeAlbum and removePhoto don't declare IllegalAgumentException, so an implementation
     * can't report an argument error with it.
     */
    StateInfo removeAlbum(String path) throws NetworkException, DataSourceException, ServerException,
            AuthenticateExcetion;

    StateInfo removePhoto(String path) throws NetworkException, DataSourceException, ServerException,
            AuthenticateExcetion;

    Album getAlbumOrPhotoInfo(String path) throws DataSourceException, NetworkException, ServerException,
            AuthenticateExcetion;

    StateInfo setAlbumOrPhotoMetadata(String path, String name, String desc, String location_x,
            String location_y, String location_z) throws NetworkException, IllegalAgumentException,
            DataSourceException, ServerException, AuthenticateExcetion;

    ListHolder<MailLinkInfo> getMailLinkInfo() throws DataSourceException, NetworkException, ServerException,
            AuthenticateExcetion;

    /**
     * Declares only NetworkException, so an implementation can't report a server or data failure
     * as ServerException or DataSourceException.
     */
    ListHolder<PhotoOrAlbumInfo> createMailShareInfo() throws NetworkException;

    ShareInfo getPhotoSNSShareInfo() throws DataSourceException, NetworkException, ServerException,
            AuthenticateExcetion;

    ListHolder<ShareInfo> getPhotoMailShareInfo() throws DataSourceException, NetworkException,
            ServerException, AuthenticateExcetion;

    /**
     * Takes several paths at once and answers with one ListHolder of BreviaryInfo.
     */
    ListHolder<BreviaryInfo> getPhotoShortcutInfo(String[] paths) throws DataSourceException,
            NetworkException, ServerException, AuthenticateExcetion;

    StoreInfo getStoreInfo() throws NetworkException, DataSourceException, ServerException,
            AuthenticateExcetion;

    Album getAlbumInfo(String path) throws DataSourceException, NetworkException, ServerException,
            AuthenticateExcetion;

    Photo getPhotoInfo(String path) throws DataSourceException, NetworkException, ServerException,
            AuthenticateExcetion;

    /**
     * createShareLink takes the checked files and a title; createShareBatchLink takes a file list
     * plus summary, tags and content strings.
     */
    ShareInfo createShareLink(ArrayList<FileInfo> checkedList, String title) throws DataSourceException,
            NetworkException, IllegalAgumentException, ServerException, AuthenticateExcetion;

    ShareInfo createShareBatchLink(ArrayList<FileInfo> fileList, String shareTitle, String shareSummary,
            String shareTags, String shareContent) throws DataSourceException, NetworkException,
            IllegalAgumentException, ServerException, AuthenticateExcetion;

    ListHolder<ShareInfo> getShareInfoList() throws DataSourceException, NetworkException,
            IllegalAgumentException, ServerException, AuthenticateExcetion;

    /**
     * Declares all five checked exceptions, as the share-link calls do.
     */
    AuthInfo getClientAuth() throws DataSourceException, NetworkException, IllegalAgumentException,
            ServerException, AuthenticateExcetion;
}
