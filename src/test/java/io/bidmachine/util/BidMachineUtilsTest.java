/*
 * Exercises the static helpers of BidMachineUtils, BitmapDecoder, the bitmap extensions and
 * SafeRunnable in one Robolectric test. Most blocks feed a valid input and a malformed one, and
 * the malformed one must yield null rather than throw. Native graphics mode makes PNG encoding and
 * decoding real, so decoded bitmap sizes can be compared. The last block checks which looper a
 * handler created off the main thread is bound to.
 */
package io.bidmachine.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BidMachineUtilsTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void utilities() throws Exception {
        assertEquals("aGVsbG8=", BidMachineUtils.encodeBase64("hello"));
        assertArrayEquals("hello".getBytes(), BidMachineUtils.decodeBase64("aGVsbG8="));
        // A single character is not valid Base64, and decodeBase64 must answer with null rather
        // than throw.
        assertNull(BidMachineUtils.decodeBase64("a"));
        assertTrue(BidMachineUtils.isValidUrl("https://ads.example.com/click?id=1"));
        assertFalse(BidMachineUtils.isValidUrl("not a url"));
        // Both the percent escapes and '+' are decoded, the plus into a space.
        assertEquals("https://ads.example.com/a b", BidMachineUtils.decodeUrl("https%3A%2F%2Fads.example.com%2Fa+b"));
        // The xhdpi qualifier sets density to 2, so 10 dp converts to 20 px.
        assertEquals(20, BidMachineUtils.dpToPx(RuntimeEnvironment.getApplication(), 10f));

        String json = "{\"a\":1,\"b\":[true,null,{\"c\":\"d\"}],\"e\":null}";
        Map<?, ?> map = (Map<?, ?>) BidMachineUtils.unwrapJson(new JSONObject(json));
        // Nested JSON objects and arrays unwrap into maps and lists, keeping the source key order.
        assertEquals("{a=1, b=[true, null, {c=d}], e=null}", map.toString());
        // Normalizing the map back must give the original JSON text. That also requires the null
        // under e to come back as a JSON null instead of the key being dropped.
        assertEquals(new JSONObject(json).toString(), BidMachineUtils.normalizeCollection(map).toString());

        Bitmap source = Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The 1000 × 600 PNG must decode at full size, while the three junk bytes and the missing
        // file each give null.
        Bitmap decoded = BitmapDecoder.decodeSafely(png.toByteArray(), BitmapDecoder.createOptions());
        assertEquals(600, decoded.getHeight());
        assertNull(BitmapDecoder.decodeSafely(new byte[]{1, 2, 3}, BitmapDecoder.createOptions()));
        assertNull(BitmapExtensionsKt.decodeFileOrNull(new File("/missing.png"), BitmapDecoder.createOptions()));
        // A factor of 2.0 halves each side, 1000 × 600 to 500 × 300. A factor of 1.0 must return
        // the very same instance.
        Bitmap half = BitmapExtensionsKt.downscale(decoded, 2.0);
        assertEquals(500, half.getWidth());
        assertEquals(300, half.getHeight());
        assertSame(decoded, BitmapExtensionsKt.downscale(decoded, 1.0));
        BitmapExtensionsKt.recycleSafely(decoded);
        assertTrue(decoded.isRecycled());

        List<String> errors = new ArrayList<>();
        // Both execute and onError throw, and run must absorb both. The single entry shows onError
        // ran once and was not called again for its own exception.
        SafeRunnable failing = new SafeRunnable() {
            @Override
            public void execute() {
                throw new IllegalStateException("boom");
            }

            @Override
            public void onError(Throwable throwable) {
                errors.add(throwable.getMessage());
                throw new RuntimeException("onError fails too");
            }
        };
        failing.run();
        assertEquals("[boom]", errors.toString());

        // a loader thread with its own looper still gets a handler on the main thread
        Looper[] looper = new Looper[1];
        Thread loader = new Thread(() -> {
            Looper.prepare();
            looper[0] = BidMachineUtils.createMainHandler().getLooper();
        });
        loader.start();
        loader.join();
        assertSame(Looper.getMainLooper(), looper[0]);
    }
}
