/*
 * Binds a list of posts to RecyclerView rows. Each bind fills a row from the post's downloaded and
 * isDownloading flags, and registers four callbacks on the post so that progress and state changes
 * redraw that row. Click listeners start the player, a new download, the tweet link in a viewer,
 * or deletion. The adapter keeps the list object it was given, not a copy, so a delete here
 * removes the post from the caller's list too.
 */
package Adapters;

import Interfaces.callback;
import Interfaces.callback2;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbedex.fromtwitter.App;
import com.elbedex.fromtwitter.DownloaderService;
import com.elbedex.fromtwitter.R;
import com.elbedex.fromtwitter.videoPlayer;

import java.util.List;

import models.videoPost;

/**
 * One row a post: its title, user and download state, with play, download, open and delete.
 */
public class postsAdapter extends RecyclerView.Adapter<postsAdapter.ViewHolder> {

    List<videoPost> posts;

    public postsAdapter(List<videoPost> posts) {
        this.posts = posts;
    }

    /**
     * NEW_TASK lets startActivity work when App.c() is not an activity context.
     */
    public static void openLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.c().startActivity(intent);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, user, state;

        ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            user = v.findViewById(R.id.user);
            state = v.findViewById(R.id.state);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.post_item, parent, false));
    }

    /**
     * A post that is neither downloaded nor downloading has failed, and can be downloaded again.
     * The callbacks redraw the row; downloadInstance clears them once the download ends.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final videoPost post = posts.get(position);
        holder.title.setText(post.title);
        holder.user.setText(post.user);
        // Downloaded wins over downloading, and any other post reads as failed. For example,
        // downloaded=false with no download running shows "Download failed".
        holder.state.setText(post.downloaded ? "Downloaded" : post.isDownloading() ? "Downloading" : "Download failed");
        holder.itemView.findViewById(R.id.play).setVisibility(post.downloaded ? View.VISIBLE : View.GONE);
        // Download shows only in the failed state, so a row can't start a second download of a
        // post that is running or finished.
        holder.itemView.findViewById(R.id.download).setVisibility(post.downloaded || post.isDownloading() ? View.GONE : View.VISIBLE);

        // Rows are recycled, so each callback reads getAdapterPosition when it fires, not when it
        // is bound. The redraw then targets the position the holder has at that moment.
        post.setCallbacks(new callback() {
            @Override
            public void onCallback(Object result) {
                notifyItemChanged(holder.getAdapterPosition());
            }
        }, new callback() {
            @Override
            public void onCallback(Object result) {
                // Progress writes the row's text directly instead of calling notifyItemChanged, so
                // each percent step avoids a full rebind.
                holder.state.setText("Downloading " + result + "%");
            }
        }, new callback2() {
            @Override
            public void onCallback(Object o, Object b) {
                notifyItemChanged(holder.getAdapterPosition());
            }
        }, new callback() {
            @Override
            public void onCallback(Object result) {
                notifyItemChanged(holder.getAdapterPosition());
            }
        });

        holder.itemView.findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(new Intent(v.getContext(), videoPlayer.class).putExtra("file", post.pathLink));
            }
        });
        holder.itemView.findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post.startDownload();
            }
        });
        holder.itemView.findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(post.link);
            }
        });
        holder.itemView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service is told first, then the post leaves this list. notifyDataSetChanged
                // redraws every row because the positions after the removed one shift down.
                DownloaderService.service.deletePost(post);
                posts.remove(post);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }
}
