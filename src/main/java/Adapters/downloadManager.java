/*
 * Keeps the list of posts as one text file, data.json, in the app's private files folder.
 * getVideosList reads and parses it, saveList serializes the whole list and overwrites the file,
 * and updatePost edits one entry and writes everything back. When the downloader service is
 * running, updatePost edits the service's in-memory list, so the service and the file stay in
 * step.
 */
package Adapters;

import com.elbedex.fromtwitter.App;
import com.elbedex.fromtwitter.DownloaderService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import models.videoPost;

import utils.ImageUtils;

/**
 * Keeps the post list in data.json in the app's files folder.
 */
public class downloadManager {

    /**
     * An empty list, never null, when data.json is missing or can't be read.
     */
    public static List<videoPost> getVideosList() {
        List<videoPost> posts = null;
        try (InputStream in = App.c().openFileInput("data.json")) {
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // file as one token. An empty file makes next() throw, which is caught and gives an
            // empty list.
            posts = videoPost.parseList(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) { }
        return posts == null ? new ArrayList<videoPost>() : posts;
    }

    public static void saveList(List<videoPost> posts) {
        ImageUtils.saveFile(videoPost.listToString(posts), "data.json", App.c());
    }

    /**
     * The post with the same date is replaced, in the running service's list when there is one,
     * and the list is saved.
     */
    public static void updatePost(videoPost post) {
        List<videoPost> posts = DownloaderService.service != null ? DownloaderService.service.posts : getVideosList();
        for (int i = 0; i < posts.size(); i++) {
            // The loop doesn't stop at the first match, so every post with this date is replaced.
            if (posts.get(i).date == post.date) posts.set(i, post);
        }
        saveList(posts);
    }
}
