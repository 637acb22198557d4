/*
 * Checks that posts saved to data.json come back when the service and main screen start anew, and
 * that they drive each row. It covers the row's texts and state, which buttons show, and what
 * play, open, download and delete do. It also checks that a deletion and a finished download reach
 * the saved file.
 */
package com.elbedex.fromtwitter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import Adapters.downloadManager;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import models.videoPost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class PostsTest extends AppTest {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Saved posts come back with every field when the service and the main screen start anew;
     * each row shows its state and its actions act on the post, and a deletion is kept.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void savedPostsAreListedWithStatesAndActions() throws Exception {
        grantStorage();
        String link = tweet("2001", ServiceTest.VIDEO);
        // The dates 11 and 12 differ because updatePost finds a post by its date.
        videoPost done = new videoPost("Done", "https://twitter.com/a/status/1", "", 11, "thumb", "/videos/11.mp4", "Ann", "ann.png", ".mp4");
        done.downloaded = true;
        done.dataGathered = true;
        // The failed post's download address is the local server's 832 file, so Download really
        // fetches it.
        videoPost failed = new videoPost("Failed", link, served("2001-832.mp4"), 12, "", "", "Bob", "", ".mp4");
        downloadManager.saveList(Arrays.asList(done, failed));

        DownloaderService service = createService();
        // Comparing the serialized forms checks that every field survived the round trip, not only
        // the titles.
        assertEquals(videoPost.listToString(Arrays.asList(done, failed)), videoPost.listToString(service.posts));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.recyclerView;
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals("Done", text(first, R.id.title));
        assertEquals("Ann", text(first, R.id.user));
        assertEquals("Downloaded", text(first, R.id.state));
        assertEquals(View.GONE, first.findViewById(R.id.download).getVisibility());
        assertEquals("Download failed", text(second, R.id.state));
        assertEquals(View.GONE, second.findViewById(R.id.play).getVisibility());

        first.findViewById(R.id.play).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(videoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("/videos/11.mp4", play.getStringExtra("file"));
        first.findViewById(R.id.open).performClick();
        assertEquals("https://twitter.com/a/status/1", shadowOf(main).getNextStartedActivity().getDataString());

        second.findViewById(R.id.download).performClick();
        // Once ServiceTest.downloaded returns post 1 marked downloaded, idle lets the row's
        // callback redraw it.
        assertTrue(ServiceTest.downloaded(service, 1).downloaded);
        idle();
        assertEquals("Downloaded", text(list.getChildAt(1), R.id.state));

        first.findViewById(R.id.delete).performClick();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        // Destroying and recreating the service reloads from data.json, so what follows checks the
        // saved file, not memory.
        service.onDestroy();
        service = createService();
        List<videoPost> kept = service.posts;
        assertEquals(1, kept.size());
        // Date 12 is the post that had failed, now saved as downloaded.
        assertEquals(12, kept.get(0).date);
        assertTrue(kept.get(0).downloaded);
    }
}
