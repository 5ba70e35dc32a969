package io.bidmachine.media3.extractor.webp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.bidmachine.media3.extractor.DefaultExtractorInput;
import io.bidmachine.media3.extractor.Extractor;
import io.bidmachine.media3.extractor.PositionHolder;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebpExtractorTest {

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    @Test
    public void sniffsRiffWebpAndOutputsOneSample() throws Exception {
        byte[] webp = bytes("RIFF\u0010\u0000\u0000\u0000WEBPVP8 \u0004\u0000\u0000\u0000abcd");
        WebpExtractor extractor = new WebpExtractor();
        assertTrue(extractor.sniff(new DefaultExtractorInput(webp)));
        assertFalse(extractor.sniff(new DefaultExtractorInput(bytes("RIFF\u0010\u0000\u0000\u0000WAVEfmt "))));
        assertFalse(extractor.sniff(new DefaultExtractorInput(bytes("GIF89a\u0001\u0000\u0001\u0000WEBP"))));

        List<String> mimeTypes = new ArrayList<>();
        List<byte[]> samples = new ArrayList<>();
        extractor.init((mimeType, data) -> {
            mimeTypes.add(mimeType);
            samples.add(data);
        });
        DefaultExtractorInput input = new DefaultExtractorInput(webp);
        assertEquals(Extractor.RESULT_END_OF_INPUT, extractor.read(input, new PositionHolder()));
        assertEquals(Extractor.RESULT_END_OF_INPUT, extractor.read(input, new PositionHolder()));
        assertEquals(1, samples.size());
        assertEquals("image/webp", mimeTypes.get(0));
        assertArrayEquals(webp, samples.get(0));
    }
}
