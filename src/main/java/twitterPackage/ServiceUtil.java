/*
 * Turns a tweet link into a download. It takes the numeric status id from the link, asks the
 * show-status endpoint for that tweet through Ion, picks the best mp4 from the reply, and passes
 * the video address with the tweet's text, author name and avatar to the service's downloadLink.
 * The request is asynchronous, so fetchTweet returns at once and all the work happens in Ion's
 * callback. Every failure, whether a bad link, a failed load or a bad reply, ends in the same
 * toast.
 */
package twitterPackage;

import android.widget.Toast;

import com.elbedex.fromtwitter.DownloaderService;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds a tweet's video through the Twitter API and hands it to the service to download.
 */
public class ServiceUtil {

    /**
     * The Twitter API's show-status address. It is a mutable static, so runs and tests point it at
     * this machine.
     */
    public static String showStatusUrl = "https://api.twitter.com/1.1/statuses/show.json";

    /**
     * Takes the mp4 variant with the highest bitrate of the tweet's first media. A link without a
     * status id, a failed load or a tweet without a video ends in a toast.
     */
    public static void fetchTweet(final String url, final DownloaderService service) {
        Matcher m = Pattern.compile("/status/(\\d+)").matcher(url);
        if (!m.find()) {
            Toast.makeText(service, "No video found in this tweet", Toast.LENGTH_SHORT).show();
            return;
        }
        Ion.with(service)
                .load(showStatusUrl + "?tweet_mode=extended&id=" + m.group(1))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // On a failed load Ion gives a null result, and parsing null throws. That
                        // throw lands in the catch below and ends as the toast.
                        String video = null, text = null, name = null, image = null;
                        try {
                            JSONObject tweet = new JSONObject(result);
                            JSONArray variants = tweet.getJSONObject("extended_entities").getJSONArray("media")
                                    .getJSONObject(0).getJSONObject("video_info").getJSONArray("variants");
                            // Starting at -1 means the first mp4 is always taken, even one with no
                            // bitrate, which optInt reads as 0. Other content types are skipped.
                            // Example: mp4 at 64, an m3u8, then mp4 at 832 leaves the 832 url.
                            int bitrate = -1;
                            for (int i = 0; i < variants.length(); i++) {
                                JSONObject variant = variants.getJSONObject(i);
                                if ("video/mp4".equals(variant.optString("content_type")) && variant.optInt("bitrate") > bitrate) {
                                    bitrate = variant.optInt("bitrate");
                                    video = variant.getString("url");
                                }
                            }
                            // Prefers full_text, which tweet_mode=extended asks for, then text,
                            // then an empty string.
                            text = tweet.optString("full_text", tweet.optString("text"));
                            name = tweet.getJSONObject("user").getString("name");
                            image = tweet.getJSONObject("user").getString("profile_image_url_https");
                        } catch (Exception ex) {
                            // A throw after a video was chosen, such as a missing user object,
                            // still drops the video. A tweet is therefore either read in full or
                            // not downloaded.
                            video = null;
                        }
                        if (video == null) {
                            Toast.makeText(service, "No video found in this tweet", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // downloadLink hands its arguments to videoPost in this order: the video
                        // address lands in downloadLink, the link in link, the text in title.
                        service.downloadLink(video, url, text, name, image, ".mp4");
                    }
                });
    }
}
