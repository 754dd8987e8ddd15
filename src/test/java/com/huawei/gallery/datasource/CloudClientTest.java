/*
 * Checks the cloud client's requests, and DataSourceServiceImpl built on them, against an
 * AlbumServer: sign-in, album create, list, rename, describe and delete, photos with place data,
 * thumbnails, capacity, share links, a resumed download, and the error paths. Each test saves a
 * new token in the "account" preferences and gets a service for it. Request objects post their
 * answers to a Handler on the main looper, which copies each Message into a list. await() idles
 * that looper until a message arrives. sendFailing and send expect what 300 with the fusion code
 * in arg1, while service methods return results or throw.
 */
package com.huawei.gallery.datasource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.comm.services.connection.ConnectionTask;
import com.huawei.comm.services.connection.RequestTask;
import com.huawei.comm.upload.pojos.FileInfo;
import com.huawei.gallery.datasource.service.DataSourceProvider;
import com.huawei.gallery.datasource.service.DataSourceServiceImpl;
import com.huawei.gallery.exceptions.AuthenticateExcetion;
import com.huawei.gallery.exceptions.DataSourceException;
import com.huawei.gallery.exceptions.ServerException;
import com.huawei.gallery.logic.request.CreateClientRequest;
import com.huawei.gallery.logic.request.DownloadFileRequest;
import com.huawei.gallery.logic.request.GetAlbumAttributeRequest;
import com.huawei.gallery.logic.request.GetAlbumListRequest;
import com.huawei.gallery.logic.request.GetPhotoRequest;
import com.huawei.gallery.logic.request.GetThumbnailUrlRequest;
import com.huawei.gallery.logic.request.JSONRequest;
import com.huawei.gallery.logic.request.MakeDirRequest;
import com.huawei.gallery.logic.request.SetAlbumAttributeRequest;
import com.huawei.gallery.pojos.Album;
import com.huawei.gallery.pojos.BreviaryInfo;
import com.huawei.gallery.pojos.ListHolder;
import com.huawei.gallery.pojos.Photo;
import com.huawei.gallery.pojos.PhotoOrAlbumInfo;
import com.huawei.gallery.pojos.ShareInfo;
import com.huawei.gallery.pojos.StateInfo;
import com.huawei.gallery.pojos.StoreInfo;
import com.huawei.gallery.struct.MediaSet;
import com.huawei.gallery.utils.Util;
import com.huawei.hidisk.logic.model.DownloadItem;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowEnvironment;

import stub.AlbumServer;

/** The cloud client's jobs through its request classes and DataSourceServiceImpl, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CloudClientTest {

    /**
     * Base URL prefixed to request paths such as /album/getalbum.
     */
    private static final String B = DataSourceProvider.combineAppServerHostName(0);
    private static File data;
    /**
     * Its netdisk(token) folder is written directly to place files on the server.
     */
    private static AlbumServer server;
    /**
     * Static, so each test in the class run gets token1, token2 and so on, and with them empty
     * folders.
     */
    private static int accounts;

    private Application app;
    private String token;
    private DataSourceService service;
    /**
     * Filled on the main looper and drained by await() in arrival order.
     */
    private final List<Message> messages = new ArrayList<Message>();
    private Handler handler;

    @BeforeClass
    public static void startServer() throws Exception {
        data = Files.createTempDirectory("albums").toFile();
        server = AlbumServer.start(data);
    }

    @AfterClass
    public static void stopServer() {
        AlbumServer.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        token = "token" + (++accounts);
        // CreateClientRequest reads the token from here; the last test removes it to get a refused
        // sign-in.
        account().edit().putString("authtoken", token).commit();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy, because the looper recycles the original Message once handleMessage
                // returns.
                messages.add(Message.obtain(msg));
            }
        };
        // Built after the token is saved, from this test's token.
        service = DataSourceServiceImpl.getInstance(app, token, null, Util.getDeviceModel());
    }

    @Test
    public void clientAuthStoresSidAndSecret() throws Exception {
        signIn();
        // Sign-in keeps sid and secret in the static mAuthInfo; later requests and the error test
        // read and swap them there.
        String sid = DataSourceServiceImpl.mAuthInfo.sid;
        assertNotNull(sid);
        assertNotNull(DataSourceServiceImpl.mAuthInfo.secret);
        // Both values are also saved in the init_client preferences under AuthInfo keys.
        SharedPreferences saved = app.getSharedPreferences("init_client", 0);
        assertEquals(sid, saved.getString("AuthInfo.sid", null));
        assertEquals(DataSourceServiceImpl.mAuthInfo.secret, saved.getString("AuthInfo.secret", null));
        // the session signs the calls that follow
        assertEquals("1073741824", service.getStoreInfo().total);
        // the sync form gives a session of its own
        assertNotNull(service.getClientAuth().secret);
    }

    @Test
    public void albumIsCreatedListedRenamedDescribedAndDeleted() throws Exception {
        signIn();
        assertTrue(service.createAlbums("Trip", "summer").state);
        // The server refuses a second album with the same name and says so in tips.
        StateInfo twice = service.createAlbums("Trip", "again");
        assertFalse(twice.state);
        assertEquals("an album of this name exists", twice.tips);

        PhotoOrAlbumInfo listed = service.getAlbumList(null, null, null, null).responseData.get(0);
        assertEquals("Trip", listed.name);
        assertNow(listed.createTime);
        // Fusion code 2000; the answer carries a fileCount, "0" while Trip is empty.
        ListHolder<PhotoOrAlbumInfo> albums = send(new GetAlbumListRequest(handler, B + "/album/getalbum", app), 2000);
        assertEquals("Trip", albums.responseData.get(0).name);
        assertEquals("0", albums.responseData.get(0).fileCount);

        // Old name, new name and description in one call; the following lines read the result back
        // both through the service and as a request.
        ListHolder<StateInfo> set = send(new SetAlbumAttributeRequest(handler, "Trip", "Holiday", "by the sea", app,
                B + "/albumattr/setattr"), 520);
        assertTrue(set.responseData.get(0).state);
        Album album = service.getAlbumInfo("Holiday");
        assertEquals("Holiday", album.name);
        assertEquals("by the sea", album.desc);
        ListHolder<Album> attrs = send(new GetAlbumAttributeRequest(handler, "Holiday", app, B + "/albumattr/getattr"), 1029);
        assertEquals("by the sea", attrs.responseData.get(0).desc);
        assertNow(attrs.responseData.get(0).createTime);

        assertTrue(service.removeAlbum("Holiday").state);
        assertTrue(service.getAlbumList(null, null, null, null).responseData.isEmpty());
        // Removing an album that is already gone fails instead of succeeding twice.
        assertFalse(service.removeAlbum("Holiday").state);
    }

    @Test
    public void photosThumbnailsCapacityShareLinkAndDownload() throws Exception {
        signIn();
        service.createAlbums("Cam", "");
        File folder = new File(server.netdisk(token), "Cam");
        byte[] png = png();
        Files.write(new File(folder, "a.png").toPath(), png);
        Files.write(new File(folder, "notes.txt").toPath(), new byte[10]);
        // the place a.png was taken: location_x is its latitude, location_y its longitude
        Files.write(new File(server.netdisk(token).getParentFile(), "meta.properties").toPath(),
                "/Netdisk/Cam/a.png\\tlocation_x=48.85\n/Netdisk/Cam/a.png\\tlocation_y=2.35\n".getBytes(),
                StandardOpenOption.APPEND);
        // This list names every file, the note included; getPhotoList below keeps only the image.
        ListHolder<PhotoOrAlbumInfo> files = service.getAlbumOrPhotoList(token, "Cam", "1", null);
        assertEquals("a.png", files.responseData.get(0).name);
        assertEquals("notes.txt", files.responseData.get(1).name);

        ListHolder<Photo> photos = service.getPhotoList("Cam");
        assertEquals(1, photos.responseData.size());
        Photo photo = photos.responseData.get(0);
        assertEquals("/Netdisk/Cam/a.png", photo.path);
        assertEquals(String.valueOf(png.length), photo.size);
        assertEquals("48.85", photo.latitude);
        assertEquals("2.35", photo.longitude);
        MediaSet set = new MediaSet();
        set.mName = "Cam";
        // The request form gives paths without the /Netdisk/ prefix, and the same url and place
        // data as the service.
        ListHolder<Photo> listed = send(new GetPhotoRequest(handler, B + "/album/getalbum", app, set, 0), 2001);
        assertEquals("Cam/a.png", listed.responseData.get(0).path);
        assertEquals(photo.url, listed.responseData.get(0).url);
        assertEquals("48.85", listed.responseData.get(0).latitude);
        assertEquals("2.35", listed.responseData.get(0).longitude);

        BreviaryInfo thumb = service.getPhotoShortcutInfo(new String[] { photo.path }).responseData.get(0);
        assertEquals(photo.path, thumb.path);
        assertTrue(thumb.url.startsWith("https://gallery.albumhost.example:8443/"));
        ListHolder<BreviaryInfo> thumbs = send(new GetThumbnailUrlRequest(handler, B + "/album/getthumbnail", app,
                new String[] { "Cam/a.png" }, 3), 2002);
        assertEquals(photo.path, thumbs.responseData.get(0).path);
        // The index passed in, 3, comes back in indext, letting answers be matched to the tiles
        // that asked.
        assertEquals(3, thumbs.responseData.get(0).indext);

        StoreInfo store = service.getStoreInfo();
        // used counts both files' bytes; e.g. a 1000-byte png gives used 1010 and free 1073741824
        // - 1010 = 1073740814.
        assertEquals(String.valueOf(png.length + 10), store.used);
        assertEquals(String.valueOf((1L << 30) - png.length - 10), store.free);

        FileInfo shared = new FileInfo(new File(folder, "a.png").getPath(), null);
        shared.remotePath = "Cam/a.png";
        ShareInfo link = service.createShareLink(new ArrayList<FileInfo>(Arrays.asList(shared)), "Look");
        assertEquals("Look", link.name);
        ShareInfo linked = service.getShareInfoList().responseData.get(0);
        // The listed link has the id and url of the one just created.
        assertEquals(link.id, linked.id);
        assertEquals(link.url, linked.url);

        // a download resumes a partial file with a Range request
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File saved = new File(Files.createTempDirectory("down").toFile(), "a.png");
        // Only the first 100 bytes are already saved; the rest must come through a ranged request.
        Files.write(saved.toPath(), Arrays.copyOf(png, 100));
        DownloadItem item = new DownloadItem();
        item.url = photo.url;
        item.savePath = saved.getPath();
        item.saveName = "a.png";
        DownloadFileRequest download = new DownloadFileRequest(item);
        download.setHandler(handler);
        download.startDownload(photo.url, png.length);
        Message done;
        // Skips messages with what 6 or 1 until another arrives; the test expects that one to be
        // 2, with the whole file saved.
        do {
            done = await();
        } while (done.what == 6 || done.what == 1);
        assertEquals(2, done.what);
        assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void refusalsTimeoutAndUnreachableServerReachTheCaller() throws Exception {
        signIn();
        // returnCode 1: a call naming no file
        assertEquals("false", sendFailing(new GetThumbnailUrlRequest(handler, B + "/album/getthumbnail", app,
                new String[0], 0), 2002));
        try {
            // The service turns the same refusal into a ServerException.
            service.getPhotoShortcutInfo(new String[0]);
            fail();
        } catch (ServerException expected) {
        }
        MakeDirRequest makeDir = new MakeDirRequest(handler, B + "/album/addalbum");
        makeDir.setFusionCode(1105);
        // With no file info set, the request posts 1002 instead of 300.
        makeDir.getJSONResponse();
        assertEquals(1002, await().what);
        makeDir = new MakeDirRequest(handler, B + "/album/addalbum");
        makeDir.setFileInfo("[{\"type\":\"Directory\",\"name\":\"/Netdisk/Up\"}]");
        makeDir.setFusionCode(1105);
        makeDir.getJSONResponse();
        Message made = await();
        assertEquals(300, made.what);
        // The server's JSON escapes slashes, so the path appears as \/Netdisk\/Up.
        assertTrue(made.obj.toString().contains("\"successList\":[{\"name\":\"\\/Netdisk\\/Up\""));

        // returnCode 3: a session the server doesn't know; 4: a bad signature
        String sid = DataSourceServiceImpl.mAuthInfo.sid;
        String secret = DataSourceServiceImpl.mAuthInfo.secret;
        // A sid the server never issued gives returnCode 3; the service throws
        // AuthenticateExcetion for it.
        DataSourceServiceImpl.mAuthInfo.sid = "0123";
        assertEquals("false", sendFailing(new GetAlbumListRequest(handler, B + "/album/getalbum", app), 2000));
        try {
            service.getAlbumList(null, null, null, null);
            fail();
        } catch (AuthenticateExcetion expected) {
        }
        DataSourceServiceImpl.mAuthInfo.sid = sid;
        // The sid is known, but signatures made with this secret fail: returnCode 4.
        DataSourceServiceImpl.mAuthInfo.secret = "forged";
        assertEquals("false", sendFailing(new GetAlbumListRequest(handler, B + "/album/getalbum", app), 2000));
        try {
            service.getStoreInfo();
            fail();
        } catch (DataSourceException expected) {
            assertTrue(expected.getMessage().contains("returnCode = 4"));
        }
        // Restored so the requests that follow in this test are signed correctly.
        DataSourceServiceImpl.mAuthInfo.secret = secret;

        // a server that never answers: 520; none listening: 505
        ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("gallery.albumhost.example"));
        String url = "https://gallery.albumhost.example:" + silent.getLocalPort() + "/gallery/rest/album/getalbum";
        JSONRequest slow = new GetAlbumListRequest(handler, url, app) {
            @Override
            protected ConnectionTask createConnectionTask(boolean bSSL) {
                // A 1000 ms timeout keeps the test short; the request then posts 520 with its
                // fusion code in arg1.
                return new RequestTask(this, httpRequestUrl, 1000);
            }
        };
        slow.setFusionCode(2000);
        slow.getJSONResponse();
        Message timedOut = await();
        assertEquals(520, timedOut.what);
        assertEquals(2000, timedOut.arg1);
        // With the socket closed, nothing listens on that port, so the next request posts 505.
        silent.close();
        JSONRequest gone = new GetAlbumListRequest(handler, url, app);
        gone.setFusionCode(2000);
        gone.getJSONResponse();
        assertEquals(505, await().what);
        // No stray messages are left over from the failures.
        assertTrue(messages.isEmpty());

        // no account token: returnCode 3 at sign-in
        account().edit().remove("authtoken").commit();
        assertEquals("false", sendFailing(new CreateClientRequest(handler, DataSourceProvider.combineUrl(0), app), 1101));
    }

    /** A time the stand-in keeps, within a minute of now. */
    private static void assertNow(String time) throws Exception {
        // The server's time format; a 60 s window allows for clock rounding and test time.
        long at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        assertTrue(time, Math.abs(at - System.currentTimeMillis()) < 60000);
    }

    private SharedPreferences account() {
        return app.getSharedPreferences("account", 0);
    }

    private void signIn() throws InterruptedException {
        // The sign-in request posts "true" as its 300 answer once sid and secret are stored.
        assertEquals("true", sendFailing(new CreateClientRequest(handler, DataSourceProvider.combineUrl(0), app), 1101));
    }

    /** Sends the request and gives the holder it posts. */
    @SuppressWarnings("unchecked")
    private <T> ListHolder<T> send(JSONRequest request, int fusionCode) throws InterruptedException {
        Object answer = sendFailing(request, fusionCode);
        // Refusals post "false" instead of a holder, so this fails with the answer shown.
        assertTrue("answer: " + answer, answer instanceof ListHolder);
        return (ListHolder<T>) answer;
    }

    /** Sends the request and gives what it posts as 300. */
    private Object sendFailing(JSONRequest request, int fusionCode) throws InterruptedException {
        request.setFusionCode(fusionCode);
        // Returns at once; the answer comes later through the handler.
        request.getJSONResponse();
        Message answer = await();
        assertEquals(300, answer.what);
        assertEquals(fusionCode, answer.arg1);
        // Whatever obj carries: a ListHolder, "true", "false" or JSON text.
        return answer.obj;
    }

    private Message await() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // The handler runs on the main looper, so it must be idled; the sleep gives the request
        // threads time; after 20 s the assertion fails.
        while (messages.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse("no answer", messages.isEmpty());
        return messages.remove(0);
    }

    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 300 x 200 image, so its byte length is known only at run time; the size and capacity
        // checks use png.length.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
