/*
 * Checks that ConstDrag's three arrays are parallel. They must be of equal length, and at each
 * index the image's file name must begin with the name, with spaces as %20 and case ignored. The
 * link must equal the name or start with "http". A name of "drag" goes with an alphacoders link,
 * "wikimedia" with a wikimedia link, and no other name goes with either.
 */
package com.ixvebex.dragonswallpapers.Const;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConstDragTest {
    @Test
    public void everyImageHasItsOwnNameAndLinkAtTheSamePosition() {
        assertEquals(ConstDrag.dragonImg.length, ConstDrag.NAdragon.length);
        assertEquals(ConstDrag.dragonImg.length, ConstDrag.LAdragon.length);
        for (int i = 0; i < ConstDrag.dragonImg.length; i++) {
            String file = ConstDrag.dragonImg[i].substring(ConstDrag.dragonImg[i].lastIndexOf('/') + 1).toLowerCase();
            String name = ConstDrag.NAdragon[i];
            String link = ConstDrag.LAdragon[i];
            assertTrue(i + ": " + file + " named " + name, file.startsWith(name.replace(" ", "%20").toLowerCase()));
            assertTrue(i + ": " + name + " links to " + link, link.equals(name) || link.startsWith("http"));
            assertEquals(i + ": " + name + " links to " + link, name.equals("drag"), link.contains("alphacoders"));
            assertEquals(i + ": " + name + " links to " + link, name.equals("wikimedia"), link.contains("wikimedia"));
        }
    }
}
