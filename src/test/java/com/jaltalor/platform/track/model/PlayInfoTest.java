/*
 * Parses a track with a play_info block through Gson, writes it with Java serialization and reads
 * it back. The 32 play URL must still be reachable through getPlayInfo().getPlayUrl(), and
 * serialization throws if any object the track holds is not Serializable.
 */
package com.jaltalor.platform.track.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PlayInfoTest {

    @Test
    public void aTrackWithPlayUrlsSurvivesJavaSerialization() throws Exception {
        Track track = new Gson().fromJson("{\"id\":5,\"title\":\"霸王龙来了\",\"play_info\":"
                + "{\"play_32\":{\"size\":100,\"url\":\"http://a.example/5_32.mp3\"}}}", Track.class);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(track);
        }
        // Reading from the written bytes builds a new object graph, so the check sees only what
        // survived the round trip.
        Track back = (Track) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("http://a.example/5_32.mp3", back.getPlayInfo().getPlayUrl());
    }
}
