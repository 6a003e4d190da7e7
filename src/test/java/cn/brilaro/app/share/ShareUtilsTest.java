/*
 * getTruePlayUrl strips the query part from a play URL, returns a URL without a query unchanged,
 * and turns null into an empty string.
 */
package cn.brilaro.app.share;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShareUtilsTest {

    @Test
    public void sharedUrlIsTheAudioWithoutTheBoxParam() {
        assertEquals("http://download.musicbox.example/music/1.mp3",
                ShareUtils.getTruePlayUrl("http://download.musicbox.example/music/1.mp3?param=bXR5cGU9YmVlYmE="));
        assertEquals("http://a/b.mp3", ShareUtils.getTruePlayUrl("http://a/b.mp3"));
        assertEquals("", ShareUtils.getTruePlayUrl(null));
    }
}
