package com.obrania.duchulai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.database.down.DownFile;
import com.example.threelibrary.down.Mp3DownActivity;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obrania.duchulai.service.MusicService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The downloads screen lists the recorded downloads; a track row plays them in the music service. */
public class DownloadTest extends AppTest {
    @Test
    public void aDownloadedTrackListsAndPlays() throws Exception {
        JsonObject json = new JsonObject();
        json.addProperty("mId", "track-1");
        json.addProperty("url", TrStatic.API + "/files/audio.mp3");
        json.addProperty("path", TrStatic.PATH_QDSH + "audio.mp3");
        json.addProperty("fileType", 2);
        BaseApplication.dbDown.save(new Gson().fromJson(json, DownFile.class));

        Mp3DownActivity list = (Mp3DownActivity) launch(new Intent(RuntimeEnvironment.getApplication(), Mp3DownActivity.class));
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        TextView row = rv.getChildAt(0).findViewById(R.id.title_text);
        assertEquals("audio.mp3", row.getText().toString());

        assertTrue(rv.getChildAt(0).performClick());
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!MusicService.class.getName().equals(started.getComponent().getClassName()));
        assertEquals(0, started.getIntExtra("index", -1));
        assertEquals("file://" + TrStatic.PATH_QDSH + "audio.mp3",
                TrStatic.getCacheDataList(com.example.threelibrary.util.ConstantCache.MUSICLIST,
                        com.example.threelibrary.model.XimaMp3.class).get(0).getPlayUrl64());
    }
}
