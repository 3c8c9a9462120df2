/*
 * Lists ringtones with a play or pause icon on each row and two tap targets. The icon previews the
 * row's raw clip in a MediaPlayer shared through static fields; the row itself stops any preview
 * and opens Playrings_violin with the clip's title, file name and digits. playingPosition records
 * which row's clip plays and decides which icon each row shows, so each change to it is followed
 * by a full redraw. Because the player and position are static, stopPlayback can be called without
 * an adapter instance.
 */
package com.solralor.violinringtones;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The ringtone rows. The play control previews a row's clip in one shared player; a tap on the row
 * opens the player screen for it.
 */
public class RingtoneAdapter extends RecyclerView.Adapter<RingtoneAdapter.RingtoneHolder> {
    /**
     * Static, so it outlives any one adapter; stopPlayback stops it, releases it and sets it back
     * to null.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * -1 means nothing plays; no row position equals it, so every row then shows the play icon.
     */
    public static int playingPosition = -1;
    public final Context context;
    public final ArrayList<RingtoneItem> ringtones;

    public RingtoneAdapter(Context context, ArrayList<RingtoneItem> ringtones) {
        this.context = context;
        this.ringtones = ringtones;
    }

    public static void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playingPosition = -1;
    }

    /**
     * A second tap on the playing row stops it; a tap on another row replaces its clip.
     */
    public void togglePreview(int position) {
        // Read before stopPlayback, which resets playingPosition to -1. For example, with row 2
        // playing, a tap on row 2 gives true and playback just stops, while a tap on row 5 gives
        // false, so row 2 stops and row 5 starts.
        boolean wasPlaying = position == playingPosition;
        stopPlayback();
        if (!wasPlaying) {
            mediaPlayer = MediaPlayer.create(context, rawId(ringtones.get(position)));
            mediaPlayer.start();
            playingPosition = position;
        }
        // Both the old and the new row change icon, so all rows are rebound.
        notifyDataSetChanged();
    }

    public int rawId(RingtoneItem ringtone) {
        // Finds the clip by its file name among the package's raw resources; getIdentifier returns
        // 0 when no raw resource has that name.
        return context.getResources().getIdentifier(ringtone.getFileName(), "raw", context.getPackageName());
    }

    public void openPlayer(RingtoneItem ringtone) {
        // Any preview is stopped first so it does not keep playing under the player screen.
        stopPlayback();
        Intent intent = new Intent(context, Playrings_violin.class);
        intent.putExtra("title", ringtone.getTitle());
        intent.putExtra("fnameis", ringtone.getFileName());
        // Every non-digit is removed, so a file name such as "ring12a" passes "12".
        intent.putExtra("fileno", ringtone.getFileName().replaceAll("\\D", ""));
        context.startActivity(intent);
    }

    @NonNull
    @Override
    public RingtoneHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ringtone, parent, false);
        return new RingtoneHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RingtoneHolder holder, int position) {
        final RingtoneItem ringtone = ringtones.get(position);
        holder.titleText.setText(ringtone.getTitle());
        holder.playImage.setImageResource(position == playingPosition ? R.drawable.ic_pause_circle : R.drawable.ic_play_circle);
        holder.playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePreview(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayer(ringtone);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ringtones.size();
    }

    public static class RingtoneHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final ImageView playImage;

        public RingtoneHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_ringtone_title);
            playImage = itemView.findViewById(R.id.iv_ringtone_play);
        }
    }
}
