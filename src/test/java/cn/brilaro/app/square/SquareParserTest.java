/*
 * Feeds SquareParser.success hand-built JSON pages and checks the static isDone flag it leaves
 * behind. The order matters: the full page must be parsed first, so that the short page is what
 * sets isDone.
 */
package cn.brilaro.app.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page of square articles; a page shorter than PAGE_SIZE is the last one. */
@RunWith(RobolectricTestRunner.class)
public class SquareParserTest {

    /**
     * Each article's time is a millisecond string that drops by one per index, so entry 0 has the
     * largest value. Titles and URLs also carry the index.
     */
    private static JSONArray page(int size) throws Exception {
        JSONArray array = new JSONArray();
        for (int i = 0; i < size; i++) {
            array.put(new JSONObject().put("id", "a" + i).put("title", "文章" + i).put("time", String.valueOf(1700000000000L - i))
                    .put("url", "http://www.appsite.example/square/" + i + ".html"));
        }
        return array;
    }

    @Test
    public void articlesAndLastPage() throws Exception {
        List<SquareArticle> full = SquareParser.success(null, page(SquareParser.PAGE_SIZE));
        assertEquals(SquareParser.PAGE_SIZE, full.size());
        assertFalse(SquareParser.isDone);
        assertEquals("1700000000000", full.get(0).getTime());
        assertEquals("http://www.appsite.example/square/0.html", full.get(0).getUrl());

        // The same static isDone flag flips to true once a page has fewer than PAGE_SIZE items.
        assertEquals(3, SquareParser.success(null, page(3)).size());
        assertTrue(SquareParser.isDone);
    }
}
