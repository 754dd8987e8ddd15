/*
 * Registers CloudGalleryProvider under its authority, then runs one round trip through each of its
 * three tables on the same resolver: insert a row, update it through a URI rebuilt from the
 * returned id, read it back through the returned item URI, delete it, and expect the table empty.
 */
package com.huawei.gallery.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.huawei.gallery.provider.CloudGalleryConstants.CloudAlbumCacheDBItem;
import com.huawei.gallery.provider.CloudGalleryConstants.DownloadDBItem;
import com.huawei.gallery.provider.CloudGalleryConstants.UpLoadDBItem;

@RunWith(RobolectricTestRunner.class)
public class CloudGalleryProviderTest {

    /** Insert, query by item URI, update by item URI and delete, for each table. */
    @Test
    public void eachTableKeepsItsRowsByItemUri() {
        // The provider has to be registered before the resolver can route any URI of this
        // authority to it.
        Robolectric.setupContentProvider(CloudGalleryProvider.class, CloudGalleryConstants.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The cache table is given a literal column name; the other two use their constants.
        check(resolver, CloudAlbumCacheDBItem.CONTENT_URI, "filePath");
        check(resolver, DownloadDBItem.CONTENT_URI, DownloadDBItem.ITEMNAME);
        check(resolver, UpLoadDBItem.CONTENT_URI, UpLoadDBItem.ITEMNAME);
    }

    private static void check(ContentResolver resolver, Uri table, String column) {
        ContentValues values = new ContentValues();
        values.put(column, "a.jpg");
        Uri item = resolver.insert(table, values);
        // parseId reads the last path segment, so insert must hand back an item URI ending in the
        // new row's id.
        long id = ContentUris.parseId(item);

        values.put(column, "b.jpg");
        // The item URI is rebuilt from the table URI and the id, so both forms have to reach the
        // same single row.
        assertEquals(1, resolver.update(ContentUris.withAppendedId(table, id), values, null, null));
        Cursor cursor = resolver.query(item, new String[] { column }, null, null, null);
        cursor.moveToFirst();
        assertEquals("b.jpg", cursor.getString(0));
        cursor.close();

        // The count of zero below holds because each table starts this test empty and only this
        // row was added.
        assertEquals(1, resolver.delete(item, null, null));
        cursor = resolver.query(table, null, null, null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }
}
