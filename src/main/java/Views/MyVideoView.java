/*
 * A VideoView whose measured size keeps the aspect ratio of a video size set by the caller.
 * setVideoSize only stores the width and height, so the new ratio takes effect at the next measure
 * pass.
 */
package Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView {
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    public MyVideoView(Context context,AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoSize(int width,int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // While the stored size is zero, getDefaultSize yields the spec size for AT_MOST and
        // EXACTLY specs, so the view just fills its bounds.
        int width = getDefaultSize(mVideoWidth,widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight,heightMeasureSpec);
        // keep the video's aspect ratio inside the measured bounds
        if(mVideoWidth > 0 && mVideoHeight > 0) {
            // Cross-multiplied ratios avoid integer division; e.g. a 1920x1080 video in 1000x1000
            // bounds gives 1920000 > 1080000, so height becomes 1000*1080/1920 = 562 and width
            // stays 1000.
            if(mVideoWidth * height > width * mVideoHeight) {
                height = width * mVideoHeight / mVideoWidth;
            } else if(mVideoWidth * height < width * mVideoHeight) {
                width = height * mVideoWidth / mVideoHeight;
            }
        }

        setMeasuredDimension(width,height);
    }
}
