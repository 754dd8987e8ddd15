/*
 * Runs the Gallery activity, signed in, against an AlbumServer started once for the class, and
 * drives uploads, downloads, the transfer screen and the raw upload requests through it. Each test
 * takes a fresh account token, so its files sit in their own folder on the server, and it resets
 * the upload and download managers and their static lists. Replies reach a main-looper handler
 * that copies each message into a list; post sends a request and takes the next message, await
 * pulls messages in arrival order, and until idles the main looper while polling a condition. The
 * remaining helpers make device files, place or read server files, read provider rows and sign the
 * storage parameters.
 */
package com.huawei.hidisk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.huawei.comm.services.threadpool.TaskHandle;
import com.huawei.comm.upload.pojos.StateInfo;
import com.huawei.gallery.Gallery;
import com.huawei.gallery.GalleryHost;
import com.huawei.gallery.R;
import com.huawei.gallery.datasource.DataSourceService;
import com.huawei.gallery.datasource.service.DataSourceProvider;
import com.huawei.gallery.datasource.service.DataSourceServiceImpl;
import com.huawei.gallery.fusion.FusionField;
import com.huawei.gallery.layer.GridLayer;
import com.huawei.gallery.logic.request.CheckFileExistRequest;
import com.huawei.gallery.logic.request.CreateClientRequest;
import com.huawei.gallery.logic.request.MakeDirRequest;
import com.huawei.gallery.logic.request.Request;
import com.huawei.gallery.logic.request.UploadFileRequest;
import com.huawei.gallery.logic.request.UploadInitRequest;
import com.huawei.gallery.logic.request.UploadRequest;
import com.huawei.gallery.provider.CloudGalleryConstants.DownloadDBItem;
import com.huawei.gallery.provider.CloudGalleryConstants.UpLoadDBItem;
import com.huawei.gallery.utils.Util;
import com.huawei.hidisk.logic.download.DownloadManager;
import com.huawei.hidisk.logic.download.FileDonwloadLogic;
import com.huawei.hidisk.logic.model.DownloadItem;
import com.huawei.hidisk.logic.model.Module;
import com.huawei.hidisk.logic.model.UploadItem;
import com.huawei.hidisk.logic.upload.FileUploadLogic;
import com.huawei.hidisk.logic.upload.UploadManager;
import com.huawei.hidisk.ui.download.DownAndUpActivity;
import com.huawei.hidisk.ui.download.DownloadAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import stub.AlbumServer;

/** Uploads, downloads and the transfer screen, as Gallery starts them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TransfersTest {

    /**
     * Base URL that the rest and update requests built here are put under.
     */
    private static final String UP = "http://gallery.cloud-service.example:8080/gallery";
    /**
     * Shared by all tests; its dir and netdisk(token) are where the tests place and read server
     * files.
     */
    private static AlbumServer server;
    /**
     * Counter that gives every test a new token, as in transfers1 and transfers2.
     */
    private static int accounts;

    private Application app;
    private Gallery gallery;
    private String token;
    private DataSourceService service;
    /**
     * Filled only on the main looper; await takes from index 0, so messages are read in arrival
     * order.
     */
    private final List<Message> messages = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The message is copied because the looper recycles the original once handleMessage
            // returns.
            messages.add(Message.obtain(msg));
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        server = AlbumServer.start(Files.createTempDirectory("albums").toFile());
    }

    @AfterClass
    public static void stopServer() {
        AlbumServer.stop();
    }

    /** Gallery opened and signed in (client auth, as its signedIn does); the transfer lists empty. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Downloads are saved to external storage, which has to read as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        token = "transfers" + (++accounts);
        // The token is written before the activity is built, so it is already stored during setup.
        app.getSharedPreferences("account", 0).edit().putString("authtoken", token).commit();
        gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        Gallery.strAccountName = token;
        service = DataSourceServiceImpl.getInstance(gallery, token, null, Util.getDeviceModel());
        // The managers are singletons; clearing instance makes getInstance build new ones for this
        // test's Gallery, so items from an earlier test are not at index 0.
        for (Class<?> manager : new Class<?>[] { DownloadManager.class, UploadManager.class }) {
            Field instance = manager.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // These cached lists come from a static accessor, so resetting the instances does not
        // empty them.
        DownloadManager.getCacheValue(FusionField.DOWNLOAD_LIST).clear();
        DownloadManager.getCacheValue(FusionField.DOWNLOADED_LIST).clear();
        // Client auth must answer "true" before any album or transfer call is made.
        assertEquals("true", post(new CreateClientRequest(handler, DataSourceProvider.combineUrl(0), app), 1101));
    }

    @Test
    public void photoUploadsIntoAnAlbumAndTheSameFileAgainSendsNoBlock() throws Exception {
        assertTrue(service.createAlbums("Trip", "").state);
        assertTrue(service.createAlbums("Home", "").state);
        // 150000 bytes against 3000, so the two uploads differ in size.
        File photo = deviceFile("beach.jpg", 150000);
        File small = deviceFile("cat.jpg", 3000);
        UploadManager uploads = UploadManager.getInstance(gallery);
        // two at once: each checks its own size
        uploads.upload(photo.getPath(), "Trip/");
        uploads.upload(small.getPath(), "Trip/");
        // List positions follow the order of the upload calls above.
        UploadItem item = uploads.getUploadList().get(0);
        UploadItem other = uploads.getUploadList().get(1);
        // status % 3 == 2 holds for 2 (2 % 3) and 5 (5 % 3) and for none of 0, 1, 3 or 4, so the
        // wait ends once both items have finished either way.
        until(() -> item.status % 3 == 2 && other.status % 3 == 2); // 2 done or 5 failed
        assertEquals(2, item.status);
        assertEquals(2, other.status);
        assertEquals(photo.length(), item.uploadLen);
        // Sorted, because the album list is not relied on to keep upload order.
        assertEquals("[beach.jpg, cat.jpg]", service.getPhotoList("Trip").responseData.stream().map(p -> p.name)
                .sorted().collect(Collectors.toList()).toString());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), stored("Trip/beach.jpg"));
        // column reads the first row of the upload table.
        assertEquals(2, column(UpLoadDBItem.CONTENT_URI, UpLoadDBItem.ITEMSTATUS));

        // the server holds it: up_init asks for the MD5 of a range (up_retcon), and no block is sent
        FileUploadLogic.getInstance().uploadFile(photo.getPath(), handler, "Home/", "/Netdisk");
        List<Integer> steps = new ArrayList<Integer>();
        // Collects each message's what until one of 3, 6, 9, 11 or 12 arrives, the values this
        // loop treats as final.
        do {
            steps.add(await().what);
        } while (!List.of(3, 6, 9, 11, 12).contains(steps.get(steps.size() - 1)));
        assertEquals(StateInfo.UpdataFileInfoSucceed, (int) steps.get(steps.size() - 1));
        assertFalse(steps.contains(StateInfo.BlkUploadFiles));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), stored("Home/beach.jpg"));
    }

    @Test
    public void cloudPhotoDownloadsPausesAndContinuesFromWhereItStopped() throws Exception {
        // 4 << 20 is 4194304 bytes, which is why the row below ends in "/4MB".
        byte[] photo = random(4 << 20);
        put("Cam/big.jpg", photo);
        DownloadManager downloads = DownloadManager.getInstance(gallery);
        downloads.download("Cam/big.jpg", "big.jpg");
        DownloadItem item = (DownloadItem) DownloadManager.getCacheValue(FusionField.DOWNLOAD_LIST).get(0);
        File saved = new File(item.savePath);
        // Waits in real time, without idling the looper, until the download thread has written
        // some bytes, so the pause lands mid-transfer; the cap is 20 s.
        long end = System.currentTimeMillis() + 20000;
        while (saved.length() == 0 && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        downloads.pauseTask(item);
        // Waiting for the task handle to finish as well means no more bytes are written before the
        // length is measured.
        until(() -> item.getStatus() == 4 && item.getTaskHandle().getState() == TaskHandle.TASK_STATE_FINISHED);
        // Runs the UI work posted when the download stopped.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(saved.length() > 0 && saved.length() < photo.length);
        // the paused row tells the bytes on the device
        View row = new DownloadAdapter(gallery, downloads, new ArrayList<Map<String, ?>>(), 0, new String[0],
                new int[0]).getChildView(0, 0, false, null, null);
        assertEquals(com.huawei.hidisk.util.Util.getSize(saved.length(), false) + "/4MB",
                ((TextView) row.findViewById(R.id.appSize)).getText().toString());

        // Restarts the same item, whose part file is still on the device.
        downloads.createTask(item, false);
        until(() -> item.getStatus() == 2);
        // the whole body appended to the part would not match: only the rest was asked (Range)
        assertArrayEquals(photo, Files.readAllBytes(saved.toPath()));
        // On success the same item object moves from the download list to the downloaded list.
        assertTrue(DownloadManager.getCacheValue(FusionField.DOWNLOAD_LIST).isEmpty());
        assertSame(item, DownloadManager.getCacheValue(FusionField.DOWNLOADED_LIST).get(0));
        assertEquals(2, column(DownloadDBItem.CONTENT_URI, DownloadDBItem.ITEMSTATUS));

        // another album's photo of the same name gets a name of its own; the same photo keeps its
        byte[] other = random(300000);
        put("Trip/big.jpg", other);
        // Trip's photo is requested first, so it is index 0 below and Cam's is index 1.
        downloads.download("Trip/big.jpg", "big.jpg");
        downloads.download("Cam/big.jpg", "big.jpg");
        List<Module> list = DownloadManager.getCacheValue(FusionField.DOWNLOAD_LIST);
        DownloadItem second = (DownloadItem) list.get(0);
        DownloadItem again = (DownloadItem) list.get(1);
        until(() -> second.getStatus() == 2 && again.getStatus() % 3 == 2);
        // The name is taken, so the second album's photo is saved as big(1).jpg.
        assertTrue(second.savePath.endsWith("/big(1).jpg"));
        assertEquals(item.savePath, again.savePath);
        assertArrayEquals(other, Files.readAllBytes(new File(second.savePath).toPath()));
        // The repeated Cam download leaves the earlier file's bytes as they were.
        assertArrayEquals(photo, Files.readAllBytes(saved.toPath()));

        // the list shown scrolled: a later downloaded row is built first
        View later = new DownloadAdapter(gallery, downloads, new ArrayList<Map<String, ?>>(), 0, new String[0],
                new int[0]).getChildView(1, 1, false, null, null);
        assertEquals("big.jpg", ((TextView) later.findViewById(R.id.appName)).getText().toString());
    }

    /**
     * Failures (file gone from the server, no storage space, a session refused) show in the
     * transfer screen opened from Gallery's menu; Retry on a row downloads the file once it is there.
     */
    @Test
    @Config(shadows = { RealTabHost.class, RealTabSpec.class })
    public void failedTransfersShowInTheTransferScreenAndRetry() throws Exception {
        // Cam/gone.jpg is not on the server, so this download ends in status 5.
        DownloadManager downloads = DownloadManager.getInstance(gallery);
        downloads.download("Cam/gone.jpg", "gone.jpg");
        DownloadItem gone = (DownloadItem) DownloadManager.getCacheValue(FusionField.DOWNLOAD_LIST).get(0);
        until(() -> gone.getStatus() == 5);
        assertEquals("9005", gone.errMsg);

        byte[] photo = random(70000);
        put("Cam/a.jpg", photo);
        // Built by hand so its save path can be pointed into a temporary folder.
        DownloadItem full = new DownloadItem();
        full.filePath = "Cam/a.jpg";
        full.fileName = full.saveName = "a.jpg";
        full.savePath = Files.createTempDirectory("down") + "/a.jpg";
        // External storage is set to a path that does not exist, so the download cannot save and
        // fails with "1014".
        ShadowEnvironment.setExternalStorageDirectory(new File(full.savePath + "-none").toPath());
        downloads.createTask(full, true);
        until(() -> full.getStatus() == 5);
        assertEquals("1014", full.errMsg);
        // reset also drops the mounted state, which is set again.
        ShadowEnvironment.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        String sid = DataSourceServiceImpl.mAuthInfo.sid;
        // The session id is swapped so that the server refuses both transfers, then put back
        // below.
        DataSourceServiceImpl.mAuthInfo.sid = "0123";
        downloads.download("Cam/a.jpg", "refused.jpg");
        // Third entry, after gone and full.
        DownloadItem refused = (DownloadItem) DownloadManager.getCacheValue(FusionField.DOWNLOAD_LIST).get(2);
        UploadManager.getInstance(gallery).upload(deviceFile("b.jpg", 10).getPath(), "Cam/");
        UploadItem upload = UploadManager.getInstance(gallery).getUploadList().get(0);
        until(() -> refused.getStatus() == 5 && upload.status == 5);
        assertEquals("1002", refused.errMsg);
        DataSourceServiceImpl.mAuthInfo.sid = sid;

        // The options menu is built into a RoboMenu so its transfer item can be found by title and
        // clicked; the activity intent this records is what the transfer screen is built from.
        RoboMenu menu = new RoboMenu(gallery);
        gallery.onCreateOptionsMenu(menu);
        MenuItem transfers = menu.findMenuItem(gallery.getString(R.string.upload_download_manager));
        shadowOf(gallery).clickMenuItem(transfers.getItemId());
        Intent open = shadowOf(gallery).getNextStartedActivity();
        // Robolectric's ActivityThread has no system context for the SDK-sandbox check of the
        // activities an ActivityGroup starts itself: the check is turned off
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        ActivityController<DownAndUpActivity> screen = Robolectric.buildActivity(DownAndUpActivity.class, open).setup();
        // The download list lives in the local activity "tab1".
        View downloadTab = screen.get().getLocalActivityManager().getActivity("tab1").getWindow().getDecorView();
        List<String> shown = texts(downloadTab);
        assertTrue(shown.toString(), shown.contains("gone.jpg") && shown.contains("a.jpg") && shown.contains("Retry"));

        // The file now exists on the server, so Retry can succeed.
        put("Cam/gone.jpg", photo);
        // A failed row's cancel text reads Retry; clicking it starts the download again.
        assertEquals("Retry", gone.getCancelText().getText().toString());
        gone.getCancelText().performClick();
        until(() -> gone.getStatus() == 2);
        assertArrayEquals(photo, Files.readAllBytes(new File(gone.savePath).toPath()));
        // After the UI updates run, the finished item is listed after the "Downloaded" heading.
        shadowOf(Looper.getMainLooper()).idle();
        shown = texts(downloadTab);
        assertTrue(shown.toString(), shown.indexOf("gone.jpg") > shown.indexOf("Downloaded"));
        ExpandableListView list = (ExpandableListView) downloadTab.findViewById(R.id.downing_ExpandableListView);
        // Child 0 of group 1 is converted to a flat list position; clicking it opens a dialog
        // titled with the file name.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        assertEquals("gone.jpg", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // A new intent with the action "upload" brings up the upload tab, "tab2".
        screen.newIntent(new Intent("upload"));
        View uploadTab = screen.get().getLocalActivityManager().getActivity("tab2").getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        shown = texts(uploadTab);
        assertTrue(shown.toString(), shown.contains("b.jpg") && shown.contains("Upload failed"));
    }

    /** Gallery's photo menus: "Download" on a cloud photo, "Upload to <album>" on a device photo. */
    @Test
    public void galleryPhotoMenusStartTheTransfers() throws Exception {
        byte[] photo = random(20000);
        put("Cam/a.jpg", photo);
        File device = deviceFile("dog.jpg", 30000);
        // the device's images as Gallery's device album asks MediaStore for them: one photo
        GalleryHost.mediaStore((c, args) -> c.addRow(new Object[] { device.getPath(), device.getName() }));
        // Gallery's sign-in goes on from client auth (1101): the album list, then the albums shown
        Request auth = new CreateClientRequest(gallery.GetUserHandler(), DataSourceProvider.combineUrl(0), gallery);
        auth.setFusionCode(1101);
        auth.getJSONResponse();
        GridLayer grid = (GridLayer) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        // Tile 0 leads to the cloud album (offered Download) and tile 1 to the device album
        // (offered Upload to Cam).
        until(() -> grid.getCount() == 2);

        grid.performItemClick(null, 0, 0);
        until(() -> grid.getState() == GridLayer.STATE_PHOTOS && grid.getCount() == 1);
        choose(grid, "Download");
        until(() -> !DownloadManager.getCacheValue(FusionField.DOWNLOADED_LIST).isEmpty());
        DownloadItem down = (DownloadItem) DownloadManager.getCacheValue(FusionField.DOWNLOADED_LIST).get(0);
        assertArrayEquals(photo, Files.readAllBytes(new File(down.savePath).toPath()));

        // Back returns the grid to the album list.
        gallery.onBackPressed();
        grid.performItemClick(null, 1, 0);
        until(() -> grid.getState() == GridLayer.STATE_PHOTOS && grid.getCount() == 1);
        choose(grid, "Upload to Cam");
        UploadItem up = UploadManager.getInstance(gallery).getUploadList().get(0);
        until(() -> up.status % 3 == 2);
        assertArrayEquals(Files.readAllBytes(device.toPath()), stored("Cam/dog.jpg"));
    }

    @Test
    public void updatePackageDownloads() throws Exception {
        byte[] apk = random(300000);
        // The update file is written straight into the server's folder, outside any account.
        File offered = new File(server.dir, "update/gallery-2.apk");
        offered.getParentFile().mkdirs();
        Files.write(offered.toPath(), apk);
        String dir = Files.createTempDirectory("update") + "/";
        // A blank URL is answered with what 1020.
        FileDonwloadLogic.getInstance().downloadUpdateFile(" ", handler, dir);
        assertEquals(1020, await().what);
        FileDonwloadLogic.getInstance().downloadUpdateFile(UP + "/update/gallery-2.apk", handler, dir);
        Message done;
        // Messages with what 6 or 1 are skipped; the next one must have what 2.
        do {
            done = await();
        } while (done.what == 6 || done.what == 1);
        assertEquals(2, done.what);
        // The package is saved under a fixed file name, whatever its name in the URL.
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, "dbank_upload.apk").toPath()));
    }

    /** The async upload requests, one after the other, store a photo and add it to an album. */
    @Test
    public void asyncUploadRequestsStoreAPhotoInAnAlbum() throws Exception {
        assertTrue(service.createAlbums("Async", "").state);
        byte[] photo = random(5000);
        // The file id sent to storage is the MD5 of the bytes.
        String fid = AlbumServer.md5(photo);
        // The parameters supply nsp_host, the secret and the values storageParams copies.
        JSONObject params = (JSONObject) post(new UploadFileRequest(UP + "/rest/upload/getparams"), 1033);
        String storage = "http://" + params.getString("nsp_host") + "/up/";

        UploadInitRequest init = new UploadInitRequest(storage + "up_init");
        Map<String, String> fields = storageParams(params, fid);
        fields.put("nsp_fsize", "5000");
        // sign adds nsp_key to the same map, so the signature is sent along with the fields it
        // covers.
        init.setHeader(sign(fields, params));
        JSONObject asked = (JSONObject) post(init, 1038);
        assertEquals("REQTBLK", asked.getString("nsp_upcmd"));
        // The requested range covers the whole 5000-byte file, from 0 to 4999.
        assertEquals("0-4999", asked.getString("nsp_range"));

        UploadRequest block = new UploadRequest(storage + "up_blk");
        fields = storageParams(params, fid);
        fields.put("nsp_range", "0-4999");
        fields.put("nsp_fcon", fid);
        // The boundary given to the request has to be the one used in the body, or the parts
        // cannot be split apart.
        block.setRandom("b0undary");
        block.setContent(multipart("b0undary", sign(fields, params), photo));
        JSONObject stored = (JSONObject) post(block, 1035);
        assertEquals("FIN", stored.getString("nsp_upstat"));

        MakeDirRequest add = new MakeDirRequest(handler, UP + "/rest/album/addalbum");
        add.path = "/Netdisk/Async";
        add.setFileInfo(new JSONArray().put(new JSONObject().put("type", "File").put("name", "/Netdisk/Async/p.jpg")
                .put("nsp_path", stored.getString("nsp_path"))).toString());
        // The album add succeeds when successList has at least one entry; the file then sits under
        // the album folder.
        assertTrue(((String) post(add, 1034)).contains("\"successList\":[{"));
        assertArrayEquals(photo, stored("Async/p.jpg"));

        // no body (a GET): refused, and the refusal reaches the caller
        assertEquals("1", ((JSONObject) post(new CheckFileExistRequest(UP + "/rest/upload/getparams"), 1033))
                .getString("returnCode"));
    }

    /** The real TabHost: Robolectric's own shadow of it never starts the activities of the tabs. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /**
     * An empty shadow, declared together with RealTabHost so the real TabSpec is used as well.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    // ---- helpers ----

    /** Long-press on the first tile, then the item of that title in the context menu. */
    private static void choose(GridLayer grid, String title) {
        // Idling first lets the grid lay out its tiles before getChildAt(0) is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(grid.getChildAt(0).showContextMenu());
        // The context menu appears as an AlertDialog whose list holds the item titles.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(items.getAdapter().getItem(i).toString())) {
                items.performItemClick(null, i, 0);
                return;
            }
        }
        fail(title + " is not in the menu");
    }

    /**
     * Every reply handled here must carry what 300; its obj is the parsed response.
     */
    private Object post(Request request, int fusionCode) throws InterruptedException {
        request.setHandler(handler);
        request.setFusionCode(fusionCode);
        request.getJSONResponse();
        Message answer = await();
        assertEquals(300, answer.what);
        return answer.obj;
    }

    private Message await() throws InterruptedException {
        until(() -> !messages.isEmpty());
        // Takes the earliest message so that replies are read in order.
        return messages.remove(0);
    }

    /** Runs the main looper until done (20 s at most). */
    private static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            // Fails the test once 20 s have passed without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private static byte[] random(int size) {
        byte[] data = new byte[size];
        // Seeded with the size, so the same size always gives the same bytes.
        new Random(size).nextBytes(data);
        return data;
    }

    private File deviceFile(String name, int size) throws Exception {
        File f = new File(Files.createTempDirectory("device").toFile(), name);
        Files.write(f.toPath(), random(size));
        return f;
    }

    /** A photo on the server, in the account's album folder. */
    private void put(String path, byte[] data) throws Exception {
        // Server files live under the folder of this test's token.
        File f = new File(server.netdisk(token), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
    }

    private byte[] stored(String path) throws Exception {
        return Files.readAllBytes(new File(server.netdisk(token), path).toPath());
    }

    private int column(Uri table, String column) {
        Cursor c = app.getContentResolver().query(table, new String[] { column }, null, null, null);
        // Only the first row is read, and it must exist.
        assertTrue(c.moveToFirst());
        int value = c.getInt(0);
        c.close();
        return value;
    }

    /**
     * Depth-first, so texts come out in view-tree order, which lets indexOf compare positions on
     * screen.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static Map<String, String> storageParams(JSONObject params, String fid) throws Exception {
        // A TreeMap keeps the keys sorted, which fixes the order sign concatenates them in.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("nsp_app", params.getString("nsp_tapp"));
        map.put("nsp_ver", params.getString("nsp_tver"));
        map.put("nsp_tstr", params.getString("nsp_tstr"));
        map.put("nsp_ts", String.valueOf(System.currentTimeMillis()));
        map.put("nsp_fmt", "JSON");
        map.put("nsp_fid", fid);
        return map;
    }

    /** nsp_key as the storage host checks it. */
    private static Map<String, String> sign(Map<String, String> map, JSONObject params) throws Exception {
        // The text is the secret followed by each key and value in key order; its MD5 becomes
        // nsp_key.
        StringBuilder text = new StringBuilder(params.getString("secret"));
        for (Map.Entry<String, String> e : map.entrySet()) {
            text.append(e.getKey()).append(e.getValue());
        }
        map.put("nsp_key", AlbumServer.md5(text.toString()));
        return map;
    }

    private static byte[] multipart(String boundary, Map<String, String> fields, byte[] file) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            // One form-data part per field, each closed by CRLF.
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
                    + e.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p.jpg\"\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        body.write(file);
        // The closing boundary ends with "--" after the file bytes.
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return body.toByteArray();
    }
}
