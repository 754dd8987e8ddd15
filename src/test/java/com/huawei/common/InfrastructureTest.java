/*
 * Robolectric tests of shared helpers: LogX writing traced lines to its file, the order in which
 * SysRecObservable notifies, DBHelper creating its tables and recreating them on upgrade,
 * HttpParse splitting paths, query strings and form bodies, and ParameterValidateUtils' string
 * rules. The observable comes from getInstance, so the test deletes both observers it added.
 */
package com.huawei.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.huawei.comm.services.receiver.SysRecObservable;
import com.huawei.comm.services.receiver.SysRecObserver;
import com.huawei.gallery.datasource.utils.ParameterValidateUtils;
import com.huawei.hidisk.util.HttpParse;
import com.huawei.provider.DBConstants;
import com.huawei.provider.DBHelper;
import com.lorvitro.android.tools.log.LogX;

@RunWith(RobolectricTestRunner.class)
public class InfrastructureTest {

    @Test
    public void startedLogXWritesTracedLinesToItsFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "log");
        new LogX(dir.getPath()).start();
        LogX.trace("tag", "first line");
        LogX.trace("tag", null);
        File log = new File(dir, "log.txt");
        String text = "";
        // The lines reach the file after trace returns, so the test rereads it every 50 ms, for up
        // to about 5 seconds, until the line for the null message is there.
        for (int i = 0; i < 100 && !text.contains("NullPointerException"); i++) {
            Thread.sleep(50);
            text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        }
        assertTrue(text, text.startsWith("tag >>>>>>>>> first line"));
        // A null message is logged as java.lang.NullPointerException. after the same tag prefix,
        // as the last line.
        assertTrue(text, text.endsWith("tag >>>>>>>>> java.lang.NullPointerException."));
    }

    @Test
    public void observersAreNotifiedOnceNewestFirstUntilDeleted() {
        final List<String> calls = new ArrayList<String>();
        SysRecObserver first = new SysRecObserver() {
            public void update(Object arg) {
                calls.add("first " + arg);
            }
        };
        SysRecObserver second = new SysRecObserver() {
            public void update(Object arg) {
                calls.add("second " + arg);
            }
        };
        SysRecObservable observable = SysRecObservable.getInstance();
        observable.addObserver(first);
        observable.addObserver(second);
        // Adding first again does not register it twice: a reaches it only once.
        observable.addObserver(first);
        observable.notifyObservers("a");
        observable.deleteObserver(second);
        observable.notifyObservers("b");
        observable.deleteObserver(first);
        observable.notifyObservers("c");
        // Newest first: second, added last, hears a before first; after second's deletion only
        // first hears b, and c reaches no one.
        assertEquals("[second a, first a, first b]", calls.toString());
    }

    @Test
    public void dbHelperCreatesItsTablesAndRecreatesThemOnUpgrade() {
        DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication(), DBConstants.DB_NAME, null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        // getWritableDatabase has run table creation, so TableExist is true.
        assertTrue(helper.TableExist(db));
        db.execSQL("insert into " + DBConstants.TbDownload.TB_NAME + " (" + DBConstants.TbDownload.URL
                + ") values ('u')");
        Cursor cursor = db.rawQuery("select " + DBConstants.TbDownload.LASTMOD + " from "
                + DBConstants.TbDownload.TB_NAME, null);
        assertTrue(cursor.moveToFirst());
        // The insert named only URL, so LASTMOD got its value from the table itself.
        assertFalse(cursor.isNull(0));
        cursor.close();
        db.execSQL("insert into " + DBConstants.Cache.TABLE_CACHE + " (" + DBConstants.Cache.URL + ") values ('u')");
        // Upgrading from 1 to 2 leaves both tables existing and empty.
        helper.onUpgrade(db, 1, 2);
        cursor = db.rawQuery("select * from " + DBConstants.TbDownload.TB_NAME, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
        cursor = db.rawQuery("select * from " + DBConstants.Cache.TABLE_CACHE, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
        assertTrue(helper.TableExist(db));
    }

    @Test
    public void httpParseReadsGetQueryAndFormPostBody() {
        HttpParse get = new HttpParse("GET /gallery/rest/list?a=1&b=2&c=&d=x=y HTTP/1.1\r\nHost: h\r\n\r\n");
        assertEquals("/gallery/rest/list", get.getPathInfo());
        // The URL pattern is the last path segment with its slash.
        assertEquals("/list", get.getUrlPattern());
        Map<?, ?> params = get.GetparameterMap();
        // c= and d=x=y are not kept: only a and b are.
        assertEquals(2, params.size());
        assertEquals("1", params.get("a"));
        assertEquals("2", params.get("b"));

        HttpParse noQuery = new HttpParse("GET /x/y HTTP/1.1\r\nReferer: http://h/a?b=1\r\n\r\n");
        assertEquals("/y", noQuery.getUrlPattern());
        // The ? in the Referer header is not read as a query.
        assertTrue(noQuery.GetparameterMap().isEmpty());

        HttpParse post = new HttpParse("POST /up/init?album=a HTTP/1.1\r\nHost: h\r\n\r\nname=p.jpg&size=10");
        assertEquals("/up/init", post.getPathInfo());
        assertEquals("/init", post.getUrlPattern());
        // A POST gives the query-string parameters and the form body's together.
        assertEquals("a", post.GetparameterMap().get("album"));
        assertEquals("p.jpg", post.GetparameterMap().get("name"));
        assertEquals("10", post.GetparameterMap().get("size"));
    }

    @Test
    public void parameterRules() {
        assertTrue(ParameterValidateUtils.isStringNull(null));
        assertTrue(ParameterValidateUtils.isStringNull("   "));
        // The word Null counts as null, as do null and blank strings.
        assertTrue(ParameterValidateUtils.isStringNull("Null"));
        assertFalse(ParameterValidateUtils.isStringNull("test"));
        assertTrue(ParameterValidateUtils.isNumber("-12.5"));
        assertTrue(ParameterValidateUtils.isNumber("000"));
        assertFalse(ParameterValidateUtils.isNumber("12a"));
        // isNumber takes one leading minus, a decimal point and leading zeros, and rejects
        // letters.
        assertFalse(ParameterValidateUtils.isNumber("--1"));
    }
}
