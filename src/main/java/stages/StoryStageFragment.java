package stages;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import dashboard3.StoriesConfig;

import fonts.AppTypefaces;

import ru.dalvetix.R;

/**
 * One page of a story chapter in StoriesActivity. The arguments name the chapter
 * (ARG_STORY_ID, a StoriesConfig number) and the page (ARG_STAGE_INDEX); the page's layout,
 * texts, picture or video and optional button come from that chapter's story.
 */
public final class StoryStageFragment extends Fragment {
    public static final int defaultStage = 0;

    public StoriesConfig.Story story;
    public VideoView videoView;

    /** The chapter with the given number; the first chapter when none has it. */
    public static StoriesConfig findChapter(int number) {
        for (StoriesConfig chapter : StoriesConfig.storyChapters) {
            if (chapter.number == number) {
                return chapter;
            }
        }
        return StoriesConfig.storyChapters.get(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        int chapterNumber = args == null ? 0 : args.getInt("ARG_STORY_ID", 0);
        int stage = args == null ? defaultStage : args.getInt("ARG_STAGE_INDEX", defaultStage);
        StoriesConfig chapter = findChapter(chapterNumber);
        story = chapter.stories.get(Math.min(stage, chapter.stories.size() - 1));

        View view = inflater.inflate(story.layoutRes, container, false);
        TextView header = view.findViewById(R.id.header);
        TextView text = view.findViewById(R.id.text);
        ImageView image = view.findViewById(R.id.image);
        TextView button = view.findViewById(R.id.button);
        videoView = view.findViewById(R.id.video);

        header.setText(story.headerRes);
        text.setText(story.textRes);
        AppTypefaces.apply(AppTypefaces.gilroyBold, header, button);
        AppTypefaces.apply(AppTypefaces.regular, text);

        if (story.videoUrl != null) {
            // A video story: the video takes the picture's place and plays while the page shows.
            image.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoURI(Uri.parse(story.videoUrl));
        } else {
            videoView.setVisibility(View.GONE);
            if (story.imageRes != 0) {
                image.setImageResource(story.imageRes);
            }
        }

        // Only stories with a button text show the button; its action gets the hosting screen.
        if (story.buttonRes != 0 && story.action != null) {
            button.setVisibility(View.VISIBLE);
            button.setText(story.buttonRes);
            if (story.buttonBgRes != 0) {
                button.setBackgroundResource(story.buttonBgRes);
            }
            button.setOnClickListener(v -> {
                if (getActivity() != null) {
                    story.action.call(getActivity());
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (story != null && story.videoUrl != null) {
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        if (story != null && story.videoUrl != null) {
            videoView.pause();
        }
        super.onPause();
    }
}
