/*
 * Checks how PlayerFrameLayout picks a stream URL from an episode's parsed stream list for the
 * clarity it is set to. The player comes from the player layout inflated in a plain Activity, and
 * FSP is parsed with fastjson into EpisodeFsp. getFspFromEpisode is then called after each
 * setCurrentClarity, for four cases: an exact name, a numeric code, a level the title lacks, and
 * one above every stream.
 */
package tv.fun.orange.player.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodeFsp;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PlayerFrameLayoutTest {

    /**
     * Three streams listed as tv, dvd and superdvd, each with one code; "highdvd" falls between
     * dvd and superdvd, and "4k" lies past the last.
     */
    private static final String FSP = "{\"retCode\":\"200\",\"data\":{\"episode_id\":\"e1\",\"torrents\":["
            + "{\"clarity\":\"tv\",\"codes\":[{\"fsp\":\"http://media.example/tv.mp4\"}]},"
            + "{\"clarity\":\"dvd\",\"codes\":[{\"fsp\":\"http://media.example/dvd.mp4\"}]},"
            + "{\"clarity\":\"superdvd\",\"codes\":[{\"fsp\":\"http://media.example/superdvd.mp4\"}]}]}}";

    @Test
    public void theWantedClarityOrTheNextHigherOrTheLastStreamIsChosen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflated with no parent; the view is never attached to the activity's window.
        View root = LayoutInflater.from(activity).inflate(R.layout.layout_common_orange_player, null);
        PlayerFrameLayout player = root.findViewById(R.id.common_orange_player);
        EpisodeFsp fsp = JSON.parseObject(FSP, EpisodeFsp.class);

        player.setCurrentClarity("dvd");
        assertEquals("http://media.example/dvd.mp4", player.getFspFromEpisode(fsp, true));
        // a numeric clarity code names the same level ("2" is dvd)
        player.setCurrentClarity("2");
        assertEquals("http://media.example/dvd.mp4", player.getFspFromEpisode(fsp, true));
        // a clarity the title lacks falls to the next higher stream
        player.setCurrentClarity("highdvd");
        assertEquals("http://media.example/superdvd.mp4", player.getFspFromEpisode(fsp, true));
        // above every stream: the last one
        player.setCurrentClarity("4k");
        assertEquals("http://media.example/superdvd.mp4", player.getFspFromEpisode(fsp, true));
    }
}
