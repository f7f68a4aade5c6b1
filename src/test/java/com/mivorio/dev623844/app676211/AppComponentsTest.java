/*
 * Runs under Robolectric and checks two app-wide pieces. AudioItem's Parcelable round trip writes
 * nothing and still makes new items. Glide's first use picks up the app's module from the manifest
 * and takes its decode format.
 */
package com.mivorio.dev623844.app676211;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class AppComponentsTest {
    @Test
    public void anAudioItemParcelsAndComesBackAsANewEmptyItem() {
        // A new parcel is empty, so the first createFromParcel reads from zero bytes.
        Parcel parcel = Parcel.obtain();
        AudioItem item = AudioItem.CREATOR.createFromParcel(parcel);
        item.writeToParcel(parcel, 0);
        // A dataSize of 0 after writeToParcel shows that an AudioItem writes no fields at all.
        assertEquals(0, parcel.dataSize());
        parcel.setDataPosition(0);
        // The position is reset, so the read starts where the write began, at the same empty data.
        AudioItem copy = AudioItem.CREATOR.createFromParcel(parcel);
        assertTrue(copy instanceof AudioItem);
        // Every read builds a new object, even with nothing read.
        assertNotSame(item, copy);
        assertEquals(4, AudioItem.CREATOR.newArray(4).length);
        parcel.recycle();
    }

    @Test
    public void glidesStartAppliesTheManifestsModule() throws Exception {
        // Glide.get builds the singleton on first use, and that is when the manifest's module is
        // applied.
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // getDecodeFormat is not public, so it is reached by reflection with access forced.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        // Glide's own default is PREFER_RGB_565.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(glide));
    }
}
