/*
 * Checks ImageUtils: getSizeImage maps a requested width and height to one of a set of size
 * strings, and getImageForDevice maps a device name, in any letter case, to a bundled drawable or
 * -1.
 */
package com.teldevex.redmond;

import static org.junit.Assert.assertEquals;

import com.teldevex.redmond.utils.ImageUtils;

import org.junit.Test;

public class ImageUtilsTest extends AppTestBase {

    @Test
    public void nearestImageSizeAndDevicePictures() {
        assertEquals("132x132", ImageUtils.getSizeImage(150, 150));
        assertEquals("132x132", ImageUtils.getSizeImage(166, 152));
        assertEquals("290x240", ImageUtils.getSizeImage(290, 172));
        assertEquals("608x440", ImageUtils.getSizeImage(1000, 800));

        assertEquals(R.drawable.rmc_m90, ImageUtils.getImageForDevice("Rmc-M90"));
        // A name can map to a drawable with a different name, as rmc-m505 does.
        assertEquals(R.drawable.rmc_m4505, ImageUtils.getImageForDevice("rmc-m505"));
        assertEquals(-1, ImageUtils.getImageForDevice("unknown"));
    }
}
