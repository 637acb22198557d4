/*
 * Holds one video entry's metadata and download state, and converts lists of entries to and from
 * JSON array text. It starts its own download through a single downloadInstance kept in dn, which
 * calls back through the onStart, onProgress, onFinish and onFail fields set by setCallbacks. When
 * a download ends, downloadInstance calls downloadFinished on success, then clearCallbacks, and
 * then resets dn.
 */
package models;

import Interfaces.callback;
import Interfaces.callback2;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class videoPost {
    public String title;
    public String link;
    public boolean dataGathered;
    public long date;
    public String user;
    public String userImage;
    public String extention;
    /**
     * Set to true by downloadFinished and round-tripped by toString and parseList.
     */
    public boolean downloaded = false;

    public String downloadLink;
    public String thumbLink;
    /**
     * Replaced with the local file path by downloadFinished.
     */
    public String pathLink;


    /**
     * Parameter order differs from the field order; parseList passes title, link, downloadLink,
     * date, thumbLink, pathLink, user, userImage, extention.
     */
    public videoPost(String _title,
                     String _link,
                     String _downloadLink,
                     long _date,
                     String _thumbLink,
                     String _pathLink,
                     String _user,
                     String _userImage,
                     String _extention) {
        link = _link;
        user = _user;
        userImage = _userImage;
        pathLink = _pathLink;
        extention = _extention;
        title = _title;
        downloadLink = _downloadLink;
        date = _date;
        thumbLink = _thumbLink;
    }

    /**
     * Produces one JSON object. Strings are escaped by JSONObject.quote, while booleans and date
     * are written raw. The keys must match those that parseList reads.
     */
    @Override
    public String toString() {
        return "{" +
                "\"title\":" + JSONObject.quote(title) + "," +
                "\"link\":" + JSONObject.quote(link) + "," +
                "\"dataGathered\":" + dataGathered + "," +
                "\"date\":" + date + "," +
                "\"user\":" + JSONObject.quote(user) + "," +
                "\"userImage\":" + JSONObject.quote(userImage) + "," +
                "\"extention\":" + JSONObject.quote(extention) + "," +
                "\"downloaded\":" + downloaded + "," +
                "\"downloadLink\":" + JSONObject.quote(downloadLink) +
                ",\"thumbLink\":" + JSONObject.quote(thumbLink) +
                ",\"pathLink\":" + JSONObject.quote(pathLink) +
                '}';
    }

    /**
     * Joins the objects with commas inside brackets, so an empty list gives "[]".
     */
    public static String listToString(List<videoPost> posts) {
        String res = "";
        for (int i = 0; i < posts.size(); ++i) {
            res += ((i > 0) ? "," : "") + posts.get(i).toString();
        }
        res = "[" + res + "]";
        Log.e("tag1", "list json " + res);
        return res;
    }


    /**
     * Returns an empty list for null or empty input, but null when the text cannot be parsed, so
     * callers must handle both results.
     */
    static public List<videoPost> parseList(String res) {
        try {
            List<videoPost> posts = new ArrayList<>();
            if (res == null || res.length() == 0) return posts;

            JSONArray array = new JSONArray(res);


            for (int i = 0; i < array.length(); ++i) {
                JSONObject json = array.getJSONObject(i);

                // Every key is required; a missing or mistyped one throws, and the catch below
                // then discards the whole list.
                String link = json.getString("link");
                boolean down = json.getBoolean("downloaded");
                boolean dataGathered = json.getBoolean("dataGathered");
                String title = json.getString("title");
                long date = json.getLong("date");
                String thumb = json.getString("thumbLink");
                String userImage = json.getString("userImage");
                String user = json.getString("user");
                String downLink = json.getString("downloadLink");
                String ext = json.getString("extention");
                String pathLink = json.getString("pathLink");

                videoPost vp = new videoPost(title, link, downLink, date, thumb, pathLink, user, userImage, ext);
                // These two flags are not constructor parameters, so they are restored after
                // construction.
                vp.downloaded = down;
                vp.dataGathered = dataGathered;
                posts.add(vp);
            }

            return posts;
        } catch (Exception e) {
            Log.e("tag1", "exception while parsing video posts " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    public callback onStart;
    public callback onProgress;
    public callback2 onFinish;
    public callback onFail;

    public void setCallbacks(callback onStart, callback onProgress, callback2 onFinish, callback onFail) {
        this.onStart = onStart;
        this.onProgress = onProgress;
        this.onFinish = onFinish;
        this.onFail = onFail;
    }

    /**
     * Not null while a download is running; downloadInstance sets it back to null when the
     * download ends.
     */
    public downloadInstance dn;

    /**
     * A call made while dn is set is only logged, so a post never runs two downloads at once.
     */
    public void startDownload() {
        if (dn == null) {
            dn = new downloadInstance(this);
            dn.start();
        } else {
            Log.e("tag2", "dn is not null man");
        }
    }

    /**
     * Depends only on dn, so it stays true until the completion handler clears dn.
     */
    public boolean isDownloading() {
        if (dn != null)
            return true;
        return false;
    }

    public void downloadFinished(String path) {
        downloaded = true;
        pathLink = path;
    }


    /**
     * After this, no further download events reach the listeners that were set, and the post no
     * longer holds them.
     */
    public void clearCallbacks() {
        onStart = null;
        onFail = null;
        onFinish = null;
        onProgress = null;
    }

}
