/*
 * Plays a video from a URL full screen, with a media controller, a mute toggle and a close button.
 * startVideo launches it with the URL extra; once the player is prepared, the progress bar hides
 * and the prepared MediaPlayer is kept for muting and for resuming on restart.
 */
package ru.dalvetix.screens;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import player.MediaControllerView;

import ru.dalvetix.R;

public class VideoPlayerActivity extends BaseScreenActivity {

  public static final int DEFAULT_FLAGS = 0;
  public VideoView videoView;
  public ProgressBar progressBar;
  public ImageView soundIcon;
  public View closeButton;
  public boolean keepPlaying = true;
  public MediaPlayer mediaPlayer;

  public static void startVideo(Activity activity, String videoUrl) {
    Intent intent = new Intent(activity, VideoPlayerActivity.class);
    intent.putExtra("VideoPlayerActivity.EXTRA_VIDEO_URL", videoUrl);
    activity.startActivity(intent);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Window features must be requested before setContentView, which comes after.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    setContentView(R.layout.activity_video_player);

    videoView = (VideoView) findViewById(R.id.video);
    progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    closeButton = findView(R.id.close);
    soundIcon = (ImageView) findView(R.id.sound);

    String videoUrl = getIntent().getStringExtra("VideoPlayerActivity.EXTRA_VIDEO_URL");
    videoView.setVideoURI(Uri.parse(videoUrl));
    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(MediaPlayer mp) {
        progressBar.setVisibility(View.GONE);
      }
    });
    videoView.start();
    videoView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

      }
    });

    MediaControllerView mediaControllerView = new MediaControllerView(this);
    ViewGroup anchorView = (ViewGroup) findViewById(android.R.id.content);
    mediaControllerView.setAnchorView(anchorView);
    mediaControllerView.setPlayer(videoView);
    mediaControllerView.setEnabled(true);
    videoView.setMediaController(mediaControllerView.getMediaControllerWrapper());
    // Fast-forward and rewind jump 5 seconds, and the controller hides after 5 seconds without
    // interaction.
    mediaControllerView.setFastForwardMs(5000);
    mediaControllerView.setFastRewindMs(5000);
    mediaControllerView.setShowTimeoutMs(5000);
    mediaControllerView.show();
    videoView.setOnClickListener(v -> { });
    // The prepared-listener set last is the one in effect: it keeps the player, applies the
    // current mute state and wires the mute toggle.
    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(MediaPlayer mp) {
        mediaPlayer = mp;
        // A selected sound icon means muted, so volume is 0 on both channels, otherwise full.
        mp.setVolume(soundIcon.isSelected() ? 0f : 1f, soundIcon.isSelected() ? 0f : 1f);
        // Toggles the sound on and off
        soundIcon.setOnClickListener(v -> {
          boolean muted = !soundIcon.isSelected();
          soundIcon.setSelected(muted);
          mp.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
        });
        progressBar.setVisibility(View.GONE);
      }
    });

    mediaControllerView.setOnVisibilityChangedListener(new MediaControllerView.VisibilityListener() {

    });
    closeButton.setOnClickListener(v -> finish());
    initAnalytics();
  }

  @Override
  public final void onRestart() {
    super.onRestart();
    // Playback resumes on return only when the player had already been prepared.
    if (mediaPlayer != null) {
      videoView.start();
    }
  }
}
